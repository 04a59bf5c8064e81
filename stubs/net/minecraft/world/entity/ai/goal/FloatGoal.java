// Stand-in for Minecraft's FloatGoal: a mob in deep water keeps jumping so it swims up.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Goal.Flag.JUMP));
        mob.m_21573_().m_7008_(true);
    }

    @Override
    public boolean m_8036_() {
        double threshold = mob.m_20192_() < 0.4F ? 0.0 : 0.4;
        return mob.m_20069_() && mob.m_204036_(FluidTags.f_13131_) > threshold || mob.m_20077_();
    }

    @Override
    public boolean m_6685_() {
        return true;
    }

    @Override
    public void m_8037_() {
        if (mob.m_217043_().m_188501_() < 0.8F) {
            mob.m_21569_().m_24901_();
        }
    }
}
