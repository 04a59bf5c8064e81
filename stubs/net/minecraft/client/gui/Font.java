// Stand-in for Minecraft's Font: measures and wraps plain text (6 pixels a visible character, lines 9 high).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Every visible character is 6 pixels wide (the default glyph's advance); formatting codes take no room. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    /** lineHeight */
    public final int f_92710_ = 9;
    /** lineHeight, under the other name the mod reads it by (RadialMenuNPC) */
    public final int f_92714_ = f_92710_;

    /** The text without its formatting codes. */
    public static String plain(String text) {
        return text.replaceAll("§.", "");
    }

    /** width */
    public int m_92895_(String text) {
        return plain(text).codePointCount(0, plain(text).length()) * CHAR_WIDTH;
    }

    /** width of drawable text */
    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(FormattedCharSequence.plain(text));
    }

    /** plainSubstrByWidth: the longest start of the text that fits the width */
    public String m_92834_(String text, int maxWidth) {
        StringBuilder sb = new StringBuilder();
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) {
                sb.append(c).append(text.charAt(++i));
                continue;
            }
            if (width + CHAR_WIDTH > maxWidth) {
                break;
            }
            width += CHAR_WIDTH;
            sb.append(c);
        }
        return sb.toString();
    }

    /** split: word-wraps the text into lines no wider than the width (a word longer than a line is cut) */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        // Only the component's own top-level style is put on every line here; Minecraft's split
        // keeps the style of each styled part of the text.
        Style style = text.m_7383_();
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (m_92895_(candidate) <= maxWidth) {
                    line = new StringBuilder(candidate);
                    continue;
                }
                if (line.length() > 0) {
                    lines.add(FormattedCharSequence.m_13714_(line.toString(), style));
                }
                line = new StringBuilder(word);
                while (m_92895_(line.toString()) > maxWidth && maxWidth >= CHAR_WIDTH) {
                    String head = m_92834_(line.toString(), maxWidth);
                    lines.add(FormattedCharSequence.m_13714_(head, style));
                    line = new StringBuilder(line.substring(head.length()));
                }
            }
            lines.add(FormattedCharSequence.m_13714_(line.toString(), style));
        }
        return lines;
    }
}
