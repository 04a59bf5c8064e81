/*
 * Loads equipment entries from JSON data files on each resource reload and serves them by item id
 * through static lookups. The game's reload hands the parsed files to m_5787_, which forwards them
 * to apply. apply builds a fresh map and swaps it into the volatile byItem in one assignment, so
 * readers on other threads see either the old table or the new one, never a half-built one. get
 * and getInt read that map for a stack. snapshotByItem copies the table out on the server, and
 * replaceClientData copies it in on the client.
 */
package mod.cyan.digimobs.item;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import mod.cyan.digimobs.Digimobs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Equipment a Digimon can wear, from {@code data/<namespace>/equipment/*.json}:
 * <pre>
 * { "item": "digimobs:azulongstaff", "slot": "weapon", "stats": { "level": 40, "attack": 30 } }
 * </pre>
 * "slot" is weapon, armor or accessory (inventory slots 0, 1, 2). "stats" are numbers by name:
 * "level" is the level a Digimon needs to keep the item on; the others are the bonuses the
 * Digimon's stats add up. One entry per item; the file read last wins. The server sends the
 * table to clients, which replace theirs with it.
 */
public class EquipmentDatabase extends SimpleJsonResourceReloadListener {
	public static final EquipmentDatabase INSTANCE = new EquipmentDatabase();
	/**
	 * Only these three names are accepted; any other slot value skips the file with a warning.
	 */
	private static final Set<String> SLOTS = Set.of("weapon", "armor", "accessory");
	/** What an item without equipment data gets. */
	public static final EquipmentEntry EMPTY = new EquipmentEntry(null, null, "", Map.of());

	/**
	 * Always replaced whole, never edited in place. It starts empty, so every lookup before the
	 * first reload returns EMPTY.
	 */
	private static volatile Map<ResourceLocation, EquipmentEntry> byItem = Map.of();

	public record EquipmentEntry(ResourceLocation fileId, ResourceLocation itemId, String slot, Map<String, Double> stats) {
		/**
		 * Only EMPTY, or an entry built with a null itemId, reports empty; every entry that apply
		 * loads has an item id.
		 */
		public boolean isEmpty() {
			return itemId == null;
		}
	}

	public EquipmentDatabase() {
		super(new GsonBuilder().create(), "equipment");
	}

	protected void apply(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
		Map<ResourceLocation, EquipmentEntry> loaded = new HashMap<>();
		for (Map.Entry<ResourceLocation, JsonElement> file : map.entrySet()) {
			try {
				JsonObject json = file.getValue().getAsJsonObject();
				// A missing "item" or "slot" key makes json.get return null, so the call throws. A
				// file that is not a JSON object also throws. In both cases the catch below logs
				// the error and skips that file.
				ResourceLocation itemId = new ResourceLocation(json.get("item").getAsString());
				// Lower-casing with Locale.ROOT lets "Weapon" match "weapon" whatever the system
				// locale is.
				String slot = json.get("slot").getAsString().toLowerCase(Locale.ROOT);
				if (!SLOTS.contains(slot)) {
					Digimobs.LOGGER.warn("Equipment file {} has unknown slot '{}'", file.getKey(), slot);
					continue;
				}
				Map<String, Double> stats = new HashMap<>();
				// "stats" is optional; without it the entry has an empty map and getInt returns 0
				// for every stat. A stat value that is not a number throws and drops the whole
				// file.
				if (json.has("stats")) {
					for (Map.Entry<String, JsonElement> stat : json.getAsJsonObject("stats").entrySet())
						stats.put(stat.getKey(), stat.getValue().getAsDouble());
				}
				loaded.put(itemId, new EquipmentEntry(file.getKey(), itemId, slot, stats));
			} catch (RuntimeException e) {
				Digimobs.LOGGER.error("Failed to load equipment file {}", file.getKey(), e);
			}
		}
		// The old map is dropped rather than merged, so an item whose file no longer exists has no
		// entry after the reload.
		byItem = loaded;
		Digimobs.LOGGER.info("Loaded {} equipment entries", loaded.size());
	}

	// Reload entry point called by the game; forwards to apply.
	@Override
	protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
		apply(map, manager, profiler);
	}

	/** The stack's equipment entry; EMPTY (never null) when it has none. */
	public static EquipmentEntry get(ItemStack stack) {
		if (stack.m_41619_())
			return EMPTY;
		// An item whose registry key is not in the table gets EMPTY, so callers never need a null
		// check.
		EquipmentEntry entry = byItem.get(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
		return entry == null ? EMPTY : entry;
	}

	/** A stat of the stack's equipment, rounded; 0 when it has no such stat. */
	public static int getInt(ItemStack stack, String stat) {
		Double value = get(stack).stats().get(stat);
		// Math.round, then a cast to int: 2.5 gives 3 and -2.5 gives -2. An absent stat, which
		// includes every stat of EMPTY, gives 0.
		return value == null ? 0 : (int) Math.round(value);
	}

	/** A copy of the table by item id, for sending to clients. */
	public static Map<ResourceLocation, EquipmentEntry> snapshotByItem() {
		// A new map, so callers cannot change the live table; the entry records and their stats
		// maps are shared, not copied.
		return new HashMap<>(byItem);
	}

	/** Client side: the table the server sent replaces the local one. */
	public static void replaceClientData(Map<ResourceLocation, EquipmentEntry> entries) {
		// The received map is copied before it is published, so later changes to the caller's map
		// do not reach lookups. It overwrites whatever the last local reload loaded.
		byItem = new HashMap<>(entries);
	}
}
