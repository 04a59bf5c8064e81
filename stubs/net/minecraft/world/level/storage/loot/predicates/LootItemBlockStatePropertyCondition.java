// Stand-in for Minecraft's LootItemBlockStatePropertyCondition: passes when the broken block's state has the given values.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

public class LootItemBlockStatePropertyCondition {
    /** hasBlockStateProperties */
    public static Builder m_81769_(Block block) {
        return new Builder(block);
    }

    public static class Builder implements LootItemCondition.Builder {
        private final Block block;
        private StatePropertiesPredicate.Builder properties;

        Builder(Block block) {
            this.block = block;
        }

        /** setProperties */
        public Builder m_81784_(StatePropertiesPredicate.Builder properties) {
            this.properties = properties;
            return this;
        }

        @Override
        public JsonObject toJson() {
            JsonObject json = LootItemCondition.json("block_state_property");
            json.addProperty("block", BuiltInRegistries.BLOCK.m_7981_(block).toString());
            if (properties != null) {
                json.add("properties", properties.toJson());
            }
            return json;
        }
    }
}
