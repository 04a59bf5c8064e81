// Stand-in for Minecraft's HeightmapPlacement: moves a placement to the top of the ground by a heightmap.
package net.minecraft.world.level.levelgen.placement;

import com.google.gson.JsonObject;

import net.minecraft.world.level.levelgen.Heightmap;

public class HeightmapPlacement extends PlacementModifier {
    private final Heightmap.Types heightmap;

    private HeightmapPlacement(Heightmap.Types heightmap) {
        this.heightmap = heightmap;
    }

    /** onHeightmap */
    public static HeightmapPlacement m_191701_(Heightmap.Types heightmap) {
        return new HeightmapPlacement(heightmap);
    }

    @Override
    protected String type() {
        return "heightmap";
    }

    @Override
    protected void write(JsonObject json) {
        json.addProperty("heightmap", heightmap.name());
    }
}
