// Stand-in for Minecraft's AbstractWidget (the host; not served by any registry): position, size, message, active.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    public int x, y, width, height;
    public boolean active = true, visible = true;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) { this.x = x; this.y = y; this.width = width; this.height = height; this.message = message; }

    public Component getMessage() { return message; }
    public void m_93666_(Component message) { this.message = message; } // setMessage
    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) { if (visible) g.m_280653_(Minecraft.m_91087_().f_91062_, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF); } // render
}
