// Stand-in for Minecraft's MushroomBlock: a small mushroom that stands on solid ground out of bright light.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/**
 * Neither spreads on random ticks nor grows its feature from bone meal, as the game's does.
 */
public class MushroomBlock extends BushBlock {
    private final ResourceKey<ConfiguredFeature<?, ?>> feature;

    public MushroomBlock(BlockBehaviour.Properties properties, ResourceKey<ConfiguredFeature<?, ?>> feature) {
        super(properties);
        this.feature = feature;
    }

    /** mayPlaceOn: a solid, full block */
    @Override
    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_60815_() && state.m_60838_(level, pos);
    }

    /** canSurvive: on solid ground where the raw light (open sky counts 15, day or night) is below 13 */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        return m_6266_(level.m_8055_(below), level, below) && !level.m_45527_(pos);
    }
}
