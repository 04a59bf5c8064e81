/*
 * Ships the full blacksmith recipe list, with a version number, and hands it to
 * BlacksmithRecipeDatabase on the receiving side. encode writes each recipe field by field,
 * including research ids and ingredients sent as JSON text. decode reads the same sequence back
 * into new BlacksmithRecipe objects, capping each count it reads by the limit constants. handle
 * queues applyFromNetwork with the decoded version and list, then marks the packet handled.
 */
package mod.cyan.digimobs.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import mod.cyan.digimobs.block.town.blacksmith.BlacksmithRecipe;
import mod.cyan.digimobs.block.town.blacksmith.BlacksmithRecipeDatabase;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.network.NetworkEvent;

public final class PacketSyncBlacksmithRecipes {
    /**
     * Turns each ingredient's JSON element into the string written to the buffer.
     */
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Upper bounds on the recipe, ingredient and research counts read in decode.
     */
    private static final int MAX_RECIPES = 4096;
    private static final int MAX_INGREDIENTS = 64;
    private static final int MAX_RESEARCH = 64;

    private final int version;
    private final List<BlacksmithRecipe> recipes;

    public PacketSyncBlacksmithRecipes(int version, Collection<BlacksmithRecipe> recipes) {
        this.version = version;
        // Immutable copy, so later changes to the caller's collection do not affect what is
        // encoded; List.copyOf throws on a null element.
        this.recipes = List.copyOf(recipes);
    }

    public static PacketSyncBlacksmithRecipes of(int version, Collection<BlacksmithRecipe> recipes) {
        return new PacketSyncBlacksmithRecipes(version, recipes);
    }

    /**
     * Per recipe: id, output, work ticks, worker exp, prosperity reward, required prosperity,
     * required level, research count and ids, then ingredient count and (count, JSON text) pairs;
     * decode must follow exactly this order.
     */
    public static void encode(PacketSyncBlacksmithRecipes msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.version);
        buf.m_130130_(msg.recipes.size());
        for (BlacksmithRecipe recipe : msg.recipes) {
            buf.m_130085_(recipe.getId());
            buf.m_130055_(recipe.getOutput());
            buf.m_130130_(recipe.getBaseWorkTicks());
            buf.m_130130_(recipe.getWorkerExp());
            buf.writeLong(recipe.getProsperityReward());
            buf.writeLong(recipe.getRequiredProsperity());
            buf.m_130130_(recipe.getRequiredWorkerLevel());
            List<ResourceLocation> research = recipe.getRequiredResearch();
            buf.m_130130_(research.size());
            for (ResourceLocation id : research) {
                buf.m_130085_(id);
            }
            List<BlacksmithRecipe.Material> ingredients = recipe.getIngredients();
            buf.m_130130_(ingredients.size());
            for (BlacksmithRecipe.Material material : ingredients) {
                buf.m_130130_(material.getCount());
                // Short.MAX_VALUE is passed here and again to the matching string read in decode.
                buf.m_130072_(GSON.toJson(material.getIngredient().m_43942_()), Short.MAX_VALUE);
            }
        }
    }

    public static PacketSyncBlacksmithRecipes decode(FriendlyByteBuf buf) {
        int version = buf.m_130242_();
        // Example: a sent count of 5000 is cut to 4096 recipes read.
        int recipeCount = Math.min(buf.m_130242_(), MAX_RECIPES);
        List<BlacksmithRecipe> recipes = new java.util.ArrayList<>(recipeCount);
        for (int i = 0; i < recipeCount; i++) {
            ResourceLocation id = buf.m_130281_();
            ItemStack output = buf.m_130267_();
            int baseWorkTicks = buf.m_130242_();
            int workerExp = buf.m_130242_();
            long prosperityReward = buf.readLong();
            long requiredProsperity = buf.readLong();
            int requiredWorkerLevel = buf.m_130242_();
            int researchCount = Math.min(buf.m_130242_(), MAX_RESEARCH);
            List<ResourceLocation> research = new java.util.ArrayList<>(researchCount);
            for (int r = 0; r < researchCount; r++) {
                research.add(buf.m_130281_());
            }
            int ingredientCount = Math.min(buf.m_130242_(), MAX_INGREDIENTS);
            List<BlacksmithRecipe.Material> ingredients = new java.util.ArrayList<>(ingredientCount);
            for (int idx = 0; idx < ingredientCount; idx++) {
                int count = buf.m_130242_();
                // The text is parsed back into a JSON element and rebuilt into an Ingredient.
                Ingredient ingredient = Ingredient.m_43917_(JsonParser.parseString(buf.m_130136_(Short.MAX_VALUE)));
                ingredients.add(new BlacksmithRecipe.Material(ingredient, count));
            }
            recipes.add(new BlacksmithRecipe(id, output, ingredients, baseWorkTicks, workerExp, prosperityReward, requiredProsperity, requiredWorkerLevel, research));
        }
        return new PacketSyncBlacksmithRecipes(version, recipes);
    }

    /**
     * Applying the list is queued rather than run inside the handler, and the packet is flagged
     * handled right after queuing.
     */
    public static void handle(PacketSyncBlacksmithRecipes msg, java.util.function.Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> BlacksmithRecipeDatabase.applyFromNetwork(msg.version, msg.recipes));
        ctx.get().setPacketHandled(true);
    }
}
