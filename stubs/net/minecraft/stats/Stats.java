// Stand-in for Minecraft's Stats: the kinds of statistic the game keeps.
package net.minecraft.stats;

import net.minecraft.world.level.block.Block;

public class Stats {
    /** BLOCK_MINED */
    public static final StatType<Block> f_12949_ = new StatType<>("minecraft:mined");
}
