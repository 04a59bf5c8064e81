/*
 * Toggles the power router radial menu on the client. It closes the menu if it is showing, opens
 * it for the given position only when no other screen is open, and otherwise leaves the current
 * screen alone.
 */
package mod.cyan.digimobs.block.powerrouter;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/** Client-only helper that toggles the power router's radial menu. */
public final class ClientPowerRouterScreens {

    private ClientPowerRouterScreens() {}

    public static void open(BlockPos worldPosition) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof RadialMenuPowerRouter) {
            mc.m_91152_(null);
            return;
        }
        if (mc.f_91080_ == null) {
            mc.m_91152_(new RadialMenuPowerRouter(worldPosition));
        }
    }
}
