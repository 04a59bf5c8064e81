// Stand-in for Minecraft's AbstractTreeGrower: what a sapling grows into, placed from the configured-feature registry.
package net.minecraft.world.level.block.grower;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public abstract class AbstractTreeGrower {
    /** getConfiguredFeature: the tree to grow, or null */
    protected abstract ResourceKey<ConfiguredFeature<?, ?>> m_213888_(RandomSource random, boolean hasFlowers);

    /** growTree: clears the sapling and places the tree; puts the sapling back when the tree does not fit */
    public boolean m_213817_(ServerLevel level, ChunkGenerator generator, BlockPos pos, BlockState state, RandomSource random) {
        // This is always false here, while Minecraft passes whether flowers are nearby.
        ResourceKey<ConfiguredFeature<?, ?>> key = m_213888_(random, false);
        if (key == null) {
            return false;
        }
        Holder<ConfiguredFeature<?, ?>> holder = level.m_9598_().<ConfiguredFeature<?, ?>>m_175515_(Registries.f_256911_).m_203636_(key).orElse(null);
        if (holder == null) {
            return false;
        }
        // Minecraft replaces the sapling with the fluid at that position, so a waterlogged sapling
        // leaves water; here it is always air.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 4);
        if (holder.m_203334_().m_224953_(level, generator, random, pos)) {
            return true;
        }
        level.m_7731_(pos, state, 4);
        return false;
    }
}
