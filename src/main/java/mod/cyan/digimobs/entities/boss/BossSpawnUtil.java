/*
 * Holds a single static arena-distance test.
 */
package mod.cyan.digimobs.entities.boss;

import net.minecraft.core.BlockPos;

/** Arena geometry helpers for bosses. */
public final class BossSpawnUtil {
    private BossSpawnUtil() {
    }

    /**
     * True when pos lies farther than radius blocks from center, measured flat (x and z): a boss
     * that climbs or falls inside its arena stays leashed.
     */
    public static boolean isOutsideLeash(BlockPos pos, BlockPos center, int radius) {
        // Long arithmetic keeps the squares from overflowing. For example, dx 50 and dz 60 give
        // 6100, which is beyond 72 squared (5184), so the position is outside.
        long dx = pos.m_123341_() - center.m_123341_();
        long dz = pos.m_123343_() - center.m_123343_();
        return dx * dx + dz * dz > (long) radius * radius;
    }
}
