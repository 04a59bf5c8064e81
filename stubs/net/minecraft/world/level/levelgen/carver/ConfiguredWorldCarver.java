// Stand-in for Minecraft's ConfiguredWorldCarver: a cave or canyon carver with its settings (biomes name them; nothing carves here).
package net.minecraft.world.level.levelgen.carver;

public class ConfiguredWorldCarver<WC> {
}
