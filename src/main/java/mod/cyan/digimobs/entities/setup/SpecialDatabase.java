/*
 * Loads the JSON files of the "specials" resource directory into lookup tables of special entries,
 * keyed both by normalized id and by source file location. The reload callback parses every file
 * into fresh local maps, applying defaults and logging a warning instead of failing on bad values,
 * then publishes both maps at once through volatile fields. The static getters read whichever maps
 * were last published and return the EMPTY sentinel on a miss, so they are usable before any
 * reload has run.
 */
package mod.cyan.digimobs.entities.setup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.setup.helpers.AEF;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * The constructor is private, so INSTANCE is the only listener; its reload pass is what fills the
 * static maps, and every lookup returns EMPTY until that pass has run.
 */
public final class SpecialDatabase extends SimpleJsonResourceReloadListener {
	private static final Gson GSON = new Gson();
	public static final SpecialDatabase INSTANCE = new SpecialDatabase();
	/**
	 * Both maps start empty and are replaced wholesale, never mutated, so a reader sees either the
	 * old or the new complete table.
	 */
	private static volatile Map<String, SpecialEntry> BY_ID = Collections.emptyMap();
	private static volatile Map<ResourceLocation, SpecialEntry> BY_FILE_ID = Collections.emptyMap();

	public enum TargetType { ENEMY, SELF, SELF_AND_ALLIES }

	public record SpecialEntry(
			ResourceLocation fileId,
			String id,
			String name,
			int egCost,
			boolean dealsDamage,
			int vLow,
			int vMid,
			int vHigh,
			int mLow,
			int mMid,
			int mHigh,
			AEF.AefTypes element,
			String description,
			List<String> statusEffects,
			TargetType targetType,
			int radius
	) {
		/**
		 * Its empty id makes isEmpty true, which is how has() and callers tell a miss from a real
		 * entry.
		 */
		public static final SpecialEntry EMPTY = new SpecialEntry(
				ResourceLocation.fromNamespaceAndPath("digimobs", "empty"),
				"",
				"",
				0,
				false,
				0,
				0,
				0,
				0,
				0,
				0,
				AEF.AefTypes.FREE,
				"",
				List.of(),
				TargetType.ENEMY,
				0
		);

		public boolean isEmpty() {
			return id.isEmpty();
		}

		/**
		 * Picks a tier by threshold: 49 or below (including negatives) gives vLow, 50 gives vMid,
		 * 100 or above gives vHigh; getM uses the same cut-offs.
		 */
		public int getV(int specialAttack) {
			if (specialAttack <= 49) return vLow;
			if (specialAttack <= 99) return vMid;
			return vHigh;
		}

		public int getM(int specialAttack) {
			if (specialAttack <= 49) return mLow;
			if (specialAttack <= 99) return mMid;
			return mHigh;
		}
	}

	private SpecialDatabase() {
		super(GSON, "specials");
	}

	@Override
	protected void m_5787_(Map<ResourceLocation, JsonElement> objects, ResourceManager resourceManager, ProfilerFiller profiler) {
		// Building into locals and swapping only at the end keeps lookups from ever seeing a
		// half-loaded table.
		Map<String, SpecialEntry> byId = new HashMap<>();
		Map<ResourceLocation, SpecialEntry> byFileId = new HashMap<>();
		for (Map.Entry<ResourceLocation, JsonElement> file : objects.entrySet()) {
			ResourceLocation fileId = file.getKey();
			JsonElement json = file.getValue();

			if (json == null || !json.isJsonObject()) {
				Digimobs.LOGGER.warn("Skipping special file {} because root is not a JSON object.", fileId);
				continue;
			}

			JsonObject root = json.getAsJsonObject();
			// The id is lowercased and trimmed so that it matches the keys that get() normalizes
			// the same way; files whose id ends up empty are skipped entirely.
			String id = normalize(GsonHelper.m_13851_(root, "id", fileId.m_135815_()));
			if (id.isEmpty()) {
				Digimobs.LOGGER.warn("Skipping special file {} because id is empty.", fileId);
				continue;
			}

			String name = GsonHelper.m_13851_(root, "name", id);
			String description = GsonHelper.m_13851_(root, "description", "");
			// A negative cost is clamped to zero.
			int egCost = Math.max(0, GsonHelper.m_13824_(root, "eg_cost", 0));
			boolean dealsDamage = GsonHelper.m_13855_(root, "deals_damage", true);
			AEF.AefTypes element = parseElement(GsonHelper.m_13851_(root, "element", "free"), fileId);
			JsonObject v = GsonHelper.m_13841_(root, "v", new JsonObject());

			// Missing tiers inherit the tier below: with only low 5, mid and high are also 5; with
			// only mid 7, low is 0 and high is 7.
			int vLow = GsonHelper.m_13824_(v, "low", 0);
			int vMid = GsonHelper.m_13824_(v, "mid", vLow);
			int vHigh = GsonHelper.m_13824_(v, "high", vMid);
			JsonObject m = GsonHelper.m_13841_(root, "m", new JsonObject());
			int mLow = GsonHelper.m_13824_(m, "low", 0);
			int mMid = GsonHelper.m_13824_(m, "mid", mLow);
			int mHigh = GsonHelper.m_13824_(m, "high", mMid);
			List<String> statusEffects = parseStatusEffects(root, fileId);
			TargetType targetType = parseTargetType(GsonHelper.m_13851_(root, "target", "enemy"), fileId);
			// Defaults to 8 when absent; negative values become 0.
			int radius = Math.max(0, GsonHelper.m_13824_(root, "radius", 8));

			SpecialEntry entry = new SpecialEntry(
					fileId,
					id,
					name,
					egCost,
					dealsDamage,
					vLow,
					vMid,
					vHigh,
					mLow,
					mMid,
					mHigh,
					element,
					description,
					statusEffects,
					targetType,
					radius
			);

			// A later file with the same id replaces the earlier one in byId, but both files stay
			// reachable in byFileId; which one wins follows the iteration order of the incoming
			// map.
			SpecialEntry previous = byId.put(id, entry);
			if (previous != null) {
				Digimobs.LOGGER.warn("Duplicate special id '{}' found in {}. Replacing previous entry from {}.", id, fileId, previous.fileId());
			}
			byFileId.put(fileId, entry);
		}

		// Unmodifiable wrappers stop callers of snapshot() from altering the shared table.
		BY_ID = Collections.unmodifiableMap(byId);
		BY_FILE_ID = Collections.unmodifiableMap(byFileId);
		Digimobs.LOGGER.info("Loaded {} special entries.", BY_ID.size());
	}

