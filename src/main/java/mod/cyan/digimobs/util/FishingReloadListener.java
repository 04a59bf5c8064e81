/*
 * Loads fishing loot data from JSON resources and hands exactly one object, or null, to
 * FishingData. Each reload first logs every key it received. It then prefers digimobs:fish_loot
 * and otherwise falls back to the first other digimobs JSON object in the map's iteration order.
 * If nothing qualifies it calls FishingData.reload(null). Keys from other namespaces and JSON that
 * is not an object are ignored.
 */
package mod.cyan.digimobs.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.item.FishingData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public class FishingReloadListener extends SimpleJsonResourceReloadListener {

    /**
     * The parent class uses this Gson to parse each resource into the map passed to apply.
     */
    private static final Gson GSON = new GsonBuilder().create();

    public FishingReloadListener() {
        // Names the resource directory scanned, so a file fish_loot.json there in the digimobs
        // namespace arrives as the key digimobs:fish_loot.
        super(GSON, "fishing");
    }

    protected void apply(Map<ResourceLocation, JsonElement> map,
                         ResourceManager resourceManager,
                         ProfilerFiller profiler) {

        Digimobs.LOGGER.warn("========== FISHING DATA DEBUG START ==========");
        for (ResourceLocation key : map.keySet()) {
            Digimobs.LOGGER.warn("FishingReloadListener saw key: {}", key);
        }
        Digimobs.LOGGER.warn("========== FISHING DATA DEBUG END ==========");

        // With no resources at all, FishingData is still reloaded, with null, instead of keeping
        // what it had.
        if (map.isEmpty()) {
            Digimobs.LOGGER.warn("FishingReloadListener: map is empty, clearing FishingData");
            FishingData.reload(null);
            return;
        }

        JsonObject root = null;
        ResourceLocation sourceKey = null;

        // The first pass looks only for the exact fish_loot key, which wins even when other
        // digimobs files come earlier in iteration order.
        for (Map.Entry<ResourceLocation, JsonElement> entry : map.entrySet()) {
            ResourceLocation key = entry.getKey();
            JsonElement elem = entry.getValue();

            if ("digimobs".equals(key.m_135827_()) && elem.isJsonObject()
                    && "fish_loot".equals(key.m_135815_())) {
                root = elem.getAsJsonObject();
                sourceKey = key;
                break;
            }
        }

        // The fallback takes any digimobs object regardless of its name, so which file loads
        // depends on the map's order.
        if (root == null) {
            for (Map.Entry<ResourceLocation, JsonElement> entry : map.entrySet()) {
                ResourceLocation key = entry.getKey();
                JsonElement elem = entry.getValue();

                if (!"digimobs".equals(key.m_135827_()) || !elem.isJsonObject()) continue;

                root = elem.getAsJsonObject();
                sourceKey = key;
                break;
            }
        }

        // sourceKey is always set together with root, so the log names the file actually loaded.
        if (root != null) {
            Digimobs.LOGGER.info("FishingReloadListener: loading fishing data from {}", sourceKey);
            FishingData.reload(root);
        } else {
            Digimobs.LOGGER.warn("FishingReloadListener: no valid JSON objects found under digifishing/, clearing FishingData");
            FishingData.reload(null);
        }
    }

    // Reload entry point called by the game; forwards to apply.
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller filler) {
        apply(map, manager, filler);
    }
}
