/*
 * Declares a horizontal facing property and sets its default to north. On placement it sets the
 * facing to the opposite of the way the placer looks, so the front ends up toward them.
 */
package mod.cyan.digimobs.block.digitap;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * The Digitap. Its state faces one of the four horizontal directions, turned toward the player
 * who places it; the model turns with it.
 */
public class DigitapBlock extends Block {
	public DigitapBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// The default state faces north; it is what the block has wherever it is made without a
		// placement context.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(BlockStateProperties.f_61374_, Direction.NORTH));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// The facing property has to be added here, or neither the default state nor the placement
		// state could set it.
		builder.m_61104_(BlockStateProperties.f_61374_);
	}

	@Nullable
	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// For example, a placer looking east gives a block facing west, back toward them.
		return this.m_49966_().m_61124_(BlockStateProperties.f_61374_, context.m_8125_().m_122424_());
	}
}
