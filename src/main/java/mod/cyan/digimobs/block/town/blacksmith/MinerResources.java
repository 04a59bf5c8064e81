/*
 * Loads miner resource definitions from JSON files under npc/town/miner/resources into an
 * immutable server map keyed by resource id. It also keeps each accepted file's re-serialized JSON
 * text so it can be sent to clients. Clients rebuild their own map from that text through receive,
 * which uses the same parseFile and parse validation. Files are accepted or rejected whole: a
 * parse error, oversized text, too many entries or a duplicate id logs the file and drops it,
 * while the other files still load. Each catalog is swapped in as a whole map through volatile
 * fields, so readers see either the old catalog or the new one.
 */
package mod.cyan.digimobs.block.town.blacksmith;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.block.town.TownRecord;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.Mth;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Strictly validated JSON resource registry with separate server and synced client catalogs.
 * Records with an unknown or empty output item or a malformed research requirement are rejected.
 */
public final class MinerResources extends SimpleJsonResourceReloadListener {
    /**
     * Used both by the superclass for reading files and by apply to re-serialize each accepted
     * file.
     */
    private static final Gson GSON = new Gson();
    public static final MinerResources INSTANCE = new MinerResources();

    public static final int MAX_RESOURCES = 256;
    /**
     * Counts accepted files only; any further files in sorted order are ignored.
     */
    public static final int MAX_SYNC_FILES = 32;
    public static final int MAX_FILE_LENGTH = 65536;

    /**
     * These maps are never mutated, only replaced, so a reader holding one reference sees a
     * consistent catalog.
     */
    private static volatile Map<ResourceLocation, Resource> server = Map.of();
    private static volatile Map<ResourceLocation, Resource> client = Map.of();
    /**
     * Maps file id to normalized JSON text; this is what getSyncData hands out.
     */
    private static volatile Map<ResourceLocation, String> rawServer = Map.of();

    private MinerResources() {
        super(GSON, "npc/town/miner/resources");
    }

    protected void apply(Map<ResourceLocation, JsonElement> objects, ResourceManager manager,
                         ProfilerFiller profiler) {
        Map<ResourceLocation, Resource> loaded = new HashMap<>();
        Map<ResourceLocation, String> normalized = new HashMap<>();
        List<Map.Entry<ResourceLocation, JsonElement>> ordered = new ArrayList<>(objects.entrySet());
        // Sorting by the key string makes the file cap and duplicate rejection pick the same files
        // on every reload. When two files share an id, the earlier one wins and the later file is
        // rejected.
        ordered.sort(Map.Entry.comparingByKey(Comparator.comparing(ResourceLocation::toString)));
        for (Map.Entry<ResourceLocation, JsonElement> entry : ordered) {
            try {
                if (normalized.size() >= MAX_SYNC_FILES) {
                    break;
                }
                JsonObject object = GsonHelper.m_13918_(entry.getValue(), "miner resources");
                // The size limit is measured on this re-serialized text, not on the file as
                // written.
                String raw = GSON.toJson(object);
                if (raw.length() > MAX_FILE_LENGTH) {
                    throw new IllegalArgumentException("Miner resource file exceeds the size limit");
                }
                List<Resource> parsed = parseFile(object);
                if (loaded.size() + parsed.size() > MAX_RESOURCES) {
                    throw new IllegalArgumentException("Too many miner resources");
                }
                // All ids are checked before any is inserted, so a file with a duplicate adds none
                // of its entries.
                for (Resource resource : parsed) {
                    if (loaded.containsKey(resource.id())) {
                        throw new IllegalArgumentException("Duplicate mineral: " + resource.id());
                    }
                }
                for (Resource resource : parsed) {
                    loaded.put(resource.id(), resource);
                }
                normalized.put(entry.getKey(), raw);
            } catch (Exception e) {
                Digimobs.LOGGER.error("Unable to load Miner resource definitions from {}", entry.getKey(), e);
            }
        }
        // Replaces the whole maps after the loop. If every file fails, the catalog becomes empty.
        server = Map.copyOf(loaded);
        rawServer = Map.copyOf(normalized);
        Digimobs.LOGGER.info("Loaded {} Miner resources from {} files", server.size(), normalized.size());
    }

