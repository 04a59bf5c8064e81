/*
 * Supplies the DigiBank's inventories to the shared Manager logic. It names the saved data file
 * and builds a BankInventory for a new owner or from a saved tag.
 */
package mod.cyan.digimobs.block.digibank;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/** Every player's DigiBank, saved server-wide as "digimobs_banks". */
public class BankManager extends Manager<BankInventory> {
	/**
	 * One instance shared by server menus and client menus alike.
	 */
	public static final BankManager INSTANCE = new BankManager();

	@Override
	protected String dataName() {
		return "digimobs_banks";
	}

	@Override
	protected BankInventory create(UUID owner) {
		return new BankInventory(this, owner);
	}

	@Override
	protected BankInventory create(CompoundTag tag) {
		return new BankInventory(this, tag);
	}
}
