// Stand-in for Minecraft's AttachFace: the face a button hangs on: floor, wall or ceiling.
package net.minecraft.world.level.block.state.properties;

public enum AttachFace {
    FLOOR, WALL, CEILING;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
