// Stand-in for Minecraft's CropBlock: a plant that ages on random ticks until ripe.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends BushBlock {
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

    /** isMaxAge */
    public boolean m_52307_(BlockState state) {
        return state.m_61143_(this.m_7959_()) >= this.m_7419_();
    }

    /** getBaseSeedId: the item a player plants */
    protected ItemLike m_6404_() {
        return this;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(AGE);
    }

    @Override
    public boolean m_6724_(BlockState state) {
        return !this.m_52307_(state);
    }

    /** Grows one age on about one random tick in 26, as on plain farmland. */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.m_61143_(this.m_7959_());
        if (age < this.m_7419_() && random.m_188503_(26) == 0) {
            level.m_7731_(pos, state.m_61124_(this.m_7959_(), age + 1), 2);
        }
    }
}
