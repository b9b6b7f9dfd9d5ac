// Stand-in for Brigadier's StringReader (Mojang's library, not served by any registry here): reads command input.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }

    /** Reads the characters the predicate accepts. */
    public String readWhile(java.util.function.IntPredicate allowed) {
        int start = cursor;
        while (canRead() && allowed.test(peek())) cursor++;
        return string.substring(start, cursor);
    }
    public String readUnquotedString() { return readWhile(c -> c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+'); }
    public String readString() throws CommandSyntaxException {
        if (!canRead() || peek() != '"') return readUnquotedString();
        skip();
        String s = readWhile(c -> c != '"');
        if (!canRead()) throw new CommandSyntaxException("Unclosed quoted string");
        skip();
        return s;
    }
    public int readInt() throws CommandSyntaxException {
        String s = readWhile(c -> c >= '0' && c <= '9' || c == '-');
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { throw new CommandSyntaxException(s.isEmpty() ? "Expected integer" : "Invalid integer '" + s + "'"); }
    }
    public double readDouble() throws CommandSyntaxException {
        String s = readWhile(c -> c >= '0' && c <= '9' || c == '-' || c == '.');
        try { return Double.parseDouble(s); } catch (NumberFormatException e) { throw new CommandSyntaxException(s.isEmpty() ? "Expected double" : "Invalid double '" + s + "'"); }
    }
}
