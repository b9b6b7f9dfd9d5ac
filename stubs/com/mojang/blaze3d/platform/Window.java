// Stand-in for Blaze3D's Window (the host's client; not served by any registry): the scaled GUI size.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width, height;

    public Window(int width, int height) { this.width = width; this.height = height; }

    public int m_85445_() { return width; } // getGuiScaledWidth
    public int m_85446_() { return height; } // getGuiScaledHeight
}
