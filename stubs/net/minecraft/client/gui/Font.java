// Stand-in for Minecraft's Font  (the host; not served by any registry): a fixed-width font, 6 pixels a character.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int f_92710_ = 9; // lineHeight

    /**
     * Six pixels a character here; Minecraft measures each glyph's own width.
     */
    public int m_92895_(String text) { return text.length() * 6; } // width
    /** Word-wraps the text to lines no wider than maxWidth. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) { // split
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (line.length() > 0 && m_92895_(line + " " + word) > maxWidth) { out.add(FormattedCharSequence.of(line.toString())); line.setLength(0); }
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            out.add(FormattedCharSequence.of(line.toString()));
        }
        return out;
    }
}
