// Stand-in for Minecraft's DoubleBlockHalf: the lower or upper half of a two-block plant or door.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER, LOWER;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
