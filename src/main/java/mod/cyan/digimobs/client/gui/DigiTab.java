/*
 * Differs from DigiButton only in the icon it returns; size, text and click handling are all
 * DigiButton's.
 */
package mod.cyan.digimobs.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * A tab at the side of a menu (the evolution menu's spirit, armor, jogress, mode change and
 * degeneration tabs): a DigiButton drawn with the tab texture.
 */
public class DigiTab extends DigiButton {

	public DigiTab(int x, int y, int width, int height, Component text, OnPress press) {
		super(x, y, width, height, text, press);
	}

	@Override
	public ResourceLocation getIcon() {
		// Every tab returns the same texture, whatever its position or state.
		return ResourceLocation.fromNamespaceAndPath("digimobs", "textures/gui/digitab.png");
	}
}
