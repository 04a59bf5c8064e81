// Stand-in for Minecraft's Button: a button that runs its press action.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Button extends AbstractButton {
    /** DEFAULT_NARRATION */
    public static final CreateNarration f_252438_ = Supplier::get;
    protected final OnPress f_93717_;
    /**
     * Kept but never called in this stub; Minecraft's Button uses it to build the text narrated
     * for the button.
     */
    protected final CreateNarration f_252498_;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
        this.f_252498_ = createNarration;
    }

    @Override
    public void m_5691_() {
        f_93717_.m_93750_(this);
    }

    public interface OnPress {
        /** onPress */
        void m_93750_(Button button);
    }

    public interface CreateNarration {
        /** createNarrationMessage */
        MutableComponent m_253229_(Supplier<MutableComponent> defaultNarration);
    }
}
