// Stand-in for Minecraft's Structure: a kind of structure (a village, an outpost...) kept in the structure registry.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
