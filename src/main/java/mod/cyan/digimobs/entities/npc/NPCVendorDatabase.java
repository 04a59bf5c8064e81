/*
 * Loads vendor catalogs from JSON files under npc/vendors, keyed by each file's id. Each catalog
 * has a roll count and a list of weighted item entries. Every reload clears and rebuilds the map
 * and then bumps the version.
 */
package mod.cyan.digimobs.entities.npc;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mod.cyan.digimobs.Digimobs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

public class NPCVendorDatabase extends SimpleJsonResourceReloadListener {

	public static final NPCVendorDatabase INSTANCE = new NPCVendorDatabase();

	private final Map<ResourceLocation, VendorCatalogData> catalogs = new HashMap<>();

	private volatile int version = 0;

	public NPCVendorDatabase() {
		super(new GsonBuilder().create(), "npc/vendors");
	}

	@Override
	protected void m_5787_(Map<ResourceLocation, JsonElement> jsonMap, ResourceManager resourceManager, ProfilerFiller profiler) {
		catalogs.clear();

		for (Map.Entry<ResourceLocation, JsonElement> entry : jsonMap.entrySet()) {
			try {
				ResourceLocation key = entry.getKey();
				JsonObject json = GsonHelper.convertToJsonObject(entry.getValue(), "data");

				// The roll count defaults to 8 and is stored without any range check.
				int rolls = GsonHelper.getAsInt(json, "rolls", 8);
				List<VendorCatalogData.Entry> entries = new ArrayList<>();
				for (JsonElement el : GsonHelper.getAsJsonArray(json, "entries")) {
					JsonObject entryJson = el.getAsJsonObject();
					ResourceLocation itemId = ResourceLocation.parse(GsonHelper.getAsString(entryJson, "item"));
					// Count and weight both default to 1. An entry with a zero or negative value
					// in either is skipped silently; for example, weight 0 drops that item.
					int count = GsonHelper.getAsInt(entryJson, "count", 1);
					int weight = GsonHelper.getAsInt(entryJson, "weight", 1);
					if (weight <= 0 || count <= 0) {
						continue;
					}
					entries.add(new VendorCatalogData.Entry(itemId, count, weight));
				}

				// A file with no usable entries is not stored, so get returns null for it, just as
				// for an unknown id.
				if (!entries.isEmpty()) {
					catalogs.put(key, new VendorCatalogData(rolls, entries));
				} else {
					Digimobs.LOGGER.warn("Vendor catalog {} has no entries", key);
				}
			} catch (Exception ex) {
				Digimobs.LOGGER.error("Failed to load vendor catalog {}", entry.getKey(), ex);
			}
		}

		version++;
	}

	public static VendorCatalogData get(ResourceLocation id) {
		return INSTANCE.catalogs.get(id);
	}

	public static int getVersion() {
		return INSTANCE.version;
	}
}
