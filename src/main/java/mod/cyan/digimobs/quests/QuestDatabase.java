/*
 * Loads quest definitions from JSON resources under the quests directory and keeps them in two
 * maps keyed by quest id: parsed QuestData and the matching JSON text. snapshotJson hands out the
 * text map, and replaceFromNetwork rebuilds both maps from such a string map. Both paths build new
 * maps first and then swap the volatile fields, so readers never see a half-filled map.
 */
package mod.cyan.digimobs.quests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import mod.cyan.digimobs.Digimobs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public class QuestDatabase extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Immutable maps that are empty until the first load. Loads replace them and never modify them
     * in place.
     */
    private static volatile Map<String, QuestData> QUESTS = Map.of();
    private static volatile Map<String, String> QUEST_JSON = Map.of();

    public QuestDatabase() {
        super(GSON, "quests");
    }

    /**
     * Bad entries are logged and skipped while the rest still load. Entries are keyed by data.id,
     * not by resource name, so files sharing an id keep only whichever one the map iteration puts
     * in last.
     */
    protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<String, QuestData> loadedQuests = new HashMap<>(map.size());
        Map<String, String> loadedJson = new HashMap<>(map.size());

        for (Map.Entry<ResourceLocation, JsonElement> entry : map.entrySet()) {
            try {
                JsonObject obj = entry.getValue().getAsJsonObject();
                QuestData data = QuestData.fromJson(obj);
                loadedQuests.put(data.id, data);
                // The JSON is serialized again with GSON rather than kept as the raw file text.
                loadedJson.put(data.id, GSON.toJson(obj));
            } catch (Exception e) {
                Digimobs.LOGGER.error("Failed to load quest {}", entry.getKey(), e);
            }
        }

        // The two fields are assigned one after the other, so a reader between the writes can see
        // new quests alongside the old JSON.
        QUESTS = Map.copyOf(loadedQuests);
        QUEST_JSON = Map.copyOf(loadedJson);
        Digimobs.LOGGER.info("Loaded {} quests.", QUESTS.size());
    }

    public static QuestData getQuestById(String id) {
        return QUESTS.get(id);
    }

    /**
     * Returns a view of the current immutable map. A later reload swaps in a new map and leaves an
     * already returned collection unchanged.
     */
    public static Collection<QuestData> getAllQuests() {
        return QUESTS.values();
    }

    public static Map<String, String> snapshotJson() {
        return QUEST_JSON;
    }

    /**
     * Map keys appear only in error logs. The stored text is the received string itself, and an
     * empty input leaves no quests at all.
     */
    public static void replaceFromNetwork(Map<String, String> synced) {
        Map<String, QuestData> loadedQuests = new HashMap<>(synced.size());
        Map<String, String> loadedJson = new HashMap<>(synced.size());

        for (Map.Entry<String, String> entry : synced.entrySet()) {
            try {
                JsonObject obj = JsonParser.parseString(entry.getValue()).getAsJsonObject();
                QuestData data = QuestData.fromJson(obj);
                loadedQuests.put(data.id, data);
                loadedJson.put(data.id, entry.getValue());
            } catch (Exception e) {
                Digimobs.LOGGER.error("Failed to decode synced quest {}", entry.getKey(), e);
            }
        }

        QUESTS = Map.copyOf(loadedQuests);
        QUEST_JSON = Map.copyOf(loadedJson);
    }
}
