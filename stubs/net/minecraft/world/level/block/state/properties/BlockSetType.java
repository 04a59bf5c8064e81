// Stand-in for Minecraft's BlockSetType: the sounds and rules a set of doors, buttons and plates shares.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name) {
}
