/*
 * Grows a sapling into the WOODLANDTREE configured feature. m_213888_ picks that key every time,
 * and m_213817_ resolves the key through the level's registry access, places the feature at pos
 * and reports the outcome as a boolean.
 */
package mod.cyan.digimobs.world.trees;

import mod.cyan.digimobs.world.ModConfiguredFeatures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.grower.AbstractTreeGrower;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

import org.jetbrains.annotations.Nullable;

public class WoodlandTreeGrower extends AbstractTreeGrower {

    @Override
    @Nullable
    protected ResourceKey<ConfiguredFeature<?, ?>> m_213888_(RandomSource randomSource, boolean largeHive) {
        // The random source and the largeHive flag are ignored, so every call returns the same
        // non-null key.
        return ModConfiguredFeatures.WOODLANDTREE;
    }

    @Override
    public boolean m_213817_(ServerLevel level, ChunkGenerator chunkGenerator, BlockPos pos, BlockState blockState, RandomSource rand) {

        ResourceKey<ConfiguredFeature<?, ?>> randomTree = this.m_213888_(rand, false);
        if(randomTree == null) {
            return false;
        }

        // A key with no registry entry becomes null here instead of throwing, so growth then
        // returns false.
        Holder<ConfiguredFeature<?, ?>> configuredtree = level.m_9598_().m_175515_(Registries.f_256911_).m_203636_(randomTree).orElse(null);
        // Otherwise the result is whatever m_224953_ reports for this level, generator, random
        // source and position.
        return configuredtree != null && configuredtree.m_203334_().m_224953_(level, chunkGenerator, rand, pos);
    }
}
