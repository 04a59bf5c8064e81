// Stand-in for Minecraft's LootPool: rolls over entries, with its own conditions and functions; written as JSON.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    /** lootPool */
    public static Builder m_79043_() {
        return new Builder();
    }

    public static class Builder implements FunctionUserBuilder<Builder>, ConditionUserBuilder<Builder> {
        private NumberProvider rolls = ConstantValue.m_165692_(1.0F);
        private final JsonArray entries = new JsonArray();
        private final JsonArray conditions = new JsonArray();
        private final JsonArray functions = new JsonArray();

        /** setRolls */
        public Builder m_165133_(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        /** add */
        public Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.toJson());
            return this;
        }

        /** when */
        @Override
        public Builder m_79080_(LootItemCondition.Builder condition) {
            conditions.add(condition.toJson());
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

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.add("rolls", rolls.toJson());
            // Always 0 here, since this builder has no way to set it, unlike the game's builder
            // with setBonusRolls.
            json.addProperty("bonus_rolls", 0.0F);
            json.add("entries", entries);
            if (!conditions.isEmpty()) {
                json.add("conditions", conditions);
            }
            if (!functions.isEmpty()) {
                json.add("functions", functions);
            }
            return json;
        }
    }
}
