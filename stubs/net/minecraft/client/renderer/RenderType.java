// Stand-in for Minecraft's RenderType (the host; not served by any registry): render types by name, nothing rendered.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LINES = new RenderType();

    public static RenderType m_110504_() { return LINES; } // lines
}
