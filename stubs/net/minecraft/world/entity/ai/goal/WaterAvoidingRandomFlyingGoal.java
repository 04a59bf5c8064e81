// Stand-in for Minecraft's WaterAvoidingRandomFlyingGoal: random flights to open air a little above the ground, away from water.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomFlyingGoal extends WaterAvoidingRandomStrollGoal {
    public WaterAvoidingRandomFlyingGoal(PathfinderMob mob, double speed) {
        super(mob, speed);
    }

    /** getPosition: a free spot 1-3 blocks above dry ground within 8 blocks across */
    @Override
    protected Vec3 m_7037_() {
        // Minecraft's goal picks hover spots along the way the mob faces, falling back to
        // air-or-water spots; this stub scans random columns in every direction and gives null
        // when none fits.
        RandomSource random = f_25725_.m_217043_();
        Level level = f_25725_.m_9236_();
        BlockPos origin = f_25725_.m_20183_();
        for (int i = 0; i < 10; i++) {
            int x = origin.m_123341_() + random.m_188503_(17) - 8;
            int z = origin.m_123343_() + random.m_188503_(17) - 8;
            for (int y = origin.m_123342_() + 4; y >= origin.m_123342_() - 8; y--) {
                BlockPos p = new BlockPos(x, y, z);
                if (level.m_6425_(p).m_205070_(FluidTags.f_13131_)) {
                    break;
                }
                if (!level.m_8055_(p).m_60812_(level, p).m_83281_()) {
                    BlockPos target = new BlockPos(x, y + 1 + random.m_188503_(3), z);
                    if (level.m_8055_(target).m_60812_(level, target).m_83281_() && f_25725_.m_21444_(target)) {
                        return new Vec3(x + 0.5, target.m_123342_(), z + 0.5);
                    }
                    break;
                }
            }
        }
        return null;
    }
}
