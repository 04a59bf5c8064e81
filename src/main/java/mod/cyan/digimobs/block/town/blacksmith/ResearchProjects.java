/*
 * Loads researcher project definitions from JSON data files on each resource reload, validates
 * each one and parses it into an immutable Project, then publishes the results as a server-side
 * map. For each parsed project it also keeps a compact re-serialized JSON string. getSyncData
 * exposes these strings, and receive re-parses them with the same parse method into a separate
 * client-side map. Each map is replaced whole through a volatile field, so lookups never see a
 * half-built set.
 */
package mod.cyan.digimobs.block.town.blacksmith;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import mod.cyan.digimobs.Digimobs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.Mth;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.Ingredient;

public final class ResearchProjects extends SimpleJsonResourceReloadListener {
    /**
     * Used by the parent listener to read files, and here to turn each object back into the
     * compact string that is kept for syncing.
     */
    private static final Gson GSON = new Gson();
    public static final ResearchProjects INSTANCE = new ResearchProjects();
    /**
     * These maps are immutable copies that are swapped as a whole and never edited in place, so a
     * reader sees either the old set or the new one.
     */
    private static volatile Map<ResourceLocation, Project> server = Map.of();
    private static volatile Map<ResourceLocation, Project> client = Map.of();
    private static volatile Map<ResourceLocation, String> rawServer = Map.of();

    /**
     * JSON files are read from this data directory, and each file's resource location becomes the
     * key that apply receives.
     */
    private ResearchProjects() { super(GSON, "npc/town/researcher/projects"); }

