// Stand-in for Minecraft's LootPoolEntryContainer: one entry of a loot pool, with its conditions; written as JSON.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootPoolEntryContainer {
    public abstract static class Builder<T extends Builder<T>> implements ConditionUserBuilder<T> {
        private final JsonArray conditions = new JsonArray();

        /** unwrap */
        public abstract T unwrap();

        /** The entry's own JSON, without its conditions. */
        protected abstract JsonObject entryJson();

        /** when */
        @Override
        public T m_79080_(LootItemCondition.Builder condition) {
            conditions.add(condition.toJson());
            return unwrap();
        }

        /** otherwise: this entry if its conditions pass, else the other one */
        public AlternativesEntry.Builder otherwise(Builder<?> other) {
            return AlternativesEntry.m_79395_(this, other);
        }

        public JsonObject toJson() {
            JsonObject json = entryJson();
            if (!conditions.isEmpty()) {
                json.add("conditions", conditions);
            }
            return json;
        }
    }
}
