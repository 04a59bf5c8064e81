/*
 * Holds one structure's NPC spawn table read from JSON: weighted species entries, a cap for each
 * job and a draw weight for each job. The constructor copies all three inputs into unmodifiable
 * collections and keeps the map order, so later changes to the caller's list or maps do not reach
 * the table. parseStringIntMap and DigimonSpawnEntry.fromJson read the JSON.
 */
package mod.cyan.digimobs.entities.npc;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * One structure's NPC spawn table: the species that may appear (weighted), how many NPCs of each
 * job the structure holds at most, and how likely each job is drawn.
 */
public class NPCSpawnData {
	public final List<DigimonSpawnEntry> digimon;
	public final Map<String, Integer> jobLimits;
	private final Map<String, Integer> jobWeights;

	public NPCSpawnData(List<DigimonSpawnEntry> digimon, Map<String, Integer> jobLimits, Map<String, Integer> jobWeights) {
		// List.copyOf rejects null elements, so every entry in digimon is non-null.
		this.digimon = List.copyOf(digimon);
		this.jobLimits = Collections.unmodifiableMap(new LinkedHashMap<>(jobLimits));
		this.jobWeights = Collections.unmodifiableMap(new LinkedHashMap<>(jobWeights));
	}

	/** A job not listed under job_weights weighs 1. */
	public int getJobWeight(String job) {
		return this.jobWeights.getOrDefault(job, 1);
	}

	/** Reads {"name": int, ...} under key, keeping the file's order; absent means empty. */
	public static Map<String, Integer> parseStringIntMap(JsonObject json, String key) {
		Map<String, Integer> map = new LinkedHashMap<>();
		if (json.has(key) && json.get(key).isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject(key).entrySet()) {
				// getAsInt throws on a value that is not a number. A non-object value under key
				// gives an empty map instead.
				map.put(entry.getKey(), entry.getValue().getAsInt());
			}
		}
		return map;
	}

	/** {"id": "agumon", "weight": 3}: a bare id is in the digimobs namespace; its path is the species id. */
	public static class DigimonSpawnEntry {
		public final ResourceLocation id;
		public final int weight;

		public DigimonSpawnEntry(ResourceLocation id, int weight) {
			this.id = id;
			this.weight = weight;
		}

		public static DigimonSpawnEntry fromJson(JsonObject json) {
			String raw = json.get("id").getAsString();
			// A raw id that contains a colon is used as it is, so "agumon" becomes
			// "digimobs:agumon" while "other:agumon" stays unchanged. A missing "weight" defaults
			// to 1.
			ResourceLocation id = ResourceLocation.m_135820_(raw.contains(":") ? raw : "digimobs:" + raw);
			if (id == null) throw new IllegalArgumentException("Invalid NPC species id: " + raw);
			int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
			return new DigimonSpawnEntry(id, weight);
		}
	}
}
