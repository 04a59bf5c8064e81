/*
 * Sapling that accepts a state only when it is in tag BlockTags.f_13029_ or BlockTags.f_144274_;
 * growth is left to the AbstractTreeGrower passed in.
 */
package mod.cyan.digimobs.block;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.grower.AbstractTreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DigimobsSaplingBlock extends SaplingBlock {

	public DigimobsSaplingBlock(AbstractTreeGrower grower, BlockBehaviour.Properties properties) {
		super(grower, properties);
	}
	
	@Override
	protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
		// The parent m_6266_ is not called, so its own check does not apply.
		return (state.m_204336_(BlockTags.f_13029_) || state.m_204336_(BlockTags.f_144274_));
	}

}
