// Stand-in for Minecraft's MultiBufferSource (the host; not served by any registry): buffers that draw nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type); // getBuffer

    class BufferSource implements MultiBufferSource {
        private final VertexConsumer buffer = new VertexConsumer() {};

        @Override public VertexConsumer m_6299_(RenderType type) { return buffer; } // getBuffer
        /**
         * No batch is flushed here.
         */
        public void m_109912_(RenderType type) {} // endBatch
    }
}
