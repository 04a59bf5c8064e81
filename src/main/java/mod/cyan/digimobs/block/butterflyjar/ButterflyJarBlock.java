/*
 * Defines the butterfly jar block. Each placed jar gets a ButterflyJarTile. When a jar is placed
 * from a stack, the butterfly data saved on that stack moves into the tile. The block draws its
 * normal model.
 */
package mod.cyan.digimobs.block.butterflyjar;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A jar that can hold a caught butterfly. The held jar item keeps the butterfly's saved entity
 * data under "CapturedButterfly"; a placed jar hands it to its block entity, and the jar's loot
 * copies it back onto the dropped item.
 */
public class ButterflyJarBlock extends BaseEntityBlock {
	/**
	 * The one key shared by the jar item, the tile and the jar's loot; all three must agree on it.
	 */
	public static final String CAPTURED = "CapturedButterfly";

	public ButterflyJarBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed jar gets its own tile to hold the butterfly.
		return new ButterflyJarTile(pos, state);
	}

	@Override
	public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
		super.m_6402_(level, pos, state, placer, stack);
		// All three checks must pass: the stack has a tag, that tag holds an entry of the checked
		// type under CAPTURED, and the block entity at pos is a jar. Otherwise the placed jar
		// stays empty.
		if (stack.m_41782_() && stack.m_41783_().m_128425_(CAPTURED, 10) && level.m_7702_(pos) instanceof ButterflyJarTile jar) {
			jar.setCaptured(stack.m_41783_().m_128469_(CAPTURED));
		}
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		// Needed for the block's model to be drawn; the entity-block base class draws nothing by
		// default.
		return RenderShape.MODEL;
	}
}
