// Stand-in for Minecraft's ApplyBonusCount: more drops with the level of an enchantment on the tool.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

import net.minecraft.world.item.enchantment.Enchantment;

public class ApplyBonusCount {
    /** addOreBonusCount */
    public static LootItemFunction.Builder m_79915_(Enchantment enchantment) {
        // This builder only gives JSON, while the game's builder can also take conditions before
        // it is built.
        return () -> json(enchantment, "ore_drops");
    }

    /** addBonusBinomialDistributionCount */
    public static LootItemFunction.Builder m_79917_(Enchantment enchantment, float probability, int extra) {
        return () -> {
            JsonObject json = json(enchantment, "binomial_with_bonus_count");
            JsonObject parameters = new JsonObject();
            parameters.addProperty("extra", extra);
            parameters.addProperty("probability", probability);
            json.add("parameters", parameters);
            return json;
        };
    }

    private static JsonObject json(Enchantment enchantment, String formula) {
        JsonObject json = LootItemFunction.json("apply_bonus");
        json.addProperty("enchantment", enchantment.id().toString());
        json.addProperty("formula", "minecraft:" + formula);
        return json;
    }
}
