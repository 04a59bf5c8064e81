// Stand-in for Minecraft's LootItemCondition: a test a drop must pass; its builder gives the condition's JSON.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

public interface LootItemCondition {
    interface Builder {
        /**
         * The game's Builder returns the condition from build(); this stub's Builder only gives
         * the condition's JSON.
         */
        JsonObject toJson();
    }

    /** The condition's JSON: {"condition": "minecraft:<name>", ...}. */
    static JsonObject json(String name) {
        JsonObject json = new JsonObject();
        json.addProperty("condition", "minecraft:" + name);
        return json;
    }
}
