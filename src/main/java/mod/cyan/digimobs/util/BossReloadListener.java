/*
 * Reads every JSON file under the bosses folder of all data namespaces on each resource reload and
 * builds BossProfiles keyed by their id. Files that are not JSON objects are skipped, as are
 * profiles whose id comes out blank. The registry is replaced only after every file has been read.
 */
package mod.cyan.digimobs.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.boss.BossProfile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Loads the boss profiles from data/<namespace>/bosses/*.json into BossProfileRegistry. A file
 * without an "id" takes its file name as the id; a file that fails to parse is skipped and logged.
 */
public class BossReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    private static final String FOLDER = "bosses";

    public BossReloadListener() {
        // GSON and FOLDER go to the base class, which parses the files and hands them to m_5787_
        // keyed by resource location.
        super(GSON, FOLDER);
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        Map<String, BossProfile> loaded = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : map.entrySet()) {
            if (!entry.getValue().isJsonObject()) continue;
            // Works on a copy, so adding an id never changes the element the base class passed in.
            JsonObject json = entry.getValue().getAsJsonObject().deepCopy();
            if (!json.has("id")) {
                // The key path is relative to the bosses folder and has no ".json", so
                // bosses/event/dragon.json gets the id "dragon". Only the last segment is used, so
                // equal names in different subfolders or namespaces collide and one replaces the
                // other.
                String path = entry.getKey().m_135815_();
                json.addProperty("id", path.substring(path.lastIndexOf('/') + 1));
            }
            try {
                BossProfile profile = BossProfile.fromJson(json);
                // A blank id is skipped without a log line.
                if (profile.getId().isBlank()) continue;
                loaded.put(profile.getId(), profile);
            } catch (RuntimeException e) {
                Digimobs.LOGGER.warn("Skipping boss profile {}: {}", entry.getKey(), e.getMessage());
            }
        }
        // The registry is replaced even when every file fails, and then it is empty.
        BossProfileRegistry.replaceAll(loaded);
        Digimobs.LOGGER.info("Loaded {} boss profiles.", loaded.size());
    }
}
