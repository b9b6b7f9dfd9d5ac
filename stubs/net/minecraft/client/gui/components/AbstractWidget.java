// Stand-in for Minecraft's AbstractWidget  (the host; not served by any registry): a widget's position, message, active flag and tooltip.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.client.Minecraft;

public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    private int x, y;
    protected int f_93618_, f_93619_; // width, height
    private Component message;
    private Tooltip tooltip;
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible
    protected boolean f_93622_; // isHovered

    protected AbstractWidget(int x, int y, int width, int height, Component message) { this.x = x; this.y = y; f_93618_ = width; f_93619_ = height; this.message = message; }

    public int m_252754_() { return x; } // getX
    public int m_252907_() { return y; } // getY
    public void m_252865_(int value) { x = value; } // setX
    public void m_253211_(int value) { y = value; } // setY
    public int m_5711_() { return f_93618_; } // getWidth
    public Component m_6035_() { return message; } // getMessage
    public void m_93666_(Component value) { message = value; } // setMessage
    public void m_257544_(Tooltip value) { tooltip = value; } // setTooltip
    public Tooltip m_278622_() { return tooltip; } // getTooltip
    /**
     * Focus is ignored here; Minecraft also counts a focused widget.
     */
    public boolean m_198029_() { return f_93622_; } // isHoveredOrFocused
    /**
     * Hover is never set from the mouse here, unlike Minecraft.
     */
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) { if (f_93624_) m_87963_(g, mx, my, partial); } // render
    protected void m_87963_(GuiGraphics g, int mx, int my, float partial) {} // renderWidget
    /** A click on the widget (the host's mouse): acts only when active and visible. */
    public void click() { if (f_93623_ && f_93624_) m_5716_(x, y); }
    public void m_5716_(double mx, double my) {} // onClick
}
