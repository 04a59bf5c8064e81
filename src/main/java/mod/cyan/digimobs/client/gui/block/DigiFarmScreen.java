/*
 * Reads farm state from the client copy of the player's data on every call, and only asks the
 * server to make changes. Building the screen makes one button per area, disables the locked ones
 * and requests the active area's contents. Choosing an area both selects it and requests it. The
 * listing is drawn each frame from whatever the client data holds at that moment.
 */
package mod.cyan.digimobs.client.gui.block;

import mod.cyan.digimobs.block.digifarm.DigiFarmAreaData;
import mod.cyan.digimobs.block.digifarm.DigiFarmAreas;
import mod.cyan.digimobs.block.digifarm.DigiFarmData;
import mod.cyan.digimobs.client.gui.DigiButton;
import mod.cyan.digimobs.network.NewDigimonNetwork;
import mod.cyan.digimobs.network.PacketDigiFarmOpenArea;
import mod.cyan.digimobs.network.PacketDigiFarmSelectArea;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * The DigiFarm screen: one button per farm area; an unlocked one becomes the active area
 * (PacketDigiFarmSelectArea) and is shown with the Digimon kept there (PacketDigiFarmOpenArea).
 * Locked areas cannot be chosen.
 */
public class DigiFarmScreen extends Screen {
	/**
	 * The area whose contents are listed; it can differ from the active area until the server's
	 * update arrives.
	 */
	private DigiFarmAreas shown;

	public DigiFarmScreen() {
		super(Component.m_237113_("DigiFarm"));
	}

	public static void open() {
		Minecraft.m_91087_().m_91152_(new DigiFarmScreen());
	}

	private DigiFarmData farm() {
		// Looked up fresh on each call, so it picks up updates the server sends while the screen
		// is open.
		return PlayerDataHandler.getInstance().getClientData(f_96541_.f_91074_.m_20148_()).getData(DigimobsPlayerData.class).getDigiFarm();
	}

	@Override
	protected void m_7856_() {
		// The buttons stack downward from 40 pixels above centre, 24 pixels apart.
		int y = f_96544_ / 2 - 40;
		for (DigiFarmAreas area : DigiFarmAreas.values()) {
			boolean unlocked = farm().isAreaUnlocked(area);
			DigiButton button = m_142416_(new DigiButton(f_96543_ / 2 - 60, y, 120, 20,
					Component.m_237113_(name(area) + (unlocked ? "" : " (locked)")), b -> choose(area)));
			// Locked areas stay listed but cannot be clicked.
			button.f_93623_ = unlocked;
			y += 24;
		}
		shown = farm().getActiveArea();
		// This runs again whenever the screen is rebuilt, such as on resize, so the request is
		// sent again each time.
		NewDigimonNetwork.CHANNEL.sendToServer(new PacketDigiFarmOpenArea(shown.name()));
	}

	private void choose(DigiFarmAreas area) {
		shown = area;
		NewDigimonNetwork.CHANNEL.sendToServer(new PacketDigiFarmSelectArea(area.name()));
		NewDigimonNetwork.CHANNEL.sendToServer(new PacketDigiFarmOpenArea(area.name()));
	}

	private static String name(DigiFarmAreas area) {
		// Keeps the first letter and lower-cases the rest, so an enum name ABC_DEF shows as
		// Abc_def.
		return area.name().charAt(0) + area.name().substring(1).toLowerCase();
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		m_280273_(graphics);
		int x = f_96543_ / 2, y = f_96544_ / 2 - 70;
		graphics.m_280137_(f_96547_, "Active area: " + name(farm().getActiveArea()), x, y, 0xFFFFFF);
		DigiFarmAreaData area = farm().getArea(shown);
		// With no data for the area yet, only the active-area line is drawn.
		if (area != null) {
			graphics.m_280137_(f_96547_, name(shown) + ": " + area.getStorage().getDigimon().size() + " Digimon", x, y + 12, 0xA0A0A0);
			int line = 0;
			for (CompoundTag digimon : area.getStorage().getDigimon())
				graphics.m_280137_(f_96547_, digimon.m_128461_("name"), x + 120, y + 40 + 10 * line++, 0xFFFFFF);
		}
		// The buttons are drawn last, over the text.
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean m_7043_() {
		// The game keeps running while this screen is open.
		return false;
	}
}
