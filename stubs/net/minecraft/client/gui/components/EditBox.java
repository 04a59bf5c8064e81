// Stand-in for Minecraft's EditBox: a one-line text field that takes typed characters while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * setBordered, setCanLoseFocus and tick do nothing here, though in Minecraft they set the border,
 * the focus rule and the cursor blink; with no cursor or selection, text is only added or removed
 * at the end.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setValue */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setResponder: told the new value after each change */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setMaxLength */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            changed();
        }
    }

    /** setBordered */
    public void m_94182_(boolean bordered) {
    }

    /** setCanLoseFocus */
    public void m_94186_(boolean canLoseFocus) {
    }

    /** tick: the cursor's blink */
    public void m_94120_() {
    }

    /** setHint: shown while the box is empty */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_() && f_93623_;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127 || codePoint == '§' || value.length() >= maxLength) {
            return false;
        }
        value += codePoint;
        changed();
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        // Only backspace is handled; Minecraft's EditBox also takes the arrows, home, end, delete,
        // and copy, cut and paste.
        if (keyCode == 259 && !value.isEmpty()) { // backspace
            value = value.substring(0, value.length() - 1);
            changed();
            return true;
        }
        return false;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_93692_(true);
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int textY = m_252907_() + (f_93619_ - 8) / 2;
        if (!value.isEmpty()) {
            graphics.m_280056_(font, font.m_92834_(value, f_93618_ - 8), m_252754_() + 4, textY, f_93623_ ? 0xE0E0E0 : 0x707070, true);
        } else if (hint != null && !m_93696_()) {
            graphics.m_280614_(font, hint, m_252754_() + 4, textY, 0x707070, false);
        }
    }

    @Override
    public String toString() {
        return super.toString() + " value \"" + value + "\"" + (m_93696_() ? " focused" : "");
    }
}
