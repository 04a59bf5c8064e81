/*
 * Builds a weighted list of Digimon ids from "birth_pool" JSON files under the "sapotama" resource
 * directory each time resources reload, and pick draws one id from it. Each file's "digimon"
 * object maps ids to integer weights. When no file yields a positive weight, the pool falls back
 * to Botamon with weight 1.
 */
package mod.cyan.digimobs.player;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mod.cyan.digimobs.Digimobs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;

public final class SapotamaBirthPool extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new Gson();

    public static final SapotamaBirthPool INSTANCE = new SapotamaBirthPool();

    /**
     * Both fields are replaced whole on reload, and pick reads each into a local once per call.
     */
    private static volatile List<Entry> entries = List.of(new Entry("botamon", 1));
    private static volatile int totalWeight = 1;

    private SapotamaBirthPool() {
        super(GSON, "sapotama");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> objects, ResourceManager resourceManager, ProfilerFiller profiler) {
        List<Entry> loaded = new ArrayList<>();
        int weightTotal = 0;

        for (Map.Entry<ResourceLocation, JsonElement> file : objects.entrySet()) {
            // Only a file whose path is "birth_pool" counts, in any namespace. Entries from
            // several namespaces are merged into one pool.
            if (!file.getKey().m_135815_().equals("birth_pool") || !file.getValue().isJsonObject()) {
                continue;
            }

            JsonObject root = file.getValue().getAsJsonObject();
            if (!root.has("digimon") || !root.get("digimon").isJsonObject()) {
                continue;
            }

            JsonObject pool = root.getAsJsonObject("digimon");
            for (Map.Entry<String, JsonElement> entry : pool.entrySet()) {
                if (!entry.getValue().isJsonPrimitive() || !entry.getValue().getAsJsonPrimitive().isNumber()) {
                    continue;
                }
                // Non-numeric, zero and negative weights are skipped.
                int weight = Math.max(0, entry.getValue().getAsInt());
                if (weight <= 0) {
                    continue;
                }
                // Ids are stored lower-cased. The same id appearing in two files gives two
                // entries, and their weights add up.
                loaded.add(new Entry(entry.getKey().toLowerCase(), weight));
                weightTotal += weight;
            }
        }

        // An empty result keeps no partial data; it resets to the Botamon fallback.
        if (!loaded.isEmpty() && weightTotal > 0) {
            entries = List.copyOf(loaded);
            totalWeight = weightTotal;
            Digimobs.LOGGER.info("Loaded {} Sapotama glitch birth candidates.", entries.size());
            return;
        }

        Digimobs.LOGGER.warn("No valid Sapotama birth pool found. Falling back to Botamon.");
        entries = List.of(new Entry("botamon", 1));
        totalWeight = 1;
    }

    public static String pick(RandomSource random) {
        List<Entry> pool = entries;
        int total = totalWeight;
        if (pool.isEmpty() || total <= 0) {
            return "botamon";
        }

        // Example: botamon 3 and punimon 1 give a total of 4. A roll of 2 goes to -1 at botamon. A
        // roll of 3 reaches 0 after botamon and -1 at punimon.
        int roll = random.m_188503_(total);
        for (Entry entry : pool) {
            roll -= entry.weight();
            if (roll < 0) {
                return entry.digimonId();
            }
        }
        // Reached only if the roll never drops below zero.
        return pool.get(pool.size() - 1).digimonId();
    }

    private record Entry(String digimonId, int weight) {
    }
}
