// Stand-in for Minecraft's UseOnContext: a player using an item on a block.
package net.minecraft.world.item.context;

public class UseOnContext {
}
