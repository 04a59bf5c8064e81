// Stand-in for Minecraft's PlacementUtils: the common placement steps.
package net.minecraft.data.worldgen.placement;

import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.placement.HeightmapPlacement;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;

public class PlacementUtils {
    /** HEIGHTMAP: on top of the ground */
    public static final PlacementModifier f_195352_ = HeightmapPlacement.m_191701_(Heightmap.Types.MOTION_BLOCKING);
}
