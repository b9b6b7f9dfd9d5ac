// Stand-in for Minecraft's EditBox (the host; not served by any registry): a text field with a length limit.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public void m_94199_(int length) { maxLength = length; if (value.length() > length) value = value.substring(0, length); } // setMaxLength
    public void m_94144_(String text) { value = text.length() > maxLength ? text.substring(0, maxLength) : text; } // setValue
    public String m_94155_() { return value; } // getValue
}
