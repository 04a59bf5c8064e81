// Stand-in for Minecraft's Screen: a full-window menu with widgets; input goes to its widgets, Esc closes it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable, GuiEventListener {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle */
    public Component m_96636_() {
        return f_96539_;
    }

    /** init(Minecraft, width, height): called when the screen is opened */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        focused = null;
        m_7856_();
    }

    /** init: adds the widgets */
    protected void m_7856_() {
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(renderables)) {
            r.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics graphics) {
    }

    /** tick */
    public void m_86600_() {
    }

    /** addRenderableWidget */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** clearWidgets */
    protected void m_169413_() {
        renderables.clear();
        children.clear();
    }

    /** children */
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    /** getFocused */
    public GuiEventListener m_7222_() {
        return focused;
    }

    /** setFocused */
    public void m_7522_(GuiEventListener listener) {
        if (focused != null && focused != listener) {
            focused.m_93692_(false);
        }
        if (listener != null) {
            listener.m_93692_(true);
        }
        focused = listener;
    }

    @Override
    public void m_93692_(boolean focused) {
    }

    @Override
    public boolean m_93696_() {
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                return true;
            }
        }
        return false;
    }

    /** mouseReleased: to the focused widget */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Goes to the focused widget here; Minecraft ends any drag and sends the release to the
        // widget under the mouse.
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    /** mouseDragged: to the focused widget */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Minecraft passes a drag on only during a left-button drag begun by a click a widget
        // took; here a drag with any button reaches the focused widget.
        return focused != null && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /** hasShiftDown: a shift key is held in the window */
    public static boolean m_96638_() {
        return Window.get().isKeyHeld(340) || Window.get().isKeyHeld(344);
    }

    /** setInitialFocus */
    protected void m_264313_(GuiEventListener listener) {
        m_7522_(listener);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) { // escape
            m_7379_();
            return true;
        }
        // Tab and the arrow keys don't move focus between widgets here as they do in Minecraft;
        // keys go only to the focused widget.
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() {
        return true;
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** removed: the screen was closed or replaced */
    public void m_7861_() {
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** The widgets, in the order added (the stand-in's own, for the console). */
    public List<Renderable> getRenderables() {
        return renderables;
    }
}
