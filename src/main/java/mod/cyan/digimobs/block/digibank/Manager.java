/*
 * Keeps one inventory per player UUID in memory for the current server and saves them all together
 * in the overworld's saved data. Every call to get first checks whether the server has changed. On
 * a change it drops the map and, if a server is running, reads that world's file. A read fills the
 * map through load and hands back a Storage whose save writes the map back out. Inventories mark
 * the Storage dirty through setDirty, and get marks it on every fetch, because the caller may
 * change what it receives.
 */
package mod.cyan.digimobs.block.digibank;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Keeps one inventory per player UUID for the running server and saves them all together in the
 * overworld's saved data (file dataName()), so every dimension sees the same storage. A new
 * server (another world) starts from its own file. Whoever fetches an inventory may change it,
 * so each fetch marks the data for the next save.
 */
public abstract class Manager<T extends BigInventory> {
	/**
	 * The loaded inventories, each keyed by its owner.
	 */
	private final Map<UUID, T> inventories = new HashMap<>();
	/**
	 * Compared by identity to notice a new server.
	 */
	private MinecraftServer server;
	private Storage storage;

	protected abstract String dataName();

	protected abstract T create(UUID owner);

	protected abstract T create(CompoundTag tag);

	/** The player's inventory, made empty on first use. */
	public synchronized T get(UUID owner) {
		attach();
		T inventory = inventories.computeIfAbsent(owner, this::create);
		// Marks the data on every fetch, even one that only reads.
		setDirty();
		return inventory;
	}

	/** An inventory read from its saved form, box info included; not kept by the manager. */
	public T fromTag(CompoundTag tag) {
		// Box info is read after construction, because a subclass's field initialisers would
		// overwrite anything the constructor set.
		T inventory = create(tag);
		inventory.deserializeBoxInfo(tag.m_128469_("Info"));
		return inventory;
	}

	public void setDirty() {
		// With no server there is nothing to mark, so changes stay in memory only.
		if (storage != null)
			storage.m_77762_();
	}

	/**
	 * With no server, the map is cleared and storage is null, so inventories fetched then are
	 * never saved.
	 */
	private void attach() {
		MinecraftServer current = ServerLifecycleHooks.getCurrentServer();
		if (current == server)
			return;
		server = current;
		inventories.clear();
		storage = current == null ? null
				: current.m_129783_().m_8895_().m_164861_(this::load, Storage::new, dataName());
	}

	private Storage load(CompoundTag tag) {
		// Fills the map as a side effect; the Storage it returns carries no data of its own.
		ListTag list = tag.m_128437_("Inventories", Tag.TAG_COMPOUND);
		for (int i = 0; i < list.size(); i++) {
			T inventory = fromTag(list.m_128728_(i));
			// Entries without an owner are dropped.
			if (inventory.owner != null)
				inventories.put(inventory.owner, inventory);
		}
		return new Storage();
	}

	private class Storage extends SavedData {
		@Override
		public CompoundTag m_7176_(CompoundTag tag) {
			ListTag list = new ListTag();
			for (T inventory : inventories.values())
				list.add(inventory.serialize());
			tag.m_128365_("Inventories", list);
			return tag;
		}
	}
}