    private static List<Resource> parseFile(JsonObject json) {
        // The resources array is required; a missing or non-array value throws and rejects the
        // file.
        JsonArray array = GsonHelper.m_13933_(json, "resources");
        if (array.size() > MAX_RESOURCES) {
            throw new IllegalArgumentException("Too many resources in one JSON");
        }
        List<Resource> parsed = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            JsonObject resourceJson = GsonHelper.m_13918_(element, "miner resource");
            parsed.add(parse(resourceJson));
        }
        return parsed;
    }

    private static Resource parse(JsonObject json) {
        // Both id and output are required strings. A null parse result, or an output missing from
        // the item registry, rejects the resource and with it the whole file.
        ResourceLocation id = ResourceLocation.m_135820_(GsonHelper.m_13906_(json, "id"));
        ResourceLocation outputId = ResourceLocation.m_135820_(GsonHelper.m_13906_(json, "output"));
        if (id == null || outputId == null || !ForgeRegistries.ITEMS.containsKey(outputId)) {
            throw new IllegalArgumentException("Invalid mining ID or output item");
        }
        Item output = ForgeRegistries.ITEMS.getValue(outputId);
        if (output == null || output == Items.f_41852_) {
            throw new IllegalArgumentException("Mining output cannot be empty");
        }
        List<ResourceLocation> research = new ArrayList<>();
        // Research is optional and limited to 32 entries. A single entry that parses to null
        // rejects the entire file.
        if (json.has("required_research")) {
            JsonArray array = GsonHelper.m_13933_(json, "required_research");
            if (array.size() > 32) {
                throw new IllegalArgumentException("Too many research requirements");
            }
            for (JsonElement value : array) {
                ResourceLocation requirement = ResourceLocation.m_135820_(value.getAsString());
                if (requirement == null) {
                    throw new IllegalArgumentException("Invalid research requirement");
                }
                research.add(requirement);
            }
        }

        // Yields are clamped to 1..64 with max at least min, so min 5 and max 3 gives max 5. An
        // initial_reserve of -1 marks the resource as unlimited, and anything lower is clamped to
        // -1.
        int minYield = Mth.m_14045_(GsonHelper.m_13824_(json, "min_yield", 1), 1, 64);
        int maxYield = Mth.m_14045_(GsonHelper.m_13824_(json, "max_yield", 1), minYield, 64);
        int initialReserve = Mth.m_14045_(GsonHelper.m_13824_(json, "initial_reserve", 64), -1, 1_000_000);
        int refillMin = Mth.m_14045_(GsonHelper.m_13824_(json, "refill_min", 10), 0, 1_000_000);
        int refillMax = Mth.m_14045_(GsonHelper.m_13824_(json, "refill_max", 30), refillMin, 1_000_000);
        // A finite reserve (0 or more) needs refill_min of at least 1. refill_max is clamped to at
        // least refill_min.
        if (initialReserve >= 0 && refillMin <= 0) {
            throw new IllegalArgumentException("Finite mining resources require positive refills");
        }
        // name defaults to a value derived from the id, and category defaults to General. They may
        // be at most 80 and 40 characters respectively.
        String name = GsonHelper.m_13851_(json, "name", id.m_135815_());
        String category = GsonHelper.m_13851_(json, "category", "General");
        if (name.length() > 80 || category.length() > 40) {
            throw new IllegalArgumentException("Mining resource name or category is too long");
        }
        // The remaining numbers are clamped inline, and the prosperity fields are floored at 0.
        // The JSON key exp becomes workerExp.
        return new Resource(id, name, category, output, minYield, maxYield,
                Mth.m_14045_(GsonHelper.m_13824_(json, "base_work_ticks", 2400), 20, 240000),
                initialReserve, refillMin, refillMax,
                Mth.m_14045_(GsonHelper.m_13824_(json, "survey_chance", 50), 0, 100),
                Mth.m_14045_(GsonHelper.m_13824_(json, "survey_cooldown", 24000), 20, 2400000),
                Mth.m_14045_(GsonHelper.m_13824_(json, "required_level", 1), 1, 100),
                Math.max(0L, GsonHelper.m_13828_(json, "required_prosperity", 0L)), research,
                Mth.m_14045_(GsonHelper.m_13824_(json, "exp", 1), 0, 100000),
                Math.max(0L, GsonHelper.m_13828_(json, "prosperity_reward", 0L)));
    }

    @Nullable
    public static Resource getServer(@Nullable ResourceLocation id) {
        return id == null ? null : server.get(id);
    }

    @Nullable
    public static Resource getClient(@Nullable ResourceLocation id) {
        return id == null ? null : client.get(id);
    }

    /**
     * Returns a view over the current immutable map; a later reload does not change it.
     */
    public static Collection<Resource> getServerResources() { return server.values(); }

    public static Collection<Resource> getClientResources() { return client.values(); }

    public static Map<ResourceLocation, String> getSyncData() { return rawServer; }

    /**
     * Only the entry cap of 256 applies here; the file count and text length limits are not
     * rechecked. parseFile throws before any insert, so a bad file contributes nothing, and a
     * later file with the same id overwrites an earlier one.
     */
    public static void receive(Map<ResourceLocation, String> data) {
        Map<ResourceLocation, Resource> loaded = new HashMap<>();
        for (Map.Entry<ResourceLocation, String> entry : data.entrySet()) {
            try {
                JsonObject json = JsonParser.parseString(entry.getValue()).getAsJsonObject();
                for (Resource resource : parseFile(json)) {
                    if (loaded.size() >= MAX_RESOURCES) {
                        break;
                    }
                    loaded.put(resource.id(), resource);
                }
            } catch (Exception ignored) {
                Digimobs.LOGGER.warn("Ignored invalid synced Miner catalog {}", entry.getKey());
            }
        }
        client = Map.copyOf(loaded);
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> objects, ResourceManager manager,
                           ProfilerFiller profiler) {
        apply(objects, manager, profiler);
    }

    public record Resource(ResourceLocation id, String name, String category, Item output, int minYield,
                           int maxYield, int baseWorkTicks, int initialReserve, int refillMin, int refillMax,
                           int surveyChance, int surveyCooldown, int requiredLevel, long requiredProsperity,
                           List<ResourceLocation> requiredResearch, int workerExp, long prosperityReward) {
        public Resource {
            // Stores an immutable copy of the research list, so later changes to the caller's list
            // cannot alter the record.
            requiredResearch = List.copyOf(requiredResearch);
        }

        public boolean unlimited() { return initialReserve < 0; }

        public ItemStack display() { return new ItemStack(output); }

        /**
         * A resource is unlocked only when all four conditions hold: a town is present, the worker
         * level is high enough, prosperity is high enough, and every listed research is done.
         */
        public boolean unlocked(@Nullable TownRecord town, int level) {
            return town != null && level >= requiredLevel && town.getProsperity() >= requiredProsperity
                    && town.hasAllResearch(requiredResearch);
        }

        /**
         * The level is clamped to 1..100, then the base is divided by 1 + level/100 and rounded
         * up, with a floor of 20. Examples: base 2400 at level 50 gives 1600, at level 100 gives
         * 1200, and a level of 0 counts as 1, giving 2377.
         */
        public int workTicks(int level) {
            int constrainedLevel = Mth.m_14045_(level, 1, 100);
            return Math.max(20,
                    (int) Math.ceil(baseWorkTicks / (1.0 + constrainedLevel / 100.0)));
        }
    }
}
