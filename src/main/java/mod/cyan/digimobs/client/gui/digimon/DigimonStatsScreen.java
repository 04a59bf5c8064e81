/*
 * Shows one Digimon's stat page inside an open container menu. The constructor takes the Digimon
 * from the container and the player from the inventory, and it sets the panel size. m_7856_ places
 * two buttons relative to the panel corner f_97735_, f_97736_. Each frame, m_7286_ paints the
 * images and then one text line per stat from the Digimon's current values. The Evolution button
 * swaps in a DigimonEvolutionScreen built on this screen's own container f_97732_ and title
 * f_96539_.
 */
package mod.cyan.digimobs.client.gui.digimon;

import mod.cyan.digimobs.client.gui.DigiButton;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.network.PacketTutorialUnlockRequest;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * The Digimon menu's first page: the partner's name, species, level, bars and stats above its
 * inventory and the player's. "Evolution" opens the evolution menu over the same menu (its Back
 * button returns here); Close or Esc closes the menu.
 */
public class DigimonStatsScreen<T extends DigimonContainer> extends AbstractContainerScreen<T> {

	private static final ResourceLocation BG = ResourceLocation.fromNamespaceAndPath("digimobs", "textures/gui/digimonmenu.png");
	private static final ResourceLocation DIGIMON_INVENTORY_BG = ResourceLocation.fromNamespaceAndPath("digimobs", "textures/gui/digimoninventory.png");
	private static final ResourceLocation PLAYER_INVENTORY_BG = ResourceLocation.fromNamespaceAndPath("digimobs", "textures/gui/digimonplayerinventory.png");

	private final DigimonEntity digimon;
	private final Player player;

	public DigimonStatsScreen(T container, Inventory playerInv, Component title) {
		super(container, playerInv, title);
		// Read from the container and may be null. m_7856_ checks for null and closes the screen
		// before it requests the tutorial or adds any button.
		this.digimon = container.digimon;
		this.player = playerInv.f_35978_;
		// Width and height of the panel. m_7286_ passes these same fields when it draws the
		// background, so changing them also resizes the drawn background.
		this.f_97726_ = 256;
		this.f_97727_ = 240;
	}

	@Override
	protected void m_7856_() {
		super.m_7856_();
		if (digimon == null) {
			m_7379_();
			return;
		}
		// Sent on every call to m_7856_, so one open menu can request "stats_menu" more than once.
		PacketTutorialUnlockRequest.request(player, "stats_menu");
		int x = this.f_97735_;
		int y = this.f_97736_;
		// Both buttons are 60 by 20 at x + 188, stacked 24 apart at y + 8 and y + 32.
		m_142416_(new DigiButton(x + 188, y + 8, 60, 20, Component.m_237113_("Evolution"),
				b -> f_96541_.m_91152_(new DigimonEvolutionScreen<>(f_97732_, player.m_150109_(), f_96539_))));
		m_142416_(new DigiButton(x + 188, y + 32, 60, 20, Component.m_237113_("Close"), b -> m_7379_()));
	}

	@Override
	protected void m_7286_(GuiGraphics g, float partialTicks, int mouseX, int mouseY) {
		int x = this.f_97735_;
		int y = this.f_97736_;
		// Images are drawn back to front: background, player inventory at (4, 152), Digimon
		// inventory at (180, 150), then the 32 by 32 sprite. Each later image covers the earlier
		// ones where they overlap.
		g.m_280163_(BG, x, y, 0, 0, f_97726_, f_97727_, 256, 256);
		g.m_280163_(PLAYER_INVENTORY_BG, x + 4, y + 152, 0, 0, 170, 84, 170, 84);
		g.m_280163_(DIGIMON_INVENTORY_BG, x + 180, y + 150, 0, 0, 72, 53, 72, 53);
		// The sprite file is named after the internal species name, so a name "agumon" reads
		// textures/sprites/agumon.png from the digimobs namespace.
		g.m_280163_(ResourceLocation.fromNamespaceAndPath("digimobs", "textures/sprites/" + digimon.getInternalDigimonName() + ".png"),
				x + 12, y + 12, 0, 0, 32, 32, 32, 32);

		line(g, digimon.setup.getTrueName(), x + 52, y + 12);
		line(g, digimon.getInternalDigimonName() + " / " + digimon.stats.getForm(), x + 52, y + 24);
		line(g, digimon.stats.getAttribute() + " / " + digimon.stats.getElement() + " / " + digimon.stats.getField(), x + 52, y + 36);
		line(g, "Level " + digimon.stats.getLevel() + "  Exp " + digimon.stats.getExp() + "/" + digimon.stats.getNeededExp(), x + 12, y + 54);
		// Both health values are cast to int, which drops the fraction, so 19.5 of 20.0 shows as
		// HP 19/20.
		line(g, "HP " + (int) digimon.m_21223_() + "/" + (int) digimon.m_21233_(), x + 12, y + 66);
		line(g, "EG " + digimon.stats.getEnergy() + "/" + digimon.stats.getMaxEnergy(), x + 12, y + 78);
		line(g, "Weight " + digimon.stats.getWeight() + "/" + digimon.stats.getMaxWeight(), x + 12, y + 90);
		line(g, "Age " + digimon.stats.getDigimonAge() + "  Bond " + digimon.stats.getBond(), x + 12, y + 102);
		line(g, "Attack " + digimon.stats.getAttack(), x + 128, y + 66);
		line(g, "Defense " + digimon.stats.getDefense(), x + 128, y + 78);
		line(g, "Sp. Attack " + digimon.stats.getSpecialAttack(), x + 128, y + 90);
		line(g, "Sp. Defense " + digimon.stats.getSpecialDefense(), x + 128, y + 102);
		line(g, "Speed " + digimon.stats.getSpeed() + "  Luck " + digimon.stats.getLuck(), x + 128, y + 114);
		line(g, "Slots " + digimon.digivolutions.getEmptySlots() + "  Chips " + digimon.stats.getBonusLimit(), x + 12, y + 114);
	}

	/** The labels are part of the background: nothing more is drawn over the panel. */
	@Override
	protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
	}

	/**
	 * Every stat line goes through here in white, 0xFFFFFF, with false as the last flag; the
	 * combat log passes true there instead.
	 */
	private void line(GuiGraphics g, String text, int x, int y) {
		g.m_280056_(f_96547_, text, x, y, 0xFFFFFF, false);
	}
}
