// Stand-in for Minecraft's RenderBuffers (the host; not served by any registry): the main buffer source.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource source = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() { return source; } // bufferSource
}
