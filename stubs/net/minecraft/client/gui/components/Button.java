// Stand-in for Minecraft's Button (the host; not served by any registry): only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractButton {
    public interface OnPress { void onPress(Button button); }
    public interface CreateNarration { String createNarrationMessage(Component message); }

    protected static final CreateNarration f_252438_ = Component::getString; // DEFAULT_NARRATION
    protected final OnPress f_93717_; // onPress

    /**
     * The narration argument is ignored in this stub, unlike Minecraft's Button, which keeps it to
     * build the button's narration message.
     */
    protected Button(int x, int y, int w, int h, Component message, OnPress onPress, CreateNarration narration) { super(x, y, w, h, message); f_93717_ = onPress; }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); } // builder
    @Override public void m_5691_() { f_93717_.onPress(this); } // onPress

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, w = 150, h = 20;

        public Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder m_252987_(int x, int y, int w, int h) { this.x = x; this.y = y; this.w = w; this.h = h; return this; } // bounds
        public Button m_253136_() { return new Button(x, y, w, h, message, onPress, f_252438_); } // build
    }
}
