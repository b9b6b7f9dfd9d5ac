// Stand-in for Blaze3D's VertexConsumer (the host's renderer; not served by any registry): a buffer that draws nothing.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
