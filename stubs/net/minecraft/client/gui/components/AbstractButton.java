// Stand-in for Minecraft's AbstractButton (the host; not served by any registry): only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int w, int h, Component message) { super(x, y, w, h, message); }

    public abstract void m_5691_(); // onPress
    @Override public void m_5716_(double mx, double my) { m_5691_(); } // onClick
    @Override protected void m_87963_(GuiGraphics g, int mx, int my, float partial) { g.text.add("[" + m_6035_().getString() + "]"); } // renderWidget
}
