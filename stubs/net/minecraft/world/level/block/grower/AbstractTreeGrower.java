// Stand-in for Minecraft's AbstractTreeGrower: what a sapling grows into.
package net.minecraft.world.level.block.grower;

public abstract class AbstractTreeGrower {
}
