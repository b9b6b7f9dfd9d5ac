// Stand-in for Minecraft's Font (the host; not served by any registry): fixed-width, 6 pixels a character.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int m_92895_(String text) { return text.length() * 6; } // width
}
