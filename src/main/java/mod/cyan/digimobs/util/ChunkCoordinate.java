/*
 * Tests whether a block position lies in an axis-aligned cube around another, comparing each axis
 * on its own.
 */
package mod.cyan.digimobs.util;

import net.minecraft.core.BlockPos;

/**
 * Area checks around a block position.
 */
public final class ChunkCoordinate {

	private ChunkCoordinate() {
	}

	/**
	 * Whether pos lies in the cube of the given range (in blocks, inclusive) around origin.
	 */
	public static boolean isWithin(BlockPos pos, BlockPos origin, int range) {
		// Inclusive on each axis: range 2 around x = 10 accepts x from 8 to 12, a 5-block span; a
		// negative range accepts nothing.
		return Math.abs(pos.m_123341_() - origin.m_123341_()) <= range
				&& Math.abs(pos.m_123342_() - origin.m_123342_()) <= range
				&& Math.abs(pos.m_123343_() - origin.m_123343_()) <= range;
	}
}
