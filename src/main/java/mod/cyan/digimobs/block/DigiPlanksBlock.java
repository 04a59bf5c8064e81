/*
 * Makes the mod's planks burn. Every hook gives a fixed answer whatever the state, position or
 * face, so fire treats each side the same.
 */
package mod.cyan.digimobs.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Planks of the mod's woods. They burn like the rest of the wood set: flammability 20, spread
 * speed 5.
 */
public class DigiPlanksBlock extends Block {
	public DigiPlanksBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public boolean isFlammable(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		// True for every face, so fire can start on any side.
		return true;
	}

	@Override
	public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		// The same value for all faces; a burning neighbour sets the planks alight at this rate.
		return 20;
	}

	@Override
	public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		return 5;
	}
}
