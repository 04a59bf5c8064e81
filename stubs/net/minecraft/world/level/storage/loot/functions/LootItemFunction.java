// Stand-in for Minecraft's LootItemFunction: a change to a dropped stack; its builder gives the function's JSON.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

public interface LootItemFunction {
    interface Builder {
        JsonObject toJson();
    }

    /** The function's JSON: {"function": "minecraft:<name>", ...}. */
    static JsonObject json(String name) {
        JsonObject json = new JsonObject();
        json.addProperty("function", "minecraft:" + name);
        return json;
    }
}
