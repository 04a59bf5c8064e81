// Stand-in for Minecraft's LootItem: a loot entry that drops one item.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootItem {
    /** lootTableItem */
    public static Builder m_79579_(ItemLike item) {
        return new Builder(item);
    }

    public static class Builder extends LootPoolEntryContainer.Builder<Builder> implements FunctionUserBuilder<Builder> {
        private final ItemLike item;
        private final JsonArray functions = new JsonArray();

        Builder(ItemLike item) {
            this.item = item;
        }

        @Override
        public Builder unwrap() {
            return this;
        }

        /** apply */
        @Override
        public Builder m_79078_(LootItemFunction.Builder function) {
            functions.add(function.toJson());
            return this;
        }

        @Override
        protected JsonObject entryJson() {
            // Writes no weight or quality; the game's item entry builder can set both.
            JsonObject json = new JsonObject();
            json.addProperty("type", "minecraft:item");
            json.addProperty("name", BuiltInRegistries.f_257033_.m_7981_(item.m_5456_()).toString());
            if (!functions.isEmpty()) {
                json.add("functions", functions);
            }
            return json;
        }
    }
}
