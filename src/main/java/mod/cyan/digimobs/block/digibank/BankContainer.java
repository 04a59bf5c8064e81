/*
 * Builds the DigiBank menu over a player's BankInventory. The first 54 slots read through one
 * PageView, which works out its offset into the bank from the current page on every access, so
 * turning the page changes what those slots show without rebuilding them. Shift-clicks move stacks
 * between the shown box and the player's inventory using a two-pass merge. On the client, the menu
 * is built from a bank read out of bytes; that bank is not kept by the manager.
 */
package mod.cyan.digimobs.block.digibank;

import java.util.UUID;

import mod.cyan.digimobs.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The DigiBank menu: the 54 slots of the bank's current box (slots 0-53), then the player's
 * inventory (54-80) and hotbar (81-89). Changing the page changes which box the first 54 slots
 * show. In release mode the client picks V-Pets to release and sends them to the server.
 */
public class BankContainer extends AbstractContainerMenu {
	/**
	 * One box per page: 54 slots, 6 rows of 9.
	 */
	private static final int BANK_SLOTS = BigInventory.PAGE_SIZE;
	/**
	 * 27 inventory slots plus 9 hotbar slots.
	 */
	private static final int PLAYER_SLOTS = 36;

	/**
	 * The whole bank, every box; the slots only ever see the current box of it.
	 */
	public final BankInventory inv;
	/** The bank block the menu was opened from, when known. */
	public BlockPos bankPos;
	public boolean release;
	/** Whose bank release mode was turned on for. */
	public UUID releaseOwner;

	/**
	 * The slots sit on an 18-pixel grid starting at x 8. Box rows begin at y 18, inventory rows at
	 * y 140 and the hotbar at y 198. The inventory rows use indices 9-35 and the hotbar uses 0-8,
	 * so, for example, inventory row 1, column 2 is index 2+9+9 = 20, drawn at (44, 158).
	 */
	public BankContainer(int containerId, Inventory playerInventory, BankInventory inv) {
		super(ModBlocks.pcContainer, containerId);
		this.inv = inv;
		// A single view serves all 54 slots, and each slot's index is added to page*54 at the time
		// of access.
		Container page = new PageView();
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 9; col++)
				this.m_38897_(new Slot(page, col + row * 9, 8 + col * 18, 18 + row * 18));
		}
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++)
				this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 140 + row * 18));
		}
		for (int col = 0; col < 9; col++)
			this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, 198));
	}

	/** The client's menu, on the copy of the bank the server sent (BigInventory.makeBuffer). */
	public BankContainer(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
		// The bytes hold a saved bank. fromTag builds it with its box info, and the manager does
		// not keep it.
		this(containerId, playerInventory, BankManager.INSTANCE.fromTag(buf.m_130260_()));
	}

	public void gotoInventoryPage(int page) {
		// The slots read through PageView, so moving the page alone retargets all 54 bank slots.
		inv.setPage(page);
		this.m_38946_();
	}

	public void changeName(int page, String name) {
		// An out-of-range page or a null name changes nothing.
		if (page < 0 || page >= inv.boxes.length || name == null)
			return;
		inv.boxes[page] = name;
		inv.m_6596_();
	}

	public void setRelease(boolean release, UUID owner) {
		this.release = release;
		this.releaseOwner = owner;
	}

	@Override
	public boolean m_6875_(Player player) {
		return true;
	}

	/** Shift-click: between the shown box and the player's inventory. */
	@Override
	public ItemStack m_7648_(Player player, int index) {
		// A click on a bank slot (below 54) sends the stack to slots 54-89; any other slot sends
		// it into the shown box, 0-53. The result is a copy of the stack as it was before a move,
		// or EMPTY when nothing moved.
		Slot slot = this.m_38853_(index);
		if (!slot.m_6657_())
			return ItemStack.f_41583_;
		ItemStack stack = slot.m_7993_();
		ItemStack original = stack.m_41777_();
		boolean moved = index < BANK_SLOTS ? moveTo(stack, BANK_SLOTS, BANK_SLOTS + PLAYER_SLOTS)
				: moveTo(stack, 0, BANK_SLOTS);
		if (!moved)
			return ItemStack.f_41583_;
		// A stack that was fully moved leaves the clicked slot empty; otherwise the remainder
		// stays there.
		slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
		return original;
	}

	/** Merges into matching stacks, then fills empty slots, in [from, to). */
	private boolean moveTo(ItemStack stack, int from, int to) {
		// The first pass tops up matching stacks. The room in a slot is the smaller of the stack
		// and slot limits, minus its count. For example, 60 held with limit 64 gives room 4, so a
		// moved stack of 10 puts 4 there and keeps 6.
		int before = stack.m_41613_();
		for (int i = from; i < to && !stack.m_41619_(); i++) {
			Slot target = this.m_38853_(i);
			ItemStack there = target.m_7993_();
			if (!there.m_41619_() && ItemStack.m_150942_(there, stack)) {
				int room = Math.min(there.m_41741_(), target.m_6641_()) - there.m_41613_();
				if (room > 0) {
					int move = Math.min(room, stack.m_41613_());
					there.m_41769_(move);
					stack.m_41774_(move);
					target.m_6654_();
				}
			}
		}
		// The second pass puts what is left into empty slots that accept it, each taking at most
		// one full stack.
		for (int i = from; i < to && !stack.m_41619_(); i++) {
			Slot target = this.m_38853_(i);
			if (!target.m_6657_() && target.m_5857_(stack)) {
				int move = Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), target.m_6641_()));
				target.m_5852_(stack.m_41620_(move));
			}
		}
		// Counts as moved when any items went, so a partial move still updates the clicked slot.
		return stack.m_41613_() != before;
	}

	/** The bank's current box as a 54-slot container. */
	private class PageView implements Container {
		/**
		 * For example, page 2 maps view slots 0-53 to bank slots 108-161.
		 */
		private int base() {
			return inv.getPage() * BANK_SLOTS;
		}

		public int m_6643_() {
			return BANK_SLOTS;
		}

		public boolean m_7983_() {
			for (int i = 0; i < BANK_SLOTS; i++) {
				if (!m_8020_(i).m_41619_())
					return false;
			}
			return true;
		}

		public ItemStack m_8020_(int slot) {
			return inv.m_8020_(base() + slot);
		}

		public ItemStack m_7407_(int slot, int count) {
			return inv.m_7407_(base() + slot, count);
		}

		public ItemStack m_8016_(int slot) {
			return inv.m_8016_(base() + slot);
		}

		public void m_6836_(int slot, ItemStack stack) {
			inv.m_6836_(base() + slot, stack);
		}

		public void m_6596_() {
			inv.m_6596_();
		}

		public boolean m_6542_(Player player) {
			return true;
		}

		/**
		 * Clears only the current box; the other boxes keep their stacks.
		 */
		public void m_6211_() {
			for (int i = 0; i < BANK_SLOTS; i++)
				inv.m_6836_(base() + i, ItemStack.f_41583_);
		}
	}
}