    /**
     * A file that fails to convert, is too large or fails parse is logged and skipped, so one bad
     * file never stops the others from loading.
     */
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, Project> loaded = new HashMap<>();
        Map<ResourceLocation, String> raw = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            try {
                // Only successfully loaded projects count toward the 256 cap. Once the cap is
                // reached, the remaining files are skipped without a log entry, and which files
                // get in depends on the map's iteration order.
                if (loaded.size() >= 256) break;
                JsonObject json = GsonHelper.m_13918_(entry.getValue(), "research project");
                String rawJson = GSON.toJson(json);
                // The cap is on the length of the re-serialized string, not the source file, so
                // extra whitespace in the source does not count toward it.
                if (rawJson.length() > 8192) throw new IllegalArgumentException("Research project too large");
                Project project = parse(entry.getKey(), json);
                loaded.put(project.id(), project);
                raw.put(project.id(), rawJson);
            } catch (Exception ex) { Digimobs.LOGGER.error("Failed to load research project {}", entry.getKey(), ex); }
        }
        // Both maps are published only after the loop ends, so a reload that is partly invalid
        // still replaces the whole set at once.
        server = Map.copyOf(loaded);
        rawServer = Map.copyOf(raw);
        Digimobs.LOGGER.info("Loaded {} Researcher projects", server.size());
    }

    /**
     * Shared by server loading and client receive, so both sides apply the same limits. Any
     * invalid field throws IllegalArgumentException, and the caller treats that as a rejected
     * project.
     */
    public static Project parse(ResourceLocation id, JsonObject json) {
        List<ResourceLocation> required = new ArrayList<>();
        // Prerequisites are optional and default to none, but more than 32 rejects the project.
        JsonArray requiredJson = json.has("required_research") ? GsonHelper.m_13933_(json, "required_research") : new JsonArray();
        if (requiredJson.size() > 32) throw new IllegalArgumentException("Too many research prerequisites");
        for (JsonElement element : requiredJson) {
            ResourceLocation projectId = ResourceLocation.m_135820_(element.getAsString());
            // A string that is not a valid resource location comes back as null here and rejects
            // the whole project.
            if (projectId == null) throw new IllegalArgumentException("Invalid research prerequisite");
            required.add(projectId);
        }
        // The ingredients array is read without a default, so it must be present and must hold
        // between 1 and 16 entries.
        JsonArray materialsJson = GsonHelper.m_13933_(json, "ingredients");
        if (materialsJson.size() == 0 || materialsJson.size() > 16) throw new IllegalArgumentException("Invalid ingredient count");
        List<TownMaterialHelper.Material> materials = new ArrayList<>();
        for (JsonElement element : materialsJson) {
            JsonObject material = GsonHelper.m_13918_(element, "ingredient");
            // The count sits in the same object as the ingredient keys. It defaults to 1 and is
            // limited to 1..64, so 0 becomes 1 and 100 becomes 64.
            int count = Mth.m_14045_(GsonHelper.m_13824_(material, "count", 1), 1, 64);
            Ingredient ingredient = Ingredient.m_43917_(material);
            if (ingredient.m_43947_()) throw new IllegalArgumentException("Empty research ingredient");
            materials.add(new TownMaterialHelper.Material(ingredient, count));
        }
        int level = Mth.m_14045_(GsonHelper.m_13824_(json, "required_level", 1), 1, 100);
        // The maximum level is held between the required level and 100. For example,
        // required_level 50 with max_level 10 gives a maxLevel of 50.
        int maxLevel = Mth.m_14045_(GsonHelper.m_13824_(json, "max_level", 100), level, 100);
        // Defaults: the name is the id's path, the description is empty, the category is
        // "General", and the project is not repeatable. base_work_ticks is held to 20..240000
        // (default 2400), exp to 0..100000, and both prosperity values are floored at 0.
        return new Project(id, GsonHelper.m_13851_(json, "name", id.m_135815_()), GsonHelper.m_13851_(json, "description", ""), GsonHelper.m_13851_(json, "category", "General"), GsonHelper.m_13855_(json, "repeatable", false), level, maxLevel, Math.max(0L, GsonHelper.m_13828_(json, "required_prosperity", 0L)), Mth.m_14045_(GsonHelper.m_13824_(json, "base_work_ticks", 2400), 20, 240000), Mth.m_14045_(GsonHelper.m_13824_(json, "exp", 0), 0, 100000), Math.max(0L, GsonHelper.m_13828_(json, "prosperity_reward", 0L)), required, materials);
    }

    @Nullable public static Project getServer(ResourceLocation id) { return id == null ? null : server.get(id); }
    /**
     * This stays empty until receive has run at least once.
     */
    public static Collection<Project> getClientProjects() { return client.values(); }
    public static Map<ResourceLocation, String> getSyncData() { return rawServer; }

    /**
     * Each synced string is parsed again. Invalid entries are dropped with a warning, and the
     * surviving set replaces the client map as a whole.
     */
    public static void receive(Map<ResourceLocation, String> data) {
        Map<ResourceLocation, Project> loaded = new HashMap<>();
        data.forEach((id, raw) -> {
            try { loaded.put(id, parse(id, JsonParser.parseString(raw).getAsJsonObject())); }
            catch (Exception ex) { Digimobs.LOGGER.warn("Ignored invalid synced research project {}", id); }
        });
        client = Map.copyOf(loaded);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void m_5787_(Map<ResourceLocation, JsonElement> o, ResourceManager manager, ProfilerFiller filler) {
        // The unchecked cast lets the generic map fit apply's signature.
        apply((Map) o, manager, filler);
    }

    public record Project(ResourceLocation id, String name, String description, String category, boolean repeatable, int minLevel, int maxLevel, long requiredProsperity, int baseWorkTicks, int workerExp, long prosperityReward, List<ResourceLocation> prerequisites, List<TownMaterialHelper.Material> materials) {
        /**
         * The lists become unmodifiable copies, so later changes to the lists that were passed in
         * do not reach the project.
         */
        public Project { prerequisites = List.copyOf(prerequisites); materials = List.copyOf(materials); }
        /**
         * The level is held to 1..100 and the base is divided by 1 plus level/100, rounded up,
         * with a floor of 20. For base 2400: level 50 gives 1600, level 100 gives 1200, and level
         * 1 gives ceil(2376.2), which is 2377.
         */
        public int getWorkTicks(int level) { return Math.max(20, (int)Math.ceil((double)baseWorkTicks / (1D + Mth.m_14045_(level, 1, 100) / 100D))); }
    }
}
