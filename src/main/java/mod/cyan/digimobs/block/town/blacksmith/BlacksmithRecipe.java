/*
 * Holds one immutable blacksmith recipe: its output, ingredient materials, work time, rewards and
 * unlock requirements, with every number forced into range when it is built. isUnlocked checks the
 * town's prosperity and research and, in its two-argument form, the worker's level as well.
 * getWorkTicks turns the base work time into a shorter time for higher-level workers.
 */
package mod.cyan.digimobs.block.town.blacksmith;

import java.util.List;

import mod.cyan.digimobs.block.town.TownRecord;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Definition for one Blacksmith recipe.
 */
public final class BlacksmithRecipe {
    /**
     * Used as the key in the database maps and as the tie-breaker when recipes are sorted.
     */
    private final ResourceLocation id;
    private final ItemStack output;
    private final List<Material> ingredients;
    private final int baseWorkTicks;
    private final int workerExp;
    private final long prosperityReward;
    private final long requiredProsperity;
    private final int requiredWorkerLevel;
    private final List<ResourceLocation> requiredResearch;

    public BlacksmithRecipe(ResourceLocation id,
                            ItemStack output,
                            List<Material> ingredients,
                            int baseWorkTicks,
                            int workerExp,
                            long prosperityReward,
                            long requiredProsperity,
                            int requiredWorkerLevel,
                            List<ResourceLocation> requiredResearch) {
        this.id = id;
        this.output = output.m_41777_();
        // List.copyOf makes the list unmodifiable, so getIngredients can return it directly; a
        // null list or null element throws here.
        this.ingredients = List.copyOf(ingredients);
        // The floor of 20 matches the floor in getWorkTicks, so a recipe never reports less than
        // 20 ticks.
        this.baseWorkTicks = Math.max(20, baseWorkTicks);
        this.workerExp = Math.max(0, workerExp);
        this.prosperityReward = Math.max(0L, prosperityReward);
        this.requiredProsperity = Math.max(0L, requiredProsperity);
        // Clamped to 1..100, the same range getWorkTicks accepts; for example 0 becomes 1 and 150
        // becomes 100.
        this.requiredWorkerLevel = Math.max(1, Math.min(100, requiredWorkerLevel));
        // A null research list means no research is needed.
        this.requiredResearch = requiredResearch == null ? List.of() : List.copyOf(requiredResearch);
    }

    public ResourceLocation getId() {
        return id;
    }

    public ItemStack getOutput() {
        return output.m_41777_();
    }

    public List<Material> getIngredients() {
        return ingredients;
    }

    public int getBaseWorkTicks() {
        return baseWorkTicks;
    }

    public int getWorkerExp() {
        return workerExp;
    }

    public long getProsperityReward() {
        return prosperityReward;
    }

    public long getRequiredProsperity() {
        return requiredProsperity;
    }

    public int getRequiredWorkerLevel() {
        return requiredWorkerLevel;
    }

    public List<ResourceLocation> getRequiredResearch() {
        return requiredResearch;
    }

    /**
     * A null town is never unlocked; worker level is not checked here.
     */
    public boolean isUnlocked(TownRecord town) {
        return town != null
                && town.getProsperity() >= requiredProsperity
                && town.hasAllResearch(requiredResearch);
    }

    public boolean isUnlocked(TownRecord town, int workerLevel) {
        return isUnlocked(town) && workerLevel >= requiredWorkerLevel;
    }

    /**
     * Divides by 1 plus level/100 and rounds up. With a base of 1200, level 50 gives 1200/1.5 =
     * 800 and level 100 gives 600; a base of 20 at level 100 gives 10, which is raised back to 20.
     */
    public int getWorkTicks(int workerLevel) {
        int level = Math.max(1, Math.min(100, workerLevel));
        return Math.max(20,
                (int) Math.ceil(baseWorkTicks / (1.0D + level / 100.0D)));
    }

    /** Ingredient and count required by a Blacksmith recipe. */
    public static final class Material extends TownMaterialHelper.Material {
        public Material(Ingredient ingredient, int count) {
            // A count below 1 is raised to 1.
            super(ingredient, Math.max(1, count));
        }
    }
}
