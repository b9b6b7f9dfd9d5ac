// Stand-in for Minecraft's GuiGraphics  (the host; not served by any registry): records the text and textures drawn and renders
// nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    /** A texture drawn, with the shader alpha it was drawn with. */
    public record Blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, float alpha) {}

    /** Every text drawn, in order. */
    public final List<String> text = new ArrayList<>();
    private final com.mojang.blaze3d.vertex.PoseStack pose = new com.mojang.blaze3d.vertex.PoseStack();
    /** Every texture drawn, in order. */
    public final List<Blit> blits = new ArrayList<>();
    private final int width, height;
    private float alpha = 1;

    public GuiGraphics() { this(640, 360); }
    public GuiGraphics(int width, int height) { this.width = width; this.height = height; }

    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) { text.add(s); return x + font.m_92895_(s); } // drawString
    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) { return m_280056_(font, c.getString(), x, y, color, shadow); } // drawString
    public int m_280649_(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) { return m_280056_(font, s.text(), x, y, color, shadow); } // drawString
    public void m_280137_(Font font, String s, int x, int y, int color) { text.add(s); } // drawCenteredString
    public void m_280653_(Font font, Component c, int x, int y, int color) { text.add(c.getString()); } // drawCenteredString
    public void m_280554_(Font font, net.minecraft.network.chat.FormattedText t, int x, int y, int width, int color) { for (FormattedCharSequence l : font.m_92923_(t, width)) text.add(l.text()); } // drawWordWrap
    public com.mojang.blaze3d.vertex.PoseStack m_280168_() { return pose; } // pose
    /**
     * Fill and scissor do nothing here; Minecraft draws the rectangle and clips to it.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {} // fill
    public void m_280588_(int x1, int y1, int x2, int y2) {} // enableScissor
    public void m_280618_() {} // disableScissor
    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) { blits.add(new Blit(tex, x, y, w, h, u, v, alpha)); } // blit
    /**
     * Only alpha is kept here; Minecraft sets all four shader colour channels.
     */
    public void m_280246_(float r, float g, float b, float a) { alpha = a; } // setColor
    public int m_280182_() { return width; } // guiWidth
    public int m_280206_() { return height; } // guiHeight
}
