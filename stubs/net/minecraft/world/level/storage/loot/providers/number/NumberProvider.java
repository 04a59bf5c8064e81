// Stand-in for Minecraft's NumberProvider: a number a loot table draws (a count, a number of rolls); gives its JSON.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;

public interface NumberProvider {
    /**
     * The game's NumberProvider draws its value from a loot context with getInt and getFloat; this
     * stub can only give JSON.
     */
    JsonElement toJson();
}
