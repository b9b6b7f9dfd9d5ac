// Stand-in for Minecraft's Checkbox (the host; not served by any registry): a toggle.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractButton {
    private boolean selected;

    public Checkbox(int x, int y, int width, int height, Component message, boolean selected) { super(x, y, width, height, message); this.selected = selected; }

    @Override public void m_5691_() { selected = !selected; } // onPress
    public boolean m_93840_() { return selected; } // selected
}
