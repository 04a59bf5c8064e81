// Stand-in for Minecraft's CropBlock: a plant on farmland that ages on random ticks until ripe.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Unlike the game's CropBlock, it adds no light check to canSurvive, so a crop here survives in
 * the dark on farmland.
 */
public class CropBlock extends BushBlock implements BonemealableBlock {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    public CropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.m_49966_().m_61124_(this.m_7959_(), 0));
    }

    /** getAgeProperty */
    public IntegerProperty m_7959_() {
        return AGE;
    }

    /** getMaxAge */
    public int m_7419_() {
        return 7;
    }

    /** getAge */
    public int m_52305_(BlockState state) {
        return state.m_61143_(this.m_7959_());
    }

    /** isMaxAge */
    public boolean m_52307_(BlockState state) {
        return m_52305_(state) >= this.m_7419_();
    }

    /** getBaseSeedId: the item a player plants */
    protected ItemLike m_6404_() {
        // The game's crop gives wheat seeds here, where this stub gives the block itself.
        return this;
    }

    /** getBonemealAgeIncrease */
    protected int m_7125_(Level level) {
        return 2 + level.m_213780_().m_188503_(4);
    }

    /** growCrops: bone meal */
    public void m_52263_(Level level, BlockPos pos, BlockState state) {
        int age = Math.min(m_7419_(), m_52305_(state) + m_7125_(level));
        level.m_7731_(pos, state.m_61124_(m_7959_(), age), 2);
    }

    /** isValidBonemealTarget: not yet ripe */
    @Override
    public boolean m_7370_(net.minecraft.world.level.LevelReader level, BlockPos pos, BlockState state, boolean clientSide) {
        return !m_52307_(state);
    }

    /** isBonemealSuccess */
    @Override
    public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) {
        return true;
    }

    /** performBonemeal */
    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        m_52263_(level, pos, state);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(AGE);
    }

    /** mayPlaceOn: farmland */
    @Override
    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_60713_(Blocks.f_50093_);
    }

    @Override
    public boolean m_6724_(BlockState state) {
        return !this.m_52307_(state);
    }

    /** Grows one age on about one random tick in 26 where the light is 9 or more, as on plain farmland. */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = m_52305_(state);
        // The fixed 1 in 26 ignores farmland moisture and neighbouring crops, which change the
        // game's odds.
        if (level.m_46803_(pos) >= 9 && age < this.m_7419_() && random.m_188503_(26) == 0) {
            level.m_7731_(pos, state.m_61124_(this.m_7959_(), age + 1), 2);
        }
    }
}
