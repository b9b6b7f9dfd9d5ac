// Stand-in for Minecraft's EditBox (the host; not served by any registry): only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int w, int h, Component message) { super(x, y, w, h, message); }

    public void m_94199_(int length) { maxLength = length; if (value.length() > length) value = value.substring(0, length); } // setMaxLength
    public void m_94144_(String text) { value = text.length() > maxLength ? text.substring(0, maxLength) : text; } // setValue
    public String m_94155_() { return value; } // getValue
    public void m_94186_(boolean value) { editable = value; } // setEditable
    public boolean editable() { return editable; }
    /** The user types into the box: replaces its text when editable. */
    public void type(String text) { if (editable && f_93623_) m_94144_(text); }
}
