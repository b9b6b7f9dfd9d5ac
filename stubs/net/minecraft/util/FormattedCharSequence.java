// Stand-in for Minecraft's FormattedCharSequence  (the host; not served by any registry): a line of text.
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();

    static FormattedCharSequence of(String text) { return () -> text; }
}
