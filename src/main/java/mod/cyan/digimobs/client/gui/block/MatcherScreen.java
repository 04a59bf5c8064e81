/*
 * Uses the default container-screen layout and size. Only the dimmed backdrop is drawn under the
 * slots, with no panel texture, and the game keeps running while the screen is open.
 */
package mod.cyan.digimobs.client.gui.block;

import mod.cyan.digimobs.block.matcher.MatcherTile;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The matcher screen over its menu: the matcher's two slots and the player's inventory. */
public class MatcherScreen extends AbstractContainerScreen<MatcherTile.MatcherMenu> {
	public MatcherScreen(MatcherTile.MatcherMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	@Override
	protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		m_280273_(graphics);
	}

	@Override
	public boolean m_7043_() {
		return false;
	}
}
