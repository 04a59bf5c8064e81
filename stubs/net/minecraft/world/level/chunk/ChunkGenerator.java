// Stand-in for Minecraft's ChunkGenerator: makes a dimension's ground (the stand-in's ground is the flat one its level was started with).
package net.minecraft.world.level.chunk;

/**
 * Has no members, unlike Minecraft's abstract generator.
 */
public class ChunkGenerator {
}
