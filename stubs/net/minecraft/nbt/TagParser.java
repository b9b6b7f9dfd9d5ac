// Stand-in for Minecraft's TagParser (the host; not served by any registry): reads SNBT (compounds, lists, quoted and bare
// strings, numbers with b/s/L/f/d suffixes, true/false).
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    private final String s;
    private int i;

    private TagParser(String s) { this.s = s; }

    public static CompoundTag m_129359_(String snbt) throws CommandSyntaxException { // parseTag
        TagParser p = new TagParser(snbt);
        Tag tag = p.value();
        p.skip();
        if (!(tag instanceof CompoundTag c) || p.i < p.s.length()) throw p.error("Expected a compound tag");
        return c;
    }

    private CommandSyntaxException error(String message) { return new CommandSyntaxException(message + " at position " + i + ": " + s); }
    private void skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    private boolean next(char c) { skip(); if (i < s.length() && s.charAt(i) == c) { i++; return true; } return false; }
    private void expect(char c) throws CommandSyntaxException { if (!next(c)) throw error("Expected '" + c + "'"); }

    private Tag value() throws CommandSyntaxException {
        if (next('{')) {
            CompoundTag c = new CompoundTag();
            if (next('}')) return c;
            do { String key = string(); expect(':'); c.m_128365_(key, value()); } while (next(','));
            expect('}');
            return c;
        }
        // Typed array literals such as [I;1,2] or [L;1L] fail here, while Minecraft reads them as
        // arrays.
        if (next('[')) {
            ListTag list = new ListTag();
            if (next(']')) return list;
            do {
                Tag t = value();
                if (!list.isEmpty() && list.elementType() != t.typeId()) throw error("Mixed list types");
                list.add(t);
            } while (next(','));
            expect(']');
            return list;
        }
        skip();
        boolean quoted = i < s.length() && (s.charAt(i) == '"' || s.charAt(i) == '\'');
        String token = string();
        return quoted ? StringTag.m_129297_(token) : bare(token);
    }

    private String string() throws CommandSyntaxException {
        skip();
        if (i >= s.length()) throw error("Expected a value");
        char q = s.charAt(i);
        StringBuilder b = new StringBuilder();
        if (q == '"' || q == '\'') {
            // Takes any character after a backslash as is, while Minecraft accepts only an escaped
            // backslash or quote.
            for (i++; i < s.length() && s.charAt(i) != q; i++) b.append(s.charAt(i) == '\\' ? s.charAt(++i) : s.charAt(i));
            if (i++ >= s.length()) throw error("Unclosed string");
            return b.toString();
        }
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_-.+".indexOf(s.charAt(i)) >= 0)) b.append(s.charAt(i++));
        if (b.length() == 0) throw error("Expected a value");
        return b.toString();
    }

    private static Tag bare(String t) {
        if (t.equals("true") || t.equals("false")) return new NumericTag(Tag.TAG_BYTE, (byte) (t.equals("true") ? 1 : 0));
        try {
            if (t.matches("[-+]?\\d+")) return new NumericTag(Tag.TAG_INT, Integer.parseInt(t));
            char suffix = Character.toLowerCase(t.charAt(t.length() - 1));
            String n = t.substring(0, t.length() - 1);
            // Suffixed text goes through Java's parse methods, so NaNf or Infinityd become
            // numbers, which Minecraft keeps as strings.
            switch (suffix) {
                case 'b': return new NumericTag(Tag.TAG_BYTE, Byte.parseByte(n));
                case 's': return new NumericTag(Tag.TAG_SHORT, Short.parseShort(n));
                case 'l': return new NumericTag(Tag.TAG_LONG, Long.parseLong(n));
                case 'f': return new NumericTag(Tag.TAG_FLOAT, Float.parseFloat(n));
                case 'd': return new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(n));
                default: if (t.matches("[-+]?\\d*\\.\\d+")) return new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(t));
            }
        } catch (NumberFormatException e) {
            // not a number: a bare string
        }
        return StringTag.m_129297_(t);
    }
}
