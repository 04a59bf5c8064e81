// Stand-in for Minecraft's Enchantment: named by its id (the stand-in has no enchanting, only loot JSON names them).
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public record Enchantment(ResourceLocation id) {
}
