/*
 * Reads blacksmith recipe JSON from the "npc/town/blacksmith/recipes" resource folder on each
 * reload and builds a BlacksmithRecipe from each file. The results replace the server recipe map
 * as one unmodifiable map, and a server version counter goes up by one. The client keeps a
 * separate map that only applyFromNetwork replaces, using the version the caller passes in. Both
 * maps are volatile fields that are swapped whole, so a reader sees either the old set or the new
 * set, never a mix. Both start empty, so lookups find nothing before the first reload or sync.
 */
package mod.cyan.digimobs.block.town.blacksmith;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Datapacked Blacksmith recipes, loaded from JSON on resource reload.
 */
public final class BlacksmithRecipeDatabase extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * The single listener instance; the private constructor keeps it the only one.
     */
    public static final BlacksmithRecipeDatabase INSTANCE = new BlacksmithRecipeDatabase();

    /**
     * Always holds an unmodifiable map, so the getters can hand it out without copying.
     */
    private static volatile Map<ResourceLocation, BlacksmithRecipe> SERVER_RECIPES = Map.of();
    private static volatile Map<ResourceLocation, BlacksmithRecipe> CLIENT_RECIPES = Map.of();
    private static volatile int serverVersion;
    private static volatile int clientVersion;

    private BlacksmithRecipeDatabase() {
        super(GSON, "npc/town/blacksmith/recipes");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> jsonMap, ResourceManager resourceManager, ProfilerFiller profiler) {
        // A file that throws is logged and skipped, and the other files still load.
        Map<ResourceLocation, BlacksmithRecipe> loaded = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : jsonMap.entrySet()) {
            try {
                BlacksmithRecipe recipe = parse(entry.getKey(), GsonHelper.m_13918_(entry.getValue(), "blacksmith recipe"));
                // parse returns null for a recipe it rejects after logging a warning, so those
                // files are left out without an error.
                if (recipe != null) {
                    loaded.put(entry.getKey(), recipe);
                }
            } catch (Exception exception) {
                Digimobs.LOGGER.error("Failed to load Blacksmith recipe {}", entry.getKey(), exception);
            }
        }

        // Publishing a new map replaces every recipe from the last reload, so a file removed from
        // the data is dropped too.
        SERVER_RECIPES = Map.copyOf(loaded);
        serverVersion++;
        Digimobs.LOGGER.info("Loaded {} Blacksmith recipes.", SERVER_RECIPES.size());
    }

    @Nullable
    private static BlacksmithRecipe parse(ResourceLocation id, JsonObject json) {
        JsonObject outputJson = GsonHelper.m_13930_(json, "output");
        ResourceLocation outputId = ResourceLocation.m_135820_(GsonHelper.m_13906_(outputJson, "item"));
        // An id that cannot be parsed rejects the whole recipe.
        if (outputId == null) {
            Digimobs.LOGGER.warn("Blacksmith recipe {} has an invalid output id.", id);
            return null;
        }

        Item outputItem = ForgeRegistries.ITEMS.getValue(outputId);
        // An unknown item id, or the registry's Items.f_41852_ value, rejects the recipe.
        if (outputItem == null || outputItem == Items.f_41852_) {
            Digimobs.LOGGER.warn("Blacksmith recipe {} references missing output item {}.", id, outputId);
            return null;
        }

        // A count below 1 is raised to 1, and a count above the item's stack limit rejects the
        // recipe instead of being trimmed.
        int outputCount = Math.max(1, GsonHelper.m_13824_(outputJson, "count", 1));
        if (outputCount > outputItem.m_41459_()) {
            Digimobs.LOGGER.warn("Blacksmith recipe {} requests {} of {}, but that item only stacks to {}.",
                    id, outputCount, outputId, outputItem.m_41459_());
            return null;
        }
        ItemStack output = new ItemStack(outputItem, outputCount);

        JsonArray ingredientArray = GsonHelper.m_13933_(json, "ingredients");
        List<BlacksmithRecipe.Material> ingredients = new ArrayList<>(ingredientArray.size());
        for (JsonElement element : ingredientArray) {
            JsonObject ingredientJson = GsonHelper.m_13918_(element, "ingredient");
            int count = Math.max(1, GsonHelper.m_13824_(ingredientJson, "count", 1));
            Ingredient ingredient = Ingredient.m_43917_(ingredientJson);
            // One empty ingredient rejects the whole recipe, not just that entry.
            if (ingredient.m_43947_()) {
                Digimobs.LOGGER.warn("Blacksmith recipe {} contains an empty ingredient.", id);
                return null;
            }
            ingredients.add(new BlacksmithRecipe.Material(ingredient, count));
        }
        // An empty "ingredients" array is rejected as well.
        if (ingredients.isEmpty()) {
            Digimobs.LOGGER.warn("Blacksmith recipe {} contains no ingredients.", id);
            return null;
        }

        // These clamps repeat the constructor's own limits, so the values read here are already
        // the values the recipe keeps.
        int baseWorkTicks = Math.max(20,
                GsonHelper.m_13824_(json, "base_work_ticks", 1200));
        int workerExp = Math.max(0, GsonHelper.m_13824_(json, "exp", 0));
        long prosperityReward = Math.max(0L, GsonHelper.m_13828_(json, "prosperity_reward", 0L));
        long requiredProsperity = Math.max(0L, GsonHelper.m_13828_(json, "required_prosperity", 0L));
        int requiredWorkerLevel = Math.max(1,
                Math.min(100, GsonHelper.m_13824_(json, "required_level", 1)));

        List<ResourceLocation> requiredResearch = new ArrayList<>();
        // Without a "required_research" key the list stays empty and the recipe needs no research;
        // any id that cannot be parsed rejects the recipe.
        if (json.has("required_research")) {
            JsonArray researchArray = GsonHelper.m_13933_(json, "required_research");
            for (JsonElement element : researchArray) {
                ResourceLocation researchId = ResourceLocation.m_135820_(element.getAsString());
                if (researchId == null) {
                    Digimobs.LOGGER.warn("Blacksmith recipe {} contains invalid research id '{}'.", id, element);
                    return null;
                }
                requiredResearch.add(researchId);
            }
        }

        return new BlacksmithRecipe(id, output, ingredients, baseWorkTicks, workerExp,
                prosperityReward, requiredProsperity, requiredWorkerLevel, requiredResearch);
    }

    @Nullable
    public static BlacksmithRecipe getServer(@Nullable ResourceLocation id) {
        // A null id returns null without touching the map.
        return id == null ? null : SERVER_RECIPES.get(id);
    }

    @Nullable
    public static BlacksmithRecipe getClient(@Nullable ResourceLocation id) {
        return id == null ? null : CLIENT_RECIPES.get(id);
    }

    public static Collection<BlacksmithRecipe> getServerRecipes() {
        return SERVER_RECIPES.values();
    }

    public static Collection<BlacksmithRecipe> getClientRecipes() {
        return CLIENT_RECIPES.values();
    }

    /**
     * Filters the server set with the one-argument isUnlocked, so worker level is ignored here.
     * The sort is by required prosperity, lowest first, with the id string breaking ties, because
     * the map has no set order; for example, two recipes needing 0 prosperity with ids "a:x" and
     * "a:y" come out with "a:x" first.
     */
    public static List<BlacksmithRecipe> getUnlocked(@Nullable TownRecord town) {
        if (town == null) {
            return List.of();
        }
        List<BlacksmithRecipe> result = new ArrayList<>();
        for (BlacksmithRecipe recipe : SERVER_RECIPES.values()) {
            if (recipe.isUnlocked(town)) {
                result.add(recipe);
            }
        }
        result.sort(Comparator.comparingLong(BlacksmithRecipe::getRequiredProsperity)
                .thenComparing(recipe -> recipe.getId().toString()));
        return result;
    }

    /**
     * Returns the current unmodifiable map itself; a later reload swaps in a new map and leaves
     * this one unchanged.
     */
    public static Map<ResourceLocation, BlacksmithRecipe> serverSnapshot() {
        return SERVER_RECIPES;
    }

    public static int getServerVersion() {
        return serverVersion;
    }

    public static int getClientVersion() {
        return clientVersion;
    }

    /**
     * If two recipes share an id, the later one wins. The version is stored as given, not
     * incremented, so it can match the server's counter.
     */
    public static void applyFromNetwork(int version, Collection<BlacksmithRecipe> recipes) {
        Map<ResourceLocation, BlacksmithRecipe> incoming = new HashMap<>();
        for (BlacksmithRecipe recipe : recipes) {
            incoming.put(recipe.getId(), recipe);
        }
        CLIENT_RECIPES = Map.copyOf(incoming);
        clientVersion = version;
        Digimobs.LOGGER.info("Synced {} Blacksmith recipes to client.", CLIENT_RECIPES.size());
    }
}
