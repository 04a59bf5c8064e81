// Stand-in for Minecraft's RandomStrollGoal: now and then a mob walks to a random nearby spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
    /** mob */
    protected final PathfinderMob f_25725_;
    /** wantedX, wantedY, wantedZ */
    protected double f_25726_, f_25727_, f_25728_;
    /** speedModifier */
    protected final double f_25729_;
    /** interval */
    protected int f_25730_;
    private final boolean checkNoActionTime;

    public RandomStrollGoal(PathfinderMob mob, double speed) {
        this(mob, speed, 120);
    }

    public RandomStrollGoal(PathfinderMob mob, double speed, int interval) {
        this(mob, speed, interval, true);
    }

    public RandomStrollGoal(PathfinderMob mob, double speed, int interval, boolean checkNoActionTime) {
        this.f_25725_ = mob;
        this.f_25729_ = speed;
        this.f_25730_ = interval;
        this.checkNoActionTime = checkNoActionTime;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (f_25725_.m_6688_() != null) {
            return false;
        }
        if (checkNoActionTime && f_25725_.m_21216_() >= 100) {
            return false;
        }
        if (f_25725_.m_217043_().m_188503_(m_186073_(f_25730_)) != 0) {
            return false;
        }
        Vec3 pos = m_7037_();
        if (pos == null) {
            return false;
        }
        f_25726_ = pos.f_82479_;
        f_25727_ = pos.f_82480_;
        f_25728_ = pos.f_82481_;
        return true;
    }

    /** getPosition */
    protected Vec3 m_7037_() {
        // Minecraft's RandomStrollGoal picks this spot with DefaultRandomPos; this stub uses
        // LandRandomPos, as Minecraft's water-avoiding subclass does for most of its picks.
        return LandRandomPos.m_148488_(f_25725_, 10, 7);
    }

    @Override
    public boolean m_8045_() {
        return !f_25725_.m_21573_().m_26571_() && f_25725_.m_6688_() == null;
    }

    @Override
    public void m_8056_() {
        f_25725_.m_21573_().m_26519_(f_25726_, f_25727_, f_25728_, f_25729_);
    }

    @Override
    public void m_8041_() {
        f_25725_.m_21573_().m_26573_();
        super.m_8041_();
    }

}
