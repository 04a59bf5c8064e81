// Stand-in for Minecraft's RarityFilter: a placement that happens on average once in so many chunks.
package net.minecraft.world.level.levelgen.placement;

import com.google.gson.JsonObject;

public class RarityFilter extends PlacementModifier {
    private final int chance;

    private RarityFilter(int chance) {
        this.chance = chance;
    }

    /** onAverageOnceEvery */
    public static RarityFilter m_191900_(int chance) {
        return new RarityFilter(chance);
    }

    @Override
    protected String type() {
        return "rarity_filter";
    }

    @Override
    protected void write(JsonObject json) {
        json.addProperty("chance", chance);
    }
}
