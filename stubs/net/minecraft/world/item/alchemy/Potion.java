// Stand-in for Minecraft's Potion: a brewable set of effects.
package net.minecraft.world.item.alchemy;

/**
 * Empty here, while Minecraft's Potion holds its effect instances.
 */
public class Potion {
}
