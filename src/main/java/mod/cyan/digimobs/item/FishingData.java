/*
 * Holds the loaded fishing table as a deep copy, so later edits to the JSON passed to reload do
 * not reach it; reload(null) clears it.
 */
package mod.cyan.digimobs.item;

import com.google.gson.JsonObject;

/**
 * The fishing table loaded from the "fishing" data folder (digimobs:fish_loot by preference).
 * Null when no usable file was found.
 */
public class FishingData {
	private static JsonObject data;

	public static void reload(JsonObject json) {
		data = json == null ? null : json.deepCopy();
	}
}
