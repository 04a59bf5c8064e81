// Stand-in for Minecraft's BlockTags: the game's block tags the mod reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    /** SAND */
    public static final TagKey<Block> f_13029_ = create("sand");
    /** DIRT */
    public static final TagKey<Block> f_144274_ = create("dirt");

    private static TagKey<Block> create(String name) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", name));
    }
}
