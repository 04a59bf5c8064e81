// Stand-in for Minecraft's ConfirmLinkScreen: asks before opening a web link; "Open" hands the link to the system (printed here), either choice returns to the last screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends Screen {
    private final String url;
    private final Screen last;

    private ConfirmLinkScreen(String url, Screen last) {
        super(Component.m_237113_("Do you want to open the following website?"));
        this.url = url;
        this.last = last;
    }

    /** confirmLinkNow */
    public static void m_274480_(String url, Screen last, boolean trusted) {
        // The trusted flag is ignored here; in Minecraft it decides whether the warning about
        // untrusted sites is shown.
        Minecraft.m_91087_().m_91152_(new ConfirmLinkScreen(url, last));
    }

    @Override
    protected void m_7856_() {
        m_142416_(new Button(f_96543_ / 2 - 155, f_96544_ / 6 + 96, 150, 20, Component.m_237113_("Open"), b -> {
            f_96541_.print("[link] " + url);
            f_96541_.m_91152_(last);
        }, Button.f_252438_) {
        });
        m_142416_(new Button(f_96543_ / 2 + 5, f_96544_ / 6 + 96, 150, 20, Component.m_237113_("Cancel"), b -> f_96541_.m_91152_(last), Button.f_252438_) {
        });
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280137_(f_96547_, f_96539_.getString(), f_96543_ / 2, 70, 0xFFFFFF);
        graphics.m_280137_(f_96547_, url, f_96543_ / 2, 90, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
