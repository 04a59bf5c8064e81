// Stand-in for Minecraft's SlabType: a slab in the top or bottom half, or both.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    TOP, BOTTOM, DOUBLE;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