	private static TargetType parseTargetType(String value, ResourceLocation fileId) {
		if (value == null || value.isBlank()) return TargetType.ENEMY;
		// Matching ignores case and surrounding spaces, and three spellings map to
		// SELF_AND_ALLIES.
		return switch (value.trim().toLowerCase(Locale.ROOT)) {
			case "enemy" -> TargetType.ENEMY;
			case "self" -> TargetType.SELF;
			case "self_and_allies", "self+allies", "allies" -> TargetType.SELF_AND_ALLIES;
			default -> {
				Digimobs.LOGGER.warn("Special file {} has invalid target '{}'. Defaulting to ENEMY.", fileId, value);
				yield TargetType.ENEMY;
			}
		};
	}

	private static List<String> parseStatusEffects(JsonObject root, ResourceLocation fileId) {
		List<String> effects = new ArrayList<>();

		// The array key takes precedence, and the single-value key is read only when the array key
		// is absent; a non-array value discards every effect for that file.
		if (root.has("status_effects")) {
			JsonElement statusEffects = root.get("status_effects");
			if (!statusEffects.isJsonArray()) {
				Digimobs.LOGGER.warn("Special file {} has a status_effects value that is not an array.", fileId);
				return List.of();
			}

			JsonArray array = statusEffects.getAsJsonArray();
			for (JsonElement element : array) {
				addStatusEffect(effects, element, fileId);
			}
		} else if (root.has("status_effect")) {
			addStatusEffect(effects, root.get("status_effect"), fileId);
		}

		// An immutable copy keeps the record's list from changing after construction.
		return List.copyOf(effects);
	}

	private static void addStatusEffect(List<String> effects, JsonElement element, ResourceLocation fileId) {
		if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
			Digimobs.LOGGER.warn("Special file {} contains a status effect that is not a string. Skipping it.", fileId);
			return;
		}

		String id = normalize(element.getAsString());
		if (id.isEmpty()) {
			Digimobs.LOGGER.warn("Special file {} contains an empty status effect id. Skipping it.", fileId);
			return;
		}

		effects.add(id);
	}

	public static SpecialEntry get(String id) {
		// A blank or null id returns EMPTY without touching the map; otherwise " Fire " finds the
		// entry stored as "fire".
		if (id == null || id.isBlank()) {
			return SpecialEntry.EMPTY;
		}
		return BY_ID.getOrDefault(normalize(id), SpecialEntry.EMPTY);
	}

	public static SpecialEntry getByFileId(ResourceLocation fileId) {
		if (fileId == null) {
			return SpecialEntry.EMPTY;
		}
		return BY_FILE_ID.getOrDefault(fileId, SpecialEntry.EMPTY);
	}

	public static boolean has(String id) {
		return !get(id).isEmpty();
	}

	public static Map<String, SpecialEntry> snapshot() {
		// Returns the published map itself; a later reload swaps the field rather than changing
		// this map, so a caller holding it keeps the older table.
		return BY_ID;
	}

	private static AEF.AefTypes parseElement(String value, ResourceLocation fileId) {
		if (value == null || value.isBlank()) {
			return AEF.AefTypes.FREE;
		}

		try {
			// Values are uppercased to match constant names, so "water" and " Water " both
			// resolve; an unknown name falls back to FREE.
			return AEF.AefTypes.valueOf(value.trim().toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			Digimobs.LOGGER.warn("Special file {} has invalid element '{}'. Defaulting to FREE.", fileId, value);
			return AEF.AefTypes.FREE;
		}
	}

	private static String normalize(String value) {
		// Null becomes the empty string, which every caller treats as "missing".
		return value == null ? "" : value.toLowerCase(Locale.ROOT).trim();
	}
}
