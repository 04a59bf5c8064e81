// Stand-in for Minecraft's BlockTags: the game's block tags the mod reads, with the game's own members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    /** SAND */
    public static final TagKey<Block> f_13029_ = create("sand", "sand", "red_sand");
    /** DIRT */
    public static final TagKey<Block> f_144274_ = create("dirt", "dirt", "grass_block", "podzol", "coarse_dirt", "mycelium", "rooted_dirt", "moss_block", "mud");
    /** LEAVES */
    public static final TagKey<Block> f_13035_ = create("leaves", "oak_leaves", "spruce_leaves", "birch_leaves", "jungle_leaves", "acacia_leaves", "dark_oak_leaves");
    /** LOGS */
    public static final TagKey<Block> f_13106_ = create("logs", "oak_log", "oak_wood", "stripped_oak_log", "stripped_oak_wood");

    private static TagKey<Block> create(String name, String... members) {
        TagKey<Block> key = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", name));
        TagManager.builtIn(key, members);
        return key;
    }
}
