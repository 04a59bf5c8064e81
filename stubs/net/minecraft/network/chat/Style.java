// Stand-in for Minecraft's Style: the colour and text formats of a chat component.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, false, false, false, false, false);
    /**
     * Only a colour and five format flags are kept, while Minecraft's Style also holds click and
     * hover events, insertion and font, so equals here ignores those.
     */
    private final Integer color;
    private final boolean bold, italic, underlined, strikethrough, obfuscated;

    private Style(Integer color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** applyFormat: a colour replaces the colour, a format is added, RESET clears all */
    public Style m_131157_(ChatFormatting format) {
        return switch (format) {
            case RESET -> f_131099_;
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            default -> new Style(format.m_126665_(), bold, italic, underlined, strikethrough, obfuscated);
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && bold == s.bold && italic == s.italic
                && underlined == s.underlined && strikethrough == s.strikethrough && obfuscated == s.obfuscated;
    }

    @Override
    public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? "none" : String.format("#%06X", color)) + (bold ? ",bold" : "") + (italic ? ",italic" : "")
                + (underlined ? ",underlined" : "") + (strikethrough ? ",strikethrough" : "") + (obfuscated ? ",obfuscated" : "") + "}";
    }
}
