// Stand-in for Minecraft's StairsShape: the shape stairs take from their neighbours.
package net.minecraft.world.level.block.state.properties;

public enum StairsShape {
    STRAIGHT, INNER_LEFT, INNER_RIGHT, OUTER_LEFT, OUTER_RIGHT;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
