// Stand-in for Minecraft's FeaturePlaceContext: where and with what a feature is being placed.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public class FeaturePlaceContext<FC extends FeatureConfiguration> {
    private final WorldGenLevel level;
    private final ChunkGenerator generator;
    private final RandomSource random;
    private final BlockPos origin;
    private final FC config;

    /**
     * The game's constructor also takes an optional top feature first, and this stub has no
     * getters for the generator or config.
     */
    public FeaturePlaceContext(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin, FC config) {
        this.level = level;
        this.generator = generator;
        this.random = random;
        this.origin = origin;
        this.config = config;
    }

    /** level */
    public WorldGenLevel m_159774_() {
        return level;
    }

    /** random */
    public RandomSource m_225041_() {
        return random;
    }

    /** origin */
    public BlockPos m_159777_() {
        return origin;
    }

}
