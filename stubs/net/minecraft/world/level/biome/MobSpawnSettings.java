// Stand-in for Minecraft's MobSpawnSettings: the mobs a biome spawns (the stand-in's biomes list none).
package net.minecraft.world.level.biome;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.world.entity.MobCategory;

/**
 * Holds no spawns or costs, so it always writes empty lists, unlike the game's.
 */
public class MobSpawnSettings {
    /** As written in a biome: an empty list for every category, no spawn costs. */
    public void write(JsonObject json) {
        JsonObject spawners = new JsonObject();
        for (MobCategory category : MobCategory.values()) {
            spawners.add(category.m_21607_(), new JsonArray());
        }
        json.add("spawners", spawners);
        json.add("spawn_costs", new JsonObject());
    }

    public static class Builder {
        /** build */
        public MobSpawnSettings m_48381_() {
            return new MobSpawnSettings();
        }
    }
}
