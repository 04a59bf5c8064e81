// Stand-in for Minecraft's Feature: something placed into the world (a tree, a patch of flowers...).
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> configCodec;

    public Feature(Codec<FC> configCodec) {
        this.configCodec = configCodec;
    }

    /** How this feature's settings are written in a configured feature ("config"). */
    public Codec<FC> configCodec() {
        return configCodec;
    }

    /** place(context) */
    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);

    /** place(config, level, generator, random, origin) */
    public boolean m_225028_(FC config, WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // Minecraft's returns false without placing when the level cannot write at origin; this
        // stub skips that check.
        return m_142674_(new FeaturePlaceContext<>(level, generator, random, origin, config));
    }
}
