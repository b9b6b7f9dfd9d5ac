// Stand-in for Minecraft's MutableComponent  (the host; not served by any registry): text, its siblings and formatting.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();
    private Style look = Style.f_131099_;

    public MutableComponent(String text) { this.text = text; }

    public MutableComponent m_130940_(ChatFormatting format) { style.add(format); return this; } // withStyle
    public MutableComponent m_130938_(java.util.function.UnaryOperator<Style> op) { look = op.apply(look); return this; } // withStyle
    public MutableComponent m_130946_(String more) { return m_7220_(Component.m_237113_(more)); } // append
    public MutableComponent m_7220_(Component more) { siblings.add(more); return this; } // append
    public List<ChatFormatting> formats() { return style; }
    public Style style() { return look; }
    public List<Component> siblings() { return siblings; }
    @Override public String getString() {
        StringBuilder b = new StringBuilder(text);
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }
    @Override public String toString() { return getString(); }
    /**
     * Only the own text is compared, so siblings and style are ignored, unlike the game, whose
     * equals also compares siblings and style.
     */
    @Override public boolean equals(Object o) { return o instanceof MutableComponent c && c.text.equals(text); }
    @Override public int hashCode() { return text.hashCode(); }
}
