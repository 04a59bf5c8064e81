/*
 * Loads fractal drop tables from every JSON file under the fractal_drops folder of all namespaces
 * and serves them by key. Loading builds a fresh map and swaps it in whole at the end. Until the
 * next load, readers keep seeing the previous complete set. A file that fails to parse is logged
 * and skipped, without stopping the rest.
 */
package mod.cyan.digimobs.datagen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mod.cyan.digimobs.Digimobs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Drop tables for the fractal blocks, read from data/<namespace>/fractal_drops/<key>.json, where
 * the key is the file name (for example an element such as "fire"). Each file holds
 * {"drops": [{"item": "<id>", "count": 1, "weight": 1}]}. Reloaded together with the field guide.
 */
public final class FractalDropRegistry {
    private static final String FOLDER = "fractal_drops";
    /**
     * Volatile and immutable: the map is only ever replaced, never modified, so a reader sees
     * either the old set or the new set in full.
     */
    private static volatile Map<String, List<Drop>> drops = Map.of();

    public record Drop(ResourceLocation item, int count, int weight) {}

    private FractalDropRegistry() {
    }

    /** The drops listed under a key; empty when no file defines it. */
    public static List<Drop> getDrops(String key) {
        // An unknown key returns an empty immutable list, never null.
        return drops.getOrDefault(key, List.of());
    }

    /**
     * Runs once per reload.
     */
    public static void loadDropsFromJson(ResourceManager manager) {
        Map<String, List<Drop>> loaded = new HashMap<>();
        // Only .json files are read; other files in the folder are ignored.
        manager.m_214159_(FOLDER, id -> id.m_135815_().endsWith(".json")).forEach((id, resource) -> {
            String path = id.m_135815_();
            // The key is the file name with its folders and extension removed; for example
            // "fractal_drops/elements/fire.json" gives "fire". Two files with the same name
            // therefore share a key, and one replaces the other.
            String key = path.substring(path.lastIndexOf('/') + 1, path.length() - ".json".length());
            try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                List<Drop> list = new ArrayList<>();
                // A file without a "drops" array still registers its key, with an empty list.
                if (json.has("drops")) {
                    for (JsonElement element : json.getAsJsonArray("drops")) {
                        JsonObject drop = element.getAsJsonObject();
                        ResourceLocation item = ResourceLocation.m_135820_(drop.get("item").getAsString());
                        // An id that cannot be parsed yields null and only that entry is skipped.
                        // A missing "item" field instead throws and drops the whole file.
                        if (item == null) continue;
                        // Count and weight default to 1, and any value below 1 is raised to 1; for
                        // example, a count of 0 becomes 1 and a weight of -3 becomes 1.
                        int count = drop.has("count") ? Math.max(1, drop.get("count").getAsInt()) : 1;
                        int weight = drop.has("weight") ? Math.max(1, drop.get("weight").getAsInt()) : 1;
                        list.add(new Drop(item, count, weight));
                    }
                }
                loaded.put(key, List.copyOf(list));
            } catch (Exception e) {
                Digimobs.LOGGER.warn("Skipping fractal drop file {}: {}", id, e.getMessage());
            }
        });
        drops = Map.copyOf(loaded);
    }
}
