// Stand-in for GeckoLib's RenderUtils: the client's animation clock.
package software.bernie.geckolib.util;

import net.minecraft.client.Minecraft;

public class RenderUtils {
    /** Ticks the client has run, plus the partial tick. */
    public static double getCurrentTick() {
        Minecraft mc = Minecraft.m_91087_();
        // GeckoLib uses wall-clock seconds times 20 instead.
        return mc.getTicks() + mc.m_91296_();
    }
}
