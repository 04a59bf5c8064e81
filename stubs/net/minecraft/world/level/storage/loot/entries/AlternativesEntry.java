// Stand-in for Minecraft's AlternativesEntry: the first of its children whose conditions pass.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AlternativesEntry {
    /** alternatives */
    public static Builder m_79395_(LootPoolEntryContainer.Builder<?>... children) {
        return new Builder(children);
    }

    public static class Builder extends LootPoolEntryContainer.Builder<Builder> {
        private final JsonArray children = new JsonArray();

        /**
         * Chaining otherwise on this builder nests a new alternatives entry; the game's builder
         * appends the child to this one.
         */
        Builder(LootPoolEntryContainer.Builder<?>... children) {
            for (LootPoolEntryContainer.Builder<?> child : children) {
                this.children.add(child.toJson());
            }
        }

        @Override
        public Builder unwrap() {
            return this;
        }

        @Override
        protected JsonObject entryJson() {
            JsonObject json = new JsonObject();
            json.addProperty("type", "minecraft:alternatives");
            json.add("children", children);
            return json;
        }
    }
}
