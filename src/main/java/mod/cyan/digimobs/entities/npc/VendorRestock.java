/*
 * Rolls a vendor NPC's stock from its job's catalog and writes the game time of each roll into the
 * NPC's persistent data. tryRestock checks that time before calling restock. restock resolves the
 * catalog and fills the slots, and pick makes each weighted draw.
 */
package mod.cyan.digimobs.entities.npc;

import java.util.List;

import mod.cyan.digimobs.entities.DigimonNPCEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Refills a vendor's stock (inventory slots 0 to 7; slot 8 is the sell slot) from the catalog
 * named after its job, data/digimobs/npc/vendors/<job>.json. A vendor restocks once per game day:
 * the first time a player opens its shop, then whenever a day has passed since the last restock.
 * Jobs without a catalog keep whatever stock they have.
 */
public final class VendorRestock {
	private static final String LAST_RESTOCK = "DigimobsVendorRestock";
	/** One Minecraft day. */
	private static final long RESTOCK_INTERVAL_TICKS = 24000L;
	private static final int STOCK_SLOTS = 8;

	private VendorRestock() {
	}

	/** Returns true when the stock was rerolled. */
	public static boolean tryRestock(DigimonNPCEntity npc) {
		if (npc == null || npc.m_9236_().f_46443_) return false;
		CompoundTag data = npc.getPersistentData();
		// A missing stamp always restocks; otherwise a full day must pass. For a stamp at 10000, a
		// call at 33999 is refused and one at 34000 rolls.
		if (data.m_128441_(LAST_RESTOCK) && npc.m_9236_().m_46467_() - data.m_128454_(LAST_RESTOCK) < RESTOCK_INTERVAL_TICKS) {
			return false;
		}
		return restock(npc, npc.m_217043_());
	}

	/**
	 * Rerolls the stock now, whatever the time, and counts the day from here. Returns false for a
	 * job without a catalog.
	 */
	static boolean restock(DigimonNPCEntity npc, RandomSource random) {
		String job = NPCRecruitment.normalizeJob(npc.npcsetup.getJob());
		if (job.isEmpty()) return false;
		VendorCatalogData catalog = NPCVendorDatabase.get(new ResourceLocation("digimobs", job));
		if (catalog == null) return false;
		// The stamp is written only after a catalog is found, so a job without a catalog never
		// records a restock.
		npc.getPersistentData().m_128356_(LAST_RESTOCK, npc.m_9236_().m_46467_());

		// rolls is clamped to 0..8, and slots from rolls up to 7 are set empty: with rolls 3,
		// slots 3 to 7 are cleared. A draw that yields no registered item also leaves its slot
		// empty.
		int rolls = Math.max(0, Math.min(STOCK_SLOTS, catalog.rolls));
		for (int slot = 0; slot < STOCK_SLOTS; slot++) {
			ItemStack stock = ItemStack.f_41583_;
			if (slot < rolls) {
				VendorCatalogData.Entry entry = pick(catalog.entries, random);
				Item item = entry == null ? null : ForgeRegistries.ITEMS.getValue(entry.item);
				if (item != null && item != Items.f_41852_) stock = new ItemStack(item, entry.count);
			}
			npc.inventory.m_6836_(slot, stock);
		}
		return true;
	}

	/** Weighted draw; entries always weigh at least 1 (the loader drops the rest). */
	private static VendorCatalogData.Entry pick(List<VendorCatalogData.Entry> entries, RandomSource random) {
		int total = 0;
		for (VendorCatalogData.Entry entry : entries) total += entry.weight;
		if (total <= 0) return null;
		// Walks the cumulative weights: with weights 2 and 3, rolls 0–1 pick the first entry and
		// rolls 2–4 the second.
		int roll = random.m_188503_(total);
		for (VendorCatalogData.Entry entry : entries) {
			roll -= entry.weight;
			if (roll < 0) return entry;
		}
		return null;
	}
}
