// Stand-in for Minecraft's BlockTags: the game's block tags the mod reads, with the game's own members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Most tags here get no built-in members, leaves lists only six wood types, logs_that_burn lists
 * only oak, and logs lacks the nether stems, whereas the game's data pack fills them all.
 */
public class BlockTags {
    /** SAND */
    public static final TagKey<Block> f_13029_ = create("sand", "sand", "red_sand");
    /** DIRT */
    public static final TagKey<Block> f_144274_ = create("dirt", "dirt", "grass_block", "podzol", "coarse_dirt", "mycelium", "rooted_dirt", "moss_block", "mud");
    /** LEAVES */
    public static final TagKey<Block> f_13035_ = create("leaves", "oak_leaves", "spruce_leaves", "birch_leaves", "jungle_leaves", "acacia_leaves", "dark_oak_leaves");
    /** LOGS */
    public static final TagKey<Block> f_13106_ = create("logs", "#logs_that_burn");

    /** MINEABLE_WITH_PICKAXE */
    public static final TagKey<Block> f_144282_ = create("mineable/pickaxe");
    /** MINEABLE_WITH_AXE */
    public static final TagKey<Block> f_144280_ = create("mineable/axe");
    /** NEEDS_IRON_TOOL */
    public static final TagKey<Block> f_144285_ = create("needs_iron_tool");
    /** NEEDS_DIAMOND_TOOL */
    public static final TagKey<Block> f_144284_ = create("needs_diamond_tool");
    /** NEEDS_STONE_TOOL */
    public static final TagKey<Block> f_144286_ = create("needs_stone_tool");
    /** FENCES */
    public static final TagKey<Block> f_13039_ = create("fences");
    /** FENCE_GATES */
    public static final TagKey<Block> f_13055_ = create("fence_gates");
    /** WALLS */
    public static final TagKey<Block> f_13032_ = create("walls");
    /** LOGS_THAT_BURN */
    public static final TagKey<Block> f_13105_ = create("logs_that_burn", "oak_log", "oak_wood", "stripped_oak_log", "stripped_oak_wood");
    /** PLANKS */
    public static final TagKey<Block> f_13090_ = create("planks");

    private static TagKey<Block> create(String name, String... members) {
        TagKey<Block> key = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", name));
        TagManager.builtIn(key, members);
        return key;
    }
}
