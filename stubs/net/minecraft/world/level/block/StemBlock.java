// Stand-in for Minecraft's StemBlock: a melon or pumpkin stem that ages until it sets fruit.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * This stub has no randomTick, so the stem never ages. Minecraft's stem grows on random ticks and
 * sets fruit.
 */
public class StemBlock extends BushBlock {
    /** AGE */
    public static final IntegerProperty f_57005_ = BlockStateProperties.AGE_7;

    public StemBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.m_49966_().m_61124_(f_57005_, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_57005_);
    }
}
