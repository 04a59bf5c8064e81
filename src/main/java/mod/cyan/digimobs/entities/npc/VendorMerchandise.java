/*
 * Gives a newly spawned NPC its first stock by calling VendorRestock.restock directly. This skips
 * the once-a-day check in tryRestock but still writes the restock time, so the day counts from
 * spawning.
 */
package mod.cyan.digimobs.entities.npc;

import mod.cyan.digimobs.entities.DigimonNPCEntity;

import net.minecraft.util.RandomSource;

/**
 * The first stock of a newly spawned NPC: a vendor fills slots 0 to 7 from the catalog of its job
 * (data/digimobs/npc/vendors/<job>.json); that stock lasts a game day before VendorRestock rerolls
 * it. NPCs whose job has no catalog get nothing.
 */
public final class VendorMerchandise {
	private VendorMerchandise() {
	}

	public static void apply(DigimonNPCEntity npc, RandomSource random) {
		VendorRestock.restock(npc, random);
	}
}
