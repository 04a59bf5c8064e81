// Stand-in for Minecraft's DimensionType: a dimension's height settings.
package net.minecraft.world.level.dimension;

/** minY, height and logicalHeight (the height within which portals and chorus fruit move you). */
public record DimensionType(int minY, int height, int logicalHeight) {
    /** logicalHeight */
    public int f_63865_() {
        return logicalHeight;
    }
}
