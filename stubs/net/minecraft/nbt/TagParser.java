// Stand-in for Minecraft's TagParser: parses SNBT text ({a:1,b:"x",c:[I;1,2]}) into tags.
package net.minecraft.nbt;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern DOUBLE_NOSUFFIX = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String text;
    private int pos;

    public TagParser(String text) { this.text = text; }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser p = new TagParser(text);
        CompoundTag tag = p.readStruct();
        p.skipWs();
        if (p.canRead()) throw p.error("Unexpected trailing data");
        return tag;
    }
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException { return parseTag(text); }

    public Tag readValue() throws CommandSyntaxException {
        skipWs();
        if (!canRead()) throw error("Expected value");
        char c = peek();
        if (c == '{') return readStruct();
        if (c == '[') return readList();
        return readTypedValue();
    }

    public CompoundTag readStruct() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipWs();
        while (canRead() && peek() != '}') {
            int start = pos;
            String key = readKey();
            if (key.isEmpty()) { pos = start; throw error("Expected key"); }
            expect(':');
            tag.put(key, readValue());
            if (!hasElementSeparator()) break;
            if (!canRead()) throw error("Expected key");
        }
        expect('}');
        return tag;
    }

    private Tag readList() throws CommandSyntaxException {
        if (pos + 2 < text.length() && text.charAt(pos + 2) == ';' && text.charAt(pos + 1) != '"' && text.charAt(pos + 1) != '\'') {
            return readArray();
        }
        expect('[');
        skipWs();
        if (!canRead()) throw error("Expected value");
        ListTag list = new ListTag();
        int type = -1;
        while (peek() != ']') {
            int start = pos;
            Tag t = readValue();
            if (type < 0) type = t.getId();
            else if (t.getId() != type) { pos = start; throw error("Can't insert " + name(t.getId()) + " into list of " + name(type)); }
            list.add(t);
            if (!hasElementSeparator()) break;
            if (!canRead()) throw error("Expected value");
        }
        expect(']');
        return list;
    }

    private Tag readArray() throws CommandSyntaxException {
        expect('[');
        int start = pos;
        char kind = text.charAt(pos);
        pos++;
        skipWs();
        expect(';');
        skipWs();
        byte elem = switch (kind) {
            case 'B' -> Tag.TAG_BYTE;
            case 'I' -> Tag.TAG_INT;
            case 'L' -> Tag.TAG_LONG;
            default -> { pos = start; throw error("Invalid array type '" + kind + "'"); }
        };
        List<Number> values = new ArrayList<>();
        if (!canRead()) throw error("Expected value");
        while (peek() != ']') {
            int at = pos;
            Tag t = readValue();
            if (t.getId() != elem) {
                pos = at;
                throw error("Can't insert " + name(t.getId()) + " into " + name(elem == Tag.TAG_BYTE ? Tag.TAG_BYTE_ARRAY : elem == Tag.TAG_INT ? Tag.TAG_INT_ARRAY : Tag.TAG_LONG_ARRAY));
            }
            values.add(((NumericTag) t).getAsNumber());
            if (!hasElementSeparator()) break;
            if (!canRead()) throw error("Expected value");
        }
        expect(']');
        return switch (elem) {
            case Tag.TAG_BYTE -> new ByteArrayTag(values);
            case Tag.TAG_INT -> new IntArrayTag(values);
            default -> new LongArrayTag(values);
        };
    }

    private Tag readTypedValue() throws CommandSyntaxException {
        skipWs();
        int start = pos;
        if (isQuote(peek())) return StringTag.valueOf(readQuoted());
        String s = readUnquoted();
        if (s.isEmpty()) { pos = start; throw error("Expected value"); }
        return type(s);
    }

    private static Tag type(String s) {
        try {
            if (FLOAT.matcher(s).matches()) return FloatTag.valueOf(Float.parseFloat(s.substring(0, s.length() - 1)));
            if (BYTE.matcher(s).matches()) return ByteTag.valueOf(Byte.parseByte(s.substring(0, s.length() - 1)));
            if (LONG.matcher(s).matches()) return LongTag.valueOf(Long.parseLong(s.substring(0, s.length() - 1)));
            if (SHORT.matcher(s).matches()) return ShortTag.valueOf(Short.parseShort(s.substring(0, s.length() - 1)));
            if (INT.matcher(s).matches()) return IntTag.valueOf(Integer.parseInt(s));
            if (DOUBLE.matcher(s).matches()) return DoubleTag.valueOf(Double.parseDouble(s.substring(0, s.length() - 1)));
            if (DOUBLE_NOSUFFIX.matcher(s).matches()) return DoubleTag.valueOf(Double.parseDouble(s));
            if ("true".equalsIgnoreCase(s)) return ByteTag.ONE;
            if ("false".equalsIgnoreCase(s)) return ByteTag.ZERO;
        } catch (NumberFormatException ignored) {
            // out of range: kept as text, like vanilla
        }
        return StringTag.valueOf(s);
    }

    private String readKey() throws CommandSyntaxException {
        skipWs();
        if (!canRead()) throw error("Expected key");
        return isQuote(peek()) ? readQuoted() : readUnquoted();
    }

    private String readUnquoted() {
        int start = pos;
        while (canRead() && unquotedChar(peek())) pos++;
        return text.substring(start, pos);
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = text.charAt(pos++);
            if (escaped) {
                if (c != quote && c != '\\') { pos--; throw error("Invalid escape sequence '" + c + "' in quoted string"); }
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

    private boolean hasElementSeparator() {
        skipWs();
        if (canRead() && peek() == ',') { pos++; skipWs(); return true; }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        skipWs();
        if (!canRead() || peek() != c) throw error("Expected '" + c + "'");
        pos++;
    }

    private static boolean unquotedChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }
    private static boolean isQuote(char c) { return c == '"' || c == '\''; }
    private boolean canRead() { return pos < text.length(); }
    private char peek() { return text.charAt(pos); }
    private void skipWs() { while (canRead() && Character.isWhitespace(peek())) pos++; }

    private static String name(int id) {
        return switch (id) {
            case 0 -> "TAG_End"; case 1 -> "TAG_Byte"; case 2 -> "TAG_Short"; case 3 -> "TAG_Int"; case 4 -> "TAG_Long";
            case 5 -> "TAG_Float"; case 6 -> "TAG_Double"; case 7 -> "TAG_Byte_Array"; case 8 -> "TAG_String";
            case 9 -> "TAG_List"; case 10 -> "TAG_Compound"; case 11 -> "TAG_Int_Array"; case 12 -> "TAG_Long_Array";
            default -> "UNKNOWN";
        };
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(CommandSyntaxException.BUILT_IN, new LiteralMessage(message), text, Math.min(pos, text.length()));
    }
}
