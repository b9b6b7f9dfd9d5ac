// Stand-in for Mojang's RenderSystem (part of the host; not served by any registry): rendering does nothing here.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
}
