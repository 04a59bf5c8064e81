// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: random strolls to dry land (out of the water first when in it).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) {
        super(mob, speed);
    }

    @Override
    protected Vec3 m_7037_() {
        if (f_25725_.m_20072_()) {
            Vec3 land = LandRandomPos.m_148488_(f_25725_, 15, 7);
            return land == null ? super.m_7037_() : land;
        }
        return super.m_7037_();
    }
}
