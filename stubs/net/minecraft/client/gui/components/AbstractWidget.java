// Stand-in for Minecraft's AbstractWidget: a rectangle on a screen with a message, that can be active, visible and focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    /** width */
    public int f_93618_;
    /** height */
    public int f_93619_;
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;
    /** alpha */
    protected float f_93625_ = 1.0F;
    /** isHovered */
    protected boolean f_93622_;
    private int x;
    private int y;
    private Component message;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** getX */
    public int m_252754_() {
        return x;
    }

    /** getY */
    public int m_252907_() {
        return y;
    }

    /** getMessage */
    public Component m_6035_() {
        return message;
    }

    /** setMessage */
    public void m_93666_(Component message) {
        this.message = message;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) {
            f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
            // Minecraft's render also updates the widget's tooltip after drawing it; this stub
            // only sets the hover flag and draws.
            m_87963_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** renderWidget */
    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /** The label colour: white when active, grey when not (Forge). */
    public int getFGColor() {
        return f_93623_ ? 0xFFFFFF : 0xA0A0A0;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (f_93623_ && f_93624_ && button == 0 && m_5953_(mouseX, mouseY)) {
            m_7435_(Minecraft.m_91087_().m_91106_());
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) {
    }

    /** playDownSound: the game's click */
    public void m_7435_(SoundManager soundManager) {
        soundManager.playButtonClick();
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " \"" + message.getString() + "\" at (" + x + ", " + y + ") " + f_93618_ + "x" + f_93619_
                + (f_93624_ ? "" : " hidden") + (f_93623_ ? "" : " inactive");
    }
}
