// Stand-in for Minecraft's AbstractButton: a widget pressed by a click or the select keys, showing its message centred.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.CommonInputs;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** onPress */
    public abstract void m_5691_();

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (f_93623_ && f_93624_ && CommonInputs.m_278691_(keyCode)) {
            m_7435_(Minecraft.m_91087_().m_91106_());
            m_5691_();
            return true;
        }
        return false;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only the label is drawn here, cut to fit; Minecraft's button also draws its textured
        // background and scrolls a label too long to fit.
        m_280139_(graphics, Minecraft.m_91087_().f_91062_, getFGColor());
    }

    /** renderString: the message centred in the button */
    public void m_280139_(GuiGraphics graphics, Font font, int color) {
        String text = m_6035_().getString();
        graphics.m_280137_(font, font.m_92834_(text, f_93618_ - 4), m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, color);
    }
}
