// Stand-in for Minecraft's StatePropertiesPredicate: property values a block state must have, as written in loot JSON.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;

import net.minecraft.world.level.block.state.properties.Property;

public class StatePropertiesPredicate {
    public static class Builder {
        private final JsonObject matchers = new JsonObject();

        /** properties */
        public static Builder m_67693_() {
            return new Builder();
        }

        /** hasProperty(int) */
        public Builder m_67694_(Property<?> property, int value) {
            return hasProperty(property, Integer.toString(value));
        }

        /** hasProperty(boolean) */
        public Builder m_67703_(Property<?> property, boolean value) {
            return hasProperty(property, Boolean.toString(value));
        }

        public Builder hasProperty(Property<?> property, String value) {
            // A repeated property replaces its earlier value here, while Minecraft's builder keeps
            // every matcher added.
            matchers.addProperty(property.m_61708_(), value);
            return this;
        }

        public JsonObject toJson() {
            return matchers;
        }
    }
}
