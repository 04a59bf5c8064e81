// Stand-in for Minecraft's CopyNbtFunction: copies tags from the block entity (or another source) onto the dropped stack.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.world.level.storage.loot.providers.nbt.ContextNbtProvider;

public class CopyNbtFunction {
    /** copyData */
    public static Builder m_165180_(ContextNbtProvider source) {
        return new Builder(source);
    }

    public enum MergeStrategy {
        REPLACE, APPEND, MERGE
    }

    /**
     * No conditions can be put on this function; the game's builder takes them through when.
     */
    public static class Builder implements LootItemFunction.Builder {
        private final ContextNbtProvider source;
        private final JsonArray ops = new JsonArray();

        Builder(ContextNbtProvider source) {
            this.source = source;
        }

        /** copy */
        public Builder m_80282_(String sourcePath, String targetPath, MergeStrategy strategy) {
            JsonObject op = new JsonObject();
            op.addProperty("source", sourcePath);
            op.addProperty("target", targetPath);
            op.addProperty("op", strategy.name().toLowerCase());
            ops.add(op);
            return this;
        }

        @Override
        public JsonObject toJson() {
            JsonObject json = LootItemFunction.json("copy_nbt");
            json.addProperty("source", source.target());
            json.add("ops", ops);
            return json;
        }
    }
}
