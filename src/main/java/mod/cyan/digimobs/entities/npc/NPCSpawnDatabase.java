/*
 * Loads structure-specific NPC spawn data from JSON files under npc/spawning, keyed by a structure
 * id rebuilt from each file's path. Each reload clears the map, parses every file independently
 * and then increments the version, so readers can notice that the data changed. Lookups go through
 * static methods on the single INSTANCE.
 */
package mod.cyan.digimobs.entities.npc;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mod.cyan.digimobs.Digimobs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Datapack loader for structure-specific NPC spawns. Files live at
 * {@code npc/spawning/<structure namespace>/<structure path>.json}.
 */
public class NPCSpawnDatabase extends SimpleJsonResourceReloadListener {

	public static final NPCSpawnDatabase INSTANCE = new NPCSpawnDatabase();

	private final Map<ResourceLocation, NPCSpawnData> spawnData = new HashMap<>();

	private volatile int version = 0;

	public NPCSpawnDatabase() {
		super(new GsonBuilder().create(), "npc/spawning");
	}

	@Override
	protected void m_5787_(Map<ResourceLocation, JsonElement> jsonMap, ResourceManager resourceManager, ProfilerFiller profiler) {
		// Clearing first ensures that spawn files removed from the datapacks do not survive a
		// reload.
		spawnData.clear();

		for (Map.Entry<ResourceLocation, JsonElement> entry : jsonMap.entrySet()) {
			try {
				ResourceLocation originalKey = entry.getKey();
				// The path must have exactly two segments; for example, "minecraft/village_plains"
				// maps to minecraft:village_plains. The file's own namespace is dropped, so files
				// in different namespaces with the same path write to the same key, and one
				// replaces the other. A deeper path such as "a/b/c" is warned about and skipped.
				String[] parts = originalKey.getPath().split("/");
				if (parts.length != 2) {
					Digimobs.LOGGER.warn("Invalid NPC spawn file path: {}", originalKey);
					continue;
				}

				String namespace = parts[0];
				String path = parts[1];
				ResourceLocation structureKey = ResourceLocation.fromNamespaceAndPath(namespace, path);

				JsonObject json = GsonHelper.convertToJsonObject(entry.getValue(), "data");

				List<NPCSpawnData.DigimonSpawnEntry> digimon = new ArrayList<>();
				// An element that is not a JSON object throws, and the catch below then drops the
				// whole file rather than just that entry.
				for (JsonElement el : GsonHelper.getAsJsonArray(json, "digimon")) {
					digimon.add(NPCSpawnData.DigimonSpawnEntry.fromJson(el.getAsJsonObject()));
				}

				Map<String, Integer> jobLimits = NPCSpawnData.parseStringIntMap(json, "job_limits");
				Map<String, Integer> jobWeights = NPCSpawnData.parseStringIntMap(json, "job_weights");

				spawnData.put(structureKey, new NPCSpawnData(digimon, jobLimits, jobWeights));
			} catch (Exception e) {
				Digimobs.LOGGER.error("Failed to parse NPC spawn data for {}", entry.getKey(), e);
			}
		}

		// The version is bumped even when every file failed or was skipped.
		version++;
	}

	/** Lookup spawn data for a structure. Returns null if none registered. */
	public static NPCSpawnData getSpawnsForStructure(ResourceLocation structureId) {
		return INSTANCE.spawnData.get(structureId);
	}

	/** Unmodifiable view of the structures that have spawn data registered. */
	public static Set<ResourceLocation> getStructureIds() {
		// This is a view rather than a copy, so it reflects the map's contents after later
		// reloads.
		return Collections.unmodifiableSet(INSTANCE.spawnData.keySet());
	}

	/**
	 * Version of the most recently loaded NPC spawn dataset. Bumped on every reload.
	 */
	public static int getVersion() {
		return INSTANCE.version;
	}
}
