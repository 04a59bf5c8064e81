// Stand-in for Minecraft's FluidTags: the game's fluid tags, with the game's own members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public class FluidTags {
    /** WATER */
    public static final TagKey<Fluid> f_13131_ = create("water", "water", "flowing_water");
    /** LAVA */
    public static final TagKey<Fluid> f_13132_ = create("lava", "lava", "flowing_lava");

    private static TagKey<Fluid> create(String name, String... members) {
        TagKey<Fluid> key = TagKey.m_203882_(Registries.FLUID, new ResourceLocation("minecraft", name));
        TagManager.builtIn(key, members);
        return key;
    }
}
