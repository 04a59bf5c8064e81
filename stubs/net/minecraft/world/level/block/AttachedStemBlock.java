// Stand-in for Minecraft's AttachedStemBlock: a grown stem turned towards its fruit.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class AttachedStemBlock extends BushBlock {
    /** FACING */
    public static final DirectionProperty f_48830_ = BlockStateProperties.f_61374_;

    /**
     * Takes no fruit or seed, unlike the game's stem, which knows its fruit.
     */
    public AttachedStemBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.m_49966_().m_61124_(f_48830_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_48830_);
    }
}
