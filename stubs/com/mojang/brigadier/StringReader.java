// Stand-in for Brigadier's StringReader: a cursor over a command line that reads words, quoted strings and numbers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Lacks Brigadier's readBoolean, readDouble, readFloat and expect, while the methods present read
 * as Brigadier's do.
 */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public String getRemaining() { return string.substring(cursor); }
    public boolean canRead(int length) { return cursor + length <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private static boolean isNumberChar(char c) { return c >= '0' && c <= '9' || c == '.' || c == '-'; }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char quote = peek();
        if (quote != '"' && quote != '\'') throw error("Expected quote to start a string");
        skip();
        StringBuilder sb = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != quote && c != '\\') { setCursor(cursor - 1); throw error("Invalid escape sequence '" + c + "' in quoted string"); }
                sb.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    public String readString() throws CommandSyntaxException {
        if (canRead() && (peek() == '"' || peek() == '\'')) return readQuotedString();
        return readUnquotedString();
    }

    private String readNumber() {
        int start = cursor;
        while (canRead() && isNumberChar(peek())) skip();
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String n = readNumber();
        if (n.isEmpty()) throw error("Expected integer");
        try { return Integer.parseInt(n); } catch (NumberFormatException e) { cursor = start; throw error("Invalid integer '" + n + "'"); }
    }

    public long readLong() throws CommandSyntaxException {
        int start = cursor;
        String n = readNumber();
        if (n.isEmpty()) throw error("Expected long");
        try { return Long.parseLong(n); } catch (NumberFormatException e) { cursor = start; throw error("Invalid long '" + n + "'"); }
    }


    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(CommandSyntaxException.BUILT_IN, new LiteralMessage(message), string, cursor);
    }
}
