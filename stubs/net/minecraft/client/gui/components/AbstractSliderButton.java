// Stand-in for Minecraft's AbstractSliderButton (the host; not served by any registry): only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_; // value

    public AbstractSliderButton(int x, int y, int w, int h, Component message, double value) { super(x, y, w, h, message); f_93577_ = value; }

    protected abstract void m_5695_(); // updateMessage
    protected abstract void m_5697_(); // applyValue
    /** The user drags the slider to a fraction 0..1. */
    public void slide(double value) {
        if (!f_93623_) return;
        f_93577_ = Math.max(0, Math.min(1, value));
        m_5697_();
        m_5695_();
    }
    public double value() { return f_93577_; }
}
