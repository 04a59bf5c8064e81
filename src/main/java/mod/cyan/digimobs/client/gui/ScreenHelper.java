/*
 * A single static helper that draws a whole texture at a chosen depth.
 */
package mod.cyan.digimobs.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Drawing helpers shared by the mod's widgets.
 */
public final class ScreenHelper {

	private ScreenHelper() {
	}

	/**
	 * Draws the whole texture stretched to w by h at x, y, at depth z.
	 */
	public static void drawImage(GuiGraphics graphics, ResourceLocation tex, int x, int y, int w, int h, float z) {
		// The push and pop keep the z shift local to this one draw.
		graphics.m_280168_().m_85836_();
		graphics.m_280168_().m_252880_(0.0F, 0.0F, z);
		// Both the drawn size and the texture size are w by h, so the full image fills the area;
		// for example, w 32 and h 16 draw the texture at 32 by 16.
		graphics.m_280163_(tex, x, y, 0, 0, w, h, w, h);
		graphics.m_280168_().m_85849_();
	}
}
