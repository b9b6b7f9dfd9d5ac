// Stand-in for Brigadier's StringReader  (part of the host; not served by any registry): a cursor over the command text.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int value) { cursor = value; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }
    /** The text up to the next space. */
    public String readUnquotedString() {
        // Brigadier stops at any character outside letters, digits and _ - . +, but this stub
        // reads every character up to a space.
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }
    /**
     * This stub takes only double quotes and no backslash escapes, where Brigadier also accepts
     * single quotes and escapes.
     */
    public String readString() throws CommandSyntaxException {
        if (!canRead() || peek() != '"') return readUnquotedString();
        int end = string.indexOf('"', cursor + 1);
        if (end < 0) throw new CommandSyntaxException("Unclosed quoted string");
        String s = string.substring(cursor + 1, end);
        cursor = end + 1;
        return s;
    }
    public double readDouble() throws CommandSyntaxException {
        String s = readUnquotedString();
        try { return Double.parseDouble(s); } catch (NumberFormatException e) { throw new CommandSyntaxException("Invalid double '" + s + "'"); }
    }
    public long readLong() throws CommandSyntaxException {
        String s = readUnquotedString();
        try { return Long.parseLong(s); } catch (NumberFormatException e) { throw new CommandSyntaxException("Invalid long '" + s + "'"); }
    }
    public int readInt() throws CommandSyntaxException {
        String s = readUnquotedString();
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { throw new CommandSyntaxException("Invalid integer '" + s + "'"); }
    }
    public char read() { return string.charAt(cursor++); }

    /** Reads the characters the predicate accepts. */
    public String readWhile(java.util.function.IntPredicate allowed) {
        int start = cursor;
        while (canRead() && allowed.test(peek())) cursor++;
        return string.substring(start, cursor);
    }
}
