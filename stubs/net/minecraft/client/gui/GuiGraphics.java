// Stand-in for Minecraft's GuiGraphics (the host; not served by any registry): renders nothing, records the text drawn
// and the textures blitted so the host and tests can read them.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public record Blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, float alpha) {}

    private final int width, height;
    public final List<String> text = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    private float alpha = 1;

    public GuiGraphics(int width, int height) { this.width = width; this.height = height; }

    public int m_280182_() { return width; } // guiWidth
    public int m_280206_() { return height; } // guiHeight
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {} // fill
    public void m_280246_(float r, float g, float b, float a) { alpha = a; } // setColor
    public void m_280653_(Font font, Component text, int x, int y, int color) { this.text.add(text.getString()); } // drawCenteredString
    public void m_280137_(Font font, String text, int x, int y, int color) { this.text.add(text); } // drawCenteredString
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { this.text.add(text); return x + font.m_92895_(text); } // drawString
    public void m_280411_(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uWidth, int vHeight, int texWidth, int texHeight) { // blit
        blits.add(new Blit(texture, x, y, w, h, u, v, alpha));
    }
}
