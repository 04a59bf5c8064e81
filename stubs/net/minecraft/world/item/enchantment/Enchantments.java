// Stand-in for Minecraft's Enchantments: the game's enchantments the loot tables name.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    /** SILK_TOUCH */
    public static final Enchantment f_44985_ = new Enchantment(new ResourceLocation("minecraft", "silk_touch"));
    /** BLOCK_FORTUNE */
    public static final Enchantment f_44987_ = new Enchantment(new ResourceLocation("minecraft", "fortune"));
}
