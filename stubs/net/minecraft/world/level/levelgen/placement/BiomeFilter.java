// Stand-in for Minecraft's BiomeFilter: keeps a placement only where the biome lists the feature.
package net.minecraft.world.level.levelgen.placement;

public class BiomeFilter extends PlacementModifier {
    private static final BiomeFilter INSTANCE = new BiomeFilter();

    /** biome */
    public static BiomeFilter m_191561_() {
        return INSTANCE;
    }

    @Override
    protected String type() {
        return "biome";
    }
}
