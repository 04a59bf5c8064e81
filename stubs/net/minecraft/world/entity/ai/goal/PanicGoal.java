// Stand-in for Minecraft's PanicGoal: a mob just hurt by another runs off to a random spot nearby.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

public class PanicGoal extends Goal {
    /** mob */
    protected final PathfinderMob f_25684_;
    /** speedModifier */
    protected final double f_25685_;
    /** posX, posY, posZ */
    protected double f_25686_, f_25687_, f_25688_;
    /** isRunning */
    protected boolean f_25689_;

    public PanicGoal(PathfinderMob mob, double speed) {
        this.f_25684_ = mob;
        this.f_25685_ = speed;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!m_202729_()) {
            return false;
        }
        return m_25702_();
    }

    /** shouldPanic */
    protected boolean m_202729_() {
        // Minecraft's goal also panics while the mob burns or freezes, heading for nearby water
        // when burning; this stub panics only after the mob is hurt by another.
        return f_25684_.m_21188_() != null;
    }

    /** findRandomPosition */
    protected boolean m_25702_() {
        Vec3 pos = LandRandomPos.m_148488_(f_25684_, 5, 4);
        if (pos == null) {
            return false;
        }
        f_25686_ = pos.f_82479_;
        f_25687_ = pos.f_82480_;
        f_25688_ = pos.f_82481_;
        return true;
    }

    @Override
    public void m_8056_() {
        f_25684_.m_21573_().m_26519_(f_25686_, f_25687_, f_25688_, f_25685_);
        f_25689_ = true;
    }

    @Override
    public void m_8041_() {
        f_25689_ = false;
    }

    @Override
    public boolean m_8045_() {
        return !f_25684_.m_21573_().m_26571_();
    }
}
