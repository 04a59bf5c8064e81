/*
 * Plans and removes ingredient amounts from the first 36 slots of a player inventory, for one to
 * eight copies of a material list at a time. A single planning pass works on copied slot counts,
 * records what each copy would take from each slot, and reports availability per material.
 * getAvailability returns only that report, while takeMaterials acts only when the plan is
 * complete. When it acts, it builds item copies of each copy's share before shrinking the slots,
 * and returns one list of reserved stacks per copy.
 */
package mod.cyan.digimobs.block.town.blacksmith;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class TownMaterialHelper {
    /**
     * Only slot indices 0..35 are ever scanned or taken from; higher indices are ignored.
     */
    private static final int STORAGE_SLOTS = 36;

    private TownMaterialHelper() {
    }

    public static class Material {
        private final Ingredient ingredient;
        private final int count;

        public Material(Ingredient ingredient, int count) {
            // Rejects null or empty ingredients and non-positive counts at construction, so every
            // Material can be matched and needs at least one item.
            if (ingredient == null || ingredient.m_43947_() || count < 1) {
                throw new IllegalArgumentException("Invalid town material");
            }
            this.ingredient = ingredient;
            this.count = count;
        }

        public Ingredient getIngredient() {
            return this.ingredient;
        }

        public int getCount() {
            return this.count;
        }

        /**
         * An empty stack never matches, even if the ingredient itself would accept it.
         */
        public boolean matches(ItemStack stack) {
            return !stack.m_41619_() && this.ingredient.test(stack);
        }
    }

    /**
     * available never exceeds required, because the planner stops assigning once a copy's count is
     * met.
     */
    public record MaterialAvailability(int available, int required) {
        public boolean satisfied() {
            return this.available >= this.required;
        }
    }

    @Nullable
    public static List<ItemStack> takeMaterials(ServerPlayer player, BlacksmithRecipe recipe) {
        List<List<ItemStack>> batch = takeMaterials(player, recipe, 1);
        // With quantity 1 the batch holds exactly one list, which is unwrapped here.
        return batch == null ? null : batch.get(0);
    }

    @Nullable
    public static List<List<ItemStack>> takeMaterials(ServerPlayer player, BlacksmithRecipe recipe, int quantity) {
        return recipe == null ? null : takeMaterials(player, recipe.getIngredients(), quantity);
    }

    public static List<MaterialAvailability> getAvailability(Inventory inventory, BlacksmithRecipe recipe) {
        return getAvailability(inventory, recipe, 1);
    }

    public static List<MaterialAvailability> getAvailability(Inventory inventory, BlacksmithRecipe recipe, int quantity) {
        return recipe == null ? List.of() : getAvailability(inventory, recipe.getIngredients(), quantity);
    }

    @Nullable
    public static List<ItemStack> takeMaterials(ServerPlayer player, List<? extends Material> materials) {
        List<List<ItemStack>> batch = takeMaterials(player, materials, 1);
        return batch == null ? null : batch.get(0);
    }

    @Nullable
    public static List<List<ItemStack>> takeMaterials(ServerPlayer player, List<? extends Material> materials, int quantity) {
        // Returns null and leaves the inventory untouched on bad arguments, on a quantity outside
        // 1..8, or when the plan cannot cover every copy.
        if (player == null || materials == null || materials.isEmpty() || quantity < 1 || quantity > 8) return null;
        Inventory inventory = player.m_150109_();
        Plan plan = plan(inventory, materials, quantity);
        if (!plan.complete()) return null;
        List<List<ItemStack>> batch = new ArrayList<>(quantity);
        for (int i = 0; i < quantity; i++) batch.add(new ArrayList<>());
        // Creative players pay nothing and get nothing reserved
        if (player.m_150110_().f_35937_) return batch;

        int slots = Math.min(STORAGE_SLOTS, inventory.m_6643_());
        for (int order = 0; order < quantity; order++) {
            for (int slot = 0; slot < slots; slot++) {
                int amount = plan.take()[order][slot];
                if (amount > 0) {
                    // All reserved copies are made before any slot is shrunk. Shrinking first
                    // could empty a slot, and copying it afterwards would then yield nothing.
                    ItemStack reserved = inventory.m_8020_(slot).m_41777_();
                    reserved.m_41764_(amount);
                    batch.get(order).add(reserved);
                }
            }
        }
        // Each slot is shrunk once, by the total all copies take from it. For example, copies
        // taking 3 and 2 from slot 5 shrink it by 5.
        for (int slot = 0; slot < slots; slot++) {
            int total = 0;
            for (int order = 0; order < quantity; order++) total += plan.take()[order][slot];
            if (total > 0) inventory.m_8020_(slot).m_41774_(total);
        }
        inventory.m_6596_();
        player.f_36095_.m_38946_();
        return batch;
    }

    public static List<MaterialAvailability> getAvailability(Inventory inventory, List<? extends Material> materials) {
        return getAvailability(inventory, materials, 1);
    }

    public static List<MaterialAvailability> getAvailability(Inventory inventory, List<? extends Material> materials, int quantity) {
        // Invalid arguments give an empty list, not a list of unsatisfied entries.
        if (inventory == null || materials == null || quantity < 1 || quantity > 8) return List.of();
        return plan(inventory, materials, quantity).availability();
    }

    /**
     * Never changes the inventory: it subtracts from copied slot counts, and take[copy][slot]
     * records each assignment. Within one material, each copy fills from the lowest slot upward.
     */
    private static Plan plan(Inventory inventory, List<? extends Material> materials, int quantity) {
        int slots = Math.min(STORAGE_SLOTS, inventory.m_6643_());
        int[] available = new int[slots];
        int[][] take = new int[quantity][slots];
        for (int slot = 0; slot < slots; slot++) available[slot] = inventory.m_8020_(slot).m_41613_();
        // Example: slot 0 holds 4 oak planks and slot 1 holds 2 birch. "Any plank ×2" matches two
        // slots and "oak ×4" matches one. Oak goes first and takes slot 0, then planks take slot
        // 1, and both succeed. In list order, planks would take 2 oak and oak would fail.
        List<Integer> ingredientOrder = new ArrayList<>();
        for (int i = 0; i < materials.size(); i++) ingredientOrder.add(i);
        // Ingredients with the fewest matching slots claim stacks first
        ingredientOrder.sort(Comparator.comparingInt(index -> matchingSlots(inventory, slots, materials.get(index))));
        MaterialAvailability[] availability = new MaterialAvailability[materials.size()];
        boolean complete = true;
        for (int index : ingredientOrder) {
            Material material = materials.get(index);
            int fulfilled = 0;
            for (int order = 0; order < quantity; order++) {
                // A shortfall marks the plan incomplete, but planning carries on so the
                // availability report still shows every partial amount.
                int remaining = material.getCount();
                for (int slot = 0; slot < slots && remaining > 0; slot++) {
                    if (available[slot] <= 0 || !material.matches(inventory.m_8020_(slot))) continue;
                    int amount = Math.min(remaining, available[slot]);
                    available[slot] -= amount;
                    take[order][slot] += amount;
                    fulfilled += amount;
                    remaining -= amount;
                }
                if (remaining > 0) complete = false;
            }
            // Results are stored at the material's original index, so the report follows the input
            // order despite the sorting. required is count × copies; for example, count 3 at
            // quantity 2 gives 6.
            availability[index] = new MaterialAvailability(fulfilled, material.getCount() * quantity);
        }
        return new Plan(take, List.of(availability), complete);
    }

    /**
     * Counts matching slots, not items, so a slot holding one matching item weighs the same as a
     * full stack.
     */
    private static int matchingSlots(Inventory inventory, int slots, Material material) {
        int count = 0;
        for (int slot = 0; slot < slots; slot++) if (material.matches(inventory.m_8020_(slot))) count++;
        return count;
    }

    private record Plan(int[][] take, List<MaterialAvailability> availability, boolean complete) {
    }
}
