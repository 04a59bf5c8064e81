// Stand-in for Minecraft's LootTable: a block's or entity's drops as pools; built here only to be written as JSON by the data generator.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootTable {
    /** lootTable */
    public static Builder m_79147_() {
        return new Builder();
    }

    public static class Builder implements FunctionUserBuilder<Builder> {
        private final List<LootPool.Builder> pools = new ArrayList<>();
        private final JsonArray functions = new JsonArray();

        /** withPool */
        public Builder m_79161_(LootPool.Builder pool) {
            pools.add(pool);
            return this;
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

        /** The table as the game writes it: its parameter set's name as "type" and its id as random sequence. */
        public JsonObject toJson(String type, ResourceLocation randomSequence) {
            // The kind and random sequence come in as arguments; the game's builder holds them,
            // set by setParamSet and setRandomSequence.
            JsonObject json = new JsonObject();
            json.addProperty("type", type);
            JsonArray array = new JsonArray();
            pools.forEach(p -> array.add(p.toJson()));
            if (!array.isEmpty()) {
                json.add("pools", array);
            }
            if (!functions.isEmpty()) {
                json.add("functions", functions);
            }
            json.addProperty("random_sequence", randomSequence.toString());
            return json;
        }
    }
}
