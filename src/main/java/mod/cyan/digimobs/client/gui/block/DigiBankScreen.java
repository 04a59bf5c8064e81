/*
 * Keeps view state on the client (sort type, stat, order and the picked slots) and applies each
 * change to the menu as well as sending it, so the screen updates without waiting for the server.
 * refresh rebuilds every changing label and the visibility of buttons from that state, so it runs
 * after each change. Page changes clear the picks, because picks are slot indexes of the shown
 * box.
 */
package mod.cyan.digimobs.client.gui.block;

import java.util.Set;
import java.util.TreeSet;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.block.digibank.BankContainer;
import mod.cyan.digimobs.block.digibank.BankSorter;
import mod.cyan.digimobs.client.gui.DigiButton;
import mod.cyan.digimobs.network.PacketDigiBank;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The DigiBank screen over a BankContainer: the shown box (its name, its V-Pets also listed with
 * name and level) and the player's inventory. The buttons change the box, rename it, sort it,
 * release V-Pets, toggle auto-send and bind the bank; each sends its PacketDigiBank message. In
 * release mode a click on a V-Pet of the box picks it for release instead of taking it.
 */
public class DigiBankScreen extends AbstractContainerScreen<BankContainer> {
	/**
	 * The box fills menu slots 0 to 53; release picking and the side list scan only these.
	 */
	private static final int BANK_SLOTS = 54;

	/**
	 * Slot indexes of the shown box picked for release. A TreeSet keeps them in ascending order
	 * with no duplicates.
	 */
	private final Set<Integer> picked = new TreeSet<>();
	/**
	 * The sorting choice lives only here and is sent with the Sort Box request.
	 */
	private BankSorter.SortType sortType = BankSorter.SortType.NAME;
	private BankSorter.Stat stat = BankSorter.Stat.AGE;
	private boolean descending;
	private EditBox name;
	private DigiButton sortButton, statButton, orderButton, releaseButton, confirmButton, autoButton;

	public DigiBankScreen(BankContainer menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		// Panel height of 222, which the base screen uses with the width to place the panel.
		this.f_97727_ = 222;
	}

	private int page() {
		return f_97732_.inv.getPage();
	}

	@Override
	protected void m_7856_() {
		super.m_7856_();
		// The controls form a column 6 pixels right of the panel, starting level with its top.
		int x = f_97735_ + f_97726_ + 6, y = f_97736_;
		// setPage refuses pages out of range, so these buttons do nothing at the first or last
		// box.
		m_142416_(new DigiButton(x, y, 38, 18, Component.m_237113_("<"), b -> setPage(page() - 1)));
		m_142416_(new DigiButton(x + 42, y, 38, 18, Component.m_237113_(">"), b -> setPage(page() + 1)));
		name = m_142416_(new EditBox(f_96547_, x, y + 22, 100, 18, Component.m_237113_("Box name")));
		// Box names typed into the field are capped at 32 characters.
		name.m_94199_(32);
		name.m_94144_(f_97732_.inv.boxes[page()]);
		m_142416_(new DigiButton(x, y + 44, 100, 18, Component.m_237113_("Rename"), b -> rename()));
		// These buttons start without labels; refresh fills in every label that can change.
		sortButton = m_142416_(new DigiButton(x, y + 70, 100, 18, Component.m_237119_(), b -> { sortType = sortType.next(); refresh(); }));
		statButton = m_142416_(new DigiButton(x, y + 92, 100, 18, Component.m_237119_(), b -> { stat = stat.next(); refresh(); }));
		orderButton = m_142416_(new DigiButton(x, y + 114, 100, 18, Component.m_237119_(), b -> { descending = !descending; refresh(); }));
		m_142416_(new DigiButton(x, y + 136, 100, 18, Component.m_237113_("Sort Box"), b -> sort()));
		releaseButton = m_142416_(new DigiButton(x, y + 162, 100, 18, Component.m_237119_(), b -> toggleRelease()));
		confirmButton = m_142416_(new DigiButton(x, y + 184, 100, 18, Component.m_237119_(), b -> release()));
		autoButton = m_142416_(new DigiButton(x, y + 210, 100, 18, Component.m_237119_(), b -> toggleAuto()));
		m_142416_(new DigiButton(x, y + 232, 100, 18, Component.m_237113_("Bind"), b -> send(new PacketDigiBank(PacketDigiBank.BIND))));
		// Has to run after all the buttons exist, since it writes to each of them.
		refresh();
	}

	private void refresh() {
		sortButton.m_93666_(Component.m_237113_("Sort: " + sortType.getLabel()));
		statButton.m_93666_(Component.m_237113_("Stat: " + stat.getLabel()));
		// The stat choice only matters, and is only shown, when sorting by stat.
		statButton.f_93624_ = sortType == BankSorter.SortType.STAT;
		orderButton.m_93666_(Component.m_237113_(descending ? "Descending" : "Ascending"));
		releaseButton.m_93666_(Component.m_237113_("Release: " + (f_97732_.release ? "On" : "Off")));
		confirmButton.m_93666_(Component.m_237113_("Release " + picked.size()));
		// Confirm shows only in release mode and is clickable only when at least one slot is
		// picked.
		confirmButton.f_93624_ = f_97732_.release;
		confirmButton.f_93623_ = !picked.isEmpty();
		autoButton.m_93666_(Component.m_237113_("Auto-send: " + (f_97732_.inv.autoToBank ? "On" : "Off")));
	}

	private void send(PacketDigiBank packet) {
		Digimobs.packets.sendToServer(packet);
	}

