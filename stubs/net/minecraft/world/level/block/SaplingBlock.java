// Stand-in for Minecraft's SaplingBlock: a plant that grows into its grower's tree on random ticks.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.grower.AbstractTreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SaplingBlock extends BushBlock implements BonemealableBlock {
    /** STAGE */
    public static final IntegerProperty f_55973_ = BlockStateProperties.f_61387_;
    private final AbstractTreeGrower treeGrower;

    public SaplingBlock(AbstractTreeGrower grower, BlockBehaviour.Properties properties) {
        super(properties);
        this.treeGrower = grower;
        this.m_49959_(this.m_49966_().m_61124_(f_55973_, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_55973_);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Forge's sapling also skips growing when the chunks around it are not loaded, while this
        // stub never checks.
        if (level.m_46803_(pos.m_7494_()) >= 9 && random.m_188503_(7) == 0) {
            m_222000_(level, pos, state, random);
        }
    }

    /** isValidBonemealTarget */
    @Override
    public boolean m_7370_(net.minecraft.world.level.LevelReader level, BlockPos pos, BlockState state, boolean clientSide) {
        return true;
    }

    /** isBonemealSuccess: 45 in 100 */
    @Override
    public boolean m_214167_(net.minecraft.world.level.Level level, RandomSource random, BlockPos pos, BlockState state) {
        return level.f_46441_.m_188501_() < 0.45F;
    }

    /** performBonemeal */
    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        m_222000_(level, pos, state, random);
    }

    /** advanceTree: first to stage 1, then the tree */
    public void m_222000_(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        if (state.m_61143_(f_55973_) == 0) {
            level.m_7731_(pos, state.m_61122_(f_55973_), 4);
        } else {
            treeGrower.m_213817_(level, level.m_7726_().m_8481_(), pos, state, random);
        }
    }
}
