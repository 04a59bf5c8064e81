/*
 * Holds the data of the butterfly inside a placed jar. The block fills it on placement, and save
 * and load keep it under the shared CapturedButterfly key.
 */
package mod.cyan.digimobs.block.butterflyjar;

import javax.annotation.Nullable;

import mod.cyan.digimobs.init.ModTiles;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The butterfly held by a placed jar: its saved entity data, under "CapturedButterfly" (the key
 * the jar item and the jar's loot use). An empty jar saves nothing.
 */
public class ButterflyJarTile extends BlockEntity {
	/**
	 * Null means the jar is empty.
	 */
	@Nullable
	private CompoundTag captured;

	public ButterflyJarTile(BlockPos pos, BlockState state) {
		super(ModTiles.BUTTERFLYJARTILE.get(), pos, state);
	}

	public void setCaptured(@Nullable CompoundTag captured) {
		// Passing null empties the jar.
		this.captured = captured == null ? null : captured.m_6426_();
		this.m_6596_();
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		// A missing or wrongly typed entry reads as empty, so a load also clears any earlier
		// butterfly.
		this.captured = tag.m_128425_(ButterflyJarBlock.CAPTURED, 10) ? tag.m_128469_(ButterflyJarBlock.CAPTURED) : null;
	}

	@Override
	public void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		// An empty jar writes no key, and reading that back gives an empty jar again.
		if (captured != null)
			tag.m_128365_(ButterflyJarBlock.CAPTURED, captured);
	}
}
