// Stand-in for Minecraft's Toast: a small notice that slides in at the top right for a while.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public interface Toast {
    /** TEXTURE */
    ResourceLocation f_94893_ = new ResourceLocation("minecraft", "textures/gui/toasts.png");

    enum Visibility { SHOW, HIDE }

    /** render: draws the toast, and says whether it still shows */
    Visibility m_7172_(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceVisible);

    /** width */
    default int m_7828_() {
        return 160;
    }

    /** height */
    default int m_94899_() {
        return 32;
    }
}
