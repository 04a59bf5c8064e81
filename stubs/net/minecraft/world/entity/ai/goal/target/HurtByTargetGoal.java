// Stand-in for Minecraft's HurtByTargetGoal: a mob targets whoever last hurt it.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        int hurtAt = f_26135_.m_21213_();
        LivingEntity attacker = f_26135_.m_21188_();
        if (hurtAt == timestamp || attacker == null) {
            return false;
        }
        for (Class<?> c : toIgnoreDamage) {
            if (c.isAssignableFrom(attacker.getClass())) {
                return false;
            }
        }
        // The game ignores line of sight for this check; here mustSee is true, so an unseen
        // attacker is never targeted.
        return m_26150_(attacker);
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26135_.m_21188_());
        f_26137_ = f_26135_.m_5448_();
        timestamp = f_26135_.m_21213_();
        f_26138_ = 300;
        super.m_8056_();
    }
}