	private void setPage(int page) {
		// A page below zero or past the last box is ignored; for example, page -1 from the <
		// button on box 0.
		if (page < 0 || page >= f_97732_.inv.boxes.length)
			return;
		// The client menu switches at once, and the SETPAGE message with the page as P makes the
		// server follow.
		f_97732_.gotoInventoryPage(page);
		PacketDigiBank packet = new PacketDigiBank(PacketDigiBank.SETPAGE);
		packet.data.m_128405_("P", page);
		send(packet);
		// The picks are slot indexes of the old box, so they are dropped.
		picked.clear();
		name.m_94144_(f_97732_.inv.boxes[page]);
		refresh();
	}

	private void rename() {
		PacketDigiBank packet = new PacketDigiBank(PacketDigiBank.RENAME);
		packet.data.m_128405_("P", page());
		packet.data.m_128359_("N", name.m_94155_());
		send(packet);
		// The menu is given the new name at once, not after a server reply.
		f_97732_.changeName(page(), name.m_94155_());
	}

	private void sort() {
		PacketDigiBank packet = new PacketDigiBank(PacketDigiBank.SORT);
		// Sends the enum names and the order flag, for example S=STAT, X=AGE, D=true; the server
		// does the sorting.
		packet.data.m_128359_("S", sortType.name());
		packet.data.m_128359_("X", stat.name());
		packet.data.m_128379_("D", descending);
		send(packet);
	}

	private void toggleRelease() {
		// Flips release mode locally first. The message then carries T=true to mark a toggle and R
		// with the new state.
		f_97732_.setRelease(!f_97732_.release, f_97732_.inv.owner);
		// Entering or leaving release mode always starts with no picks.
		picked.clear();
		PacketDigiBank packet = new PacketDigiBank(PacketDigiBank.RELEASE, f_97732_.inv.owner);
		packet.data.m_128379_("T", true);
		packet.data.m_128379_("R", f_97732_.release);
		send(packet);
		refresh();
	}

	/** Releases the picked V-Pets of the shown box and leaves release mode. */
	private void release() {
		PacketDigiBank packet = new PacketDigiBank(PacketDigiBank.RELEASE, f_97732_.inv.owner);
		// T=false marks an actual release rather than a toggle.
		packet.data.m_128379_("T", false);
		packet.data.m_128379_("R", false);
		packet.data.m_128405_("page", page());
		for (int slot : picked)
			packet.data.m_128379_("val" + slot, true);
		send(packet);
		f_97732_.setRelease(false, f_97732_.inv.owner);
		// Cleared only after the message is built, because building it reads the picks.
		picked.clear();
		refresh();
	}

	private void toggleAuto() {
		// Flipped locally, then the new value is sent as A.
		f_97732_.inv.autoToBank = !f_97732_.inv.autoToBank;
		PacketDigiBank packet = new PacketDigiBank(PacketDigiBank.TOGGLEAUTO);
		packet.data.m_128379_("A", f_97732_.inv.autoToBank);
		send(packet);
		refresh();
	}

	/** In release mode a click on a filled slot of the box picks or unpicks it. */
	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		// Outside release mode, clicks go to normal slot handling.
		if (f_97732_.release) {
			for (int i = 0; i < BANK_SLOTS; i++) {
				Slot slot = f_97732_.m_38853_(i);
				// The mouse position relative to the slot's corner; a hit lies inside its 16 by 16
				// area. For example, a slot at 8,18 in a panel at 100,50 takes mouse x 108 to 123.
				double x = mouseX - f_97735_ - slot.f_40220_, y = mouseY - f_97736_ - slot.f_40221_;
				if (x >= 0 && x < 16 && y >= 0 && y < 16) {
					// Removing an already picked slot unpicks it. An empty slot is never picked,
					// yet the click on it is still consumed.
					if (slot.m_6657_() && !picked.remove(i))
						picked.add(i);
					refresh();
					// Consumed here, so the stack is not picked up while in release mode.
					return true;
				}
			}
		}
		return super.m_6375_(mouseX, mouseY, button);
	}

	@Override
	protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		// Only the dimmed backdrop is drawn; no panel texture.
		m_280273_(graphics);
	}

	/** The box's name and page, the inventory's label, and beside the panel the box's contents by slot, name and level. */
	@Override
	protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
		// The page is shown one-based: page 0 of 8 boxes reads (1/8).
		graphics.m_280056_(f_96547_, f_97732_.inv.boxes[page()] + " (" + (page() + 1) + "/" + f_97732_.inv.boxes.length + ")", 8, 6, 0x404040, false);
		graphics.m_280056_(f_96547_, "Inventory", 8, 128, 0x404040, false);
		int line = 0;
		for (int i = 0; i < BANK_SLOTS; i++) {
			ItemStack stack = f_97732_.m_38853_(i).m_7993_();
			if (!stack.m_41619_())
				graphics.m_280056_(f_96547_, i + ": " + describe(stack) + (picked.contains(i) ? " *" : ""), -150, line++ * 10, 0xFFFFFF, false);
		}
	}

	/** A V-Pet's Digimon by the name and level it was stored with; any other stack by its name. */
	private static String describe(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		// A stack with no tag, or with no digimon entry, is named by its display name.
		if (tag == null || !tag.m_128441_("digimon"))
			return stack.m_41786_().getString();
		// Reads digimon, then Stats, then Level; any missing part reads as an empty compound, so
		// the level shows 0.
		return tag.m_128461_("name") + " Lv " + tag.m_128469_("digimon").m_128469_("Stats").m_128451_("Level");
	}

	@Override
	public boolean m_7043_() {
		// The game keeps running while this screen is open.
		return false;
	}
}
