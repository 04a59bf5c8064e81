// Stand-in for Minecraft's Half: the top or bottom half of a block (stairs, trapdoors).
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP, BOTTOM;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
