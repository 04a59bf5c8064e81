// Stand-in for Minecraft's LandRandomPos: a random spot on the ground near a mob (dry, free of path costs, within its restriction).
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.Vec3;

public class LandRandomPos {
    /** getPos: the best-liked of ten tries within xz blocks across and y up or down, or null */
    public static Vec3 m_148488_(PathfinderMob mob, int xz, int y) {
        return pick(mob, xz, y, null);
    }

    /** getPosTowards: like getPos, but each try leans toward the given spot */
    public static Vec3 m_148492_(PathfinderMob mob, int xz, int y, Vec3 towards) {
        return pick(mob, xz, y, towards);
    }

    private static Vec3 pick(PathfinderMob mob, int xz, int y, Vec3 towards) {
        RandomSource random = mob.m_217043_();
        BlockPos origin = mob.m_20183_();
        BlockPos best = null;
        float bestValue = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < 10; i++) {
            int dx = random.m_188503_(2 * xz + 1) - xz;
            int dz = random.m_188503_(2 * xz + 1) - xz;
            int dy = random.m_188503_(2 * y + 1) - y;
            if (towards != null) {
                double tx = towards.f_82479_ - mob.m_20185_(), tz = towards.f_82481_ - mob.m_20189_();
                double len = Math.sqrt(tx * tx + tz * tz);
                if (len > 1.0E-3) {
                    double reach = Math.min(len, xz);
                    dx = (int) Math.round(tx / len * reach) + random.m_188503_(3) - 1;
                    dz = (int) Math.round(tz / len * reach) + random.m_188503_(3) - 1;
                }
            }
            BlockPos pos = ground(mob, origin.m_123341_() + dx, origin.m_123342_() + dy, origin.m_123343_() + dz, y);
            if (pos == null || !mob.m_21444_(pos)) {
                continue;
            }
            float value = mob.m_21692_(pos);
            if (value > bestValue) {
                bestValue = value;
                best = pos;
            }
        }
        return best == null ? null : new Vec3(best.m_123341_() + 0.5, best.m_123342_(), best.m_123343_() + 0.5);
    }

    /** The nearest spot in the column (up out of blocks, down onto the ground) the mob can stand on with no path cost. */
    private static BlockPos ground(PathfinderMob mob, int x, int y, int z, int range) {
        Level level = mob.m_9236_();
        int top = y + range, bottom = y - range;
        while (y < top && !free(level, x, y, z)) {
            y++;
        }
        // The game rejects a spot with no ground right below it instead of sinking down the
        // column, so spots are found more often here.
        while (y > bottom && free(level, x, y - 1, z)) {
            y--;
        }
        if (!free(level, x, y, z) || free(level, x, y - 1, z)) {
            return null;
        }
        BlockPos pos = new BlockPos(x, y, z);
        float malus = mob.m_21439_(WalkNodeEvaluator.m_77604_(level, pos.m_122032_()));
        return malus == 0.0F ? pos : null;
    }

    private static boolean free(Level level, int x, int y, int z) {
        BlockPos p = new BlockPos(x, y, z);
        return level.m_8055_(p).m_60812_(level, p).m_83281_();
    }
}
