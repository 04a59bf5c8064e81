/*
 * Lays out the vendor menu's 45 slots in a fixed order and moves stacks on shift-click. The
 * constructor adds the sell slot first, then eight StockSlots in two columns of four, then the
 * player's three inventory rows and the hotbar, so menu indices follow that order. The client
 * constructor reads the vendor's entity id from the buffer and looks it up in the player's level
 * before building the same layout.
 */
package mod.cyan.digimobs.client.gui.npc;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.init.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A vendor NPC's trade menu: slot 0 is the sell slot (the vendor's inventory slot 8), slots 1-8
 * show its stock (inventory slots 0-7, bought with the screen's buttons, not taken by hand), then
 * the player's inventory (9-35) and hotbar (36-44).
 */
public class ContainerVendor extends AbstractContainerMenu {
	/**
	 * These are exclusive bounds used by m_7648_: stock indices end before 9, and the player's 36
	 * slots end before 45.
	 */
	private static final int STOCK_END = 9;
	private static final int PLAYER_END = STOCK_END + 36;

	public DigimonEntity digimon;

	public ContainerVendor(int containerId, Inventory playerInventory, DigimonEntity digimon) {
		super(ModMenus.VENDOR.get(), containerId);
		this.digimon = digimon;
		this.m_38897_(new Slot(digimon.inventory, 8, 10, 118));
		for (int i = 0; i < 8; i++)
			this.m_38897_(new StockSlot(digimon.inventory, i, i < 4 ? 10 : 143, 30 + (i % 4) * 20));
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++)
				this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 48 + col * 18, 134 + row * 18));
		}
		for (int col = 0; col < 9; col++)
			this.m_38897_(new Slot(playerInventory, col, 48 + col * 18, 192));
	}

	/** The client's menu, on the vendor whose entity id the server sent. */
	public ContainerVendor(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
		// The entity id is read as one int from the start of the buffer, and the entity found
		// under it is cast to DigimonEntity.
		this(containerId, playerInventory, (DigimonEntity) playerInventory.f_35978_.m_9236_().m_6815_(buf.readInt()));
	}

	@Override
	public boolean m_6875_(Player player) {
		// Both conditions are checked on every call, and the 64.0 limit is inclusive.
		return digimon.m_6084_() && player.m_20280_(digimon) <= 64.0D;
	}

	/** Shift-click: the sell slot's stack back to the player, a player's stack into the sell slot. */
	@Override
	public ItemStack m_7648_(Player player, int index) {
		Slot slot = this.m_38853_(index);
		// Because && binds tighter than ||, this reads as: index in 1-8, or the slot is empty.
		if (index >= 1 && index < STOCK_END || !slot.m_6657_())
			return ItemStack.f_41583_;
		ItemStack stack = slot.m_7993_();
		// The copy is taken before the move, so the returned stack shows what the slot held, not
		// what is left.
		ItemStack original = stack.m_41777_();
		// The ranges are end-exclusive. From slot 0 the stack may go into 9 up to 45, and from a
		// player slot it may go only into 0 up to 1.
		boolean moved = index == 0 ? this.m_38903_(stack, STOCK_END, PLAYER_END, true) : this.m_38903_(stack, 0, 1, false);
		if (!moved)
			return ItemStack.f_41583_;
		// The move changed stack in place. An emptied stack is stored back as ItemStack.f_41583_.
		slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
		return original;
	}

	/** A stock slot shows what the vendor sells; nothing is put in or taken out by hand. */
	private static class StockSlot extends Slot {
		StockSlot(Container container, int slot, int x, int y) {
			super(container, slot, x, y);
		}

		@Override
		public boolean m_5857_(ItemStack stack) {
			return false;
		}

		@Override
		public boolean m_8010_(Player player) {
			return false;
		}
	}
}
