// Stand-in for Minecraft's SetItemCountFunction: sets the dropped stack's count.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class SetItemCountFunction {
    /** setCount */
    public static LootItemFunction.Builder m_165412_(NumberProvider count) {
        return () -> {
            JsonObject json = LootItemFunction.json("set_count");
            json.add("count", count.toJson());
            json.addProperty("add", false);
            return json;
        };
    }
}
