// Stand-in for Minecraft's FormattedCharSequence: styled text ready to draw, fed character by character to a sink.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    /** forward: the text in reading order with one style */
    static FormattedCharSequence m_13714_(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                // A lone surrogate goes through as it stands, whereas the game's forward sends
                // U+FFFD in its place.
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    /** The plain text of a sequence (the stand-in's own helper, for recording what is drawn). */
    static String plain(FormattedCharSequence sequence) {
        StringBuilder sb = new StringBuilder();
        sequence.accept((index, style, cp) -> { sb.appendCodePoint(cp); return true; });
        return sb.toString();
    }
}
