// Stand-in for Minecraft's MoveTowardsTargetGoal: a mob walks toward its target while it is within range.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

public class MoveTowardsTargetGoal extends Goal {
    private final PathfinderMob mob;
    private LivingEntity target;
    private double wantedX, wantedY, wantedZ;
    private final double speedModifier;
    private final float within;

    public MoveTowardsTargetGoal(PathfinderMob mob, double speed, float within) {
        this.mob = mob;
        this.speedModifier = speed;
        this.within = within;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        target = mob.m_5448_();
        if (target == null || target.m_20280_(mob) > within * within) {
            return false;
        }
        // Minecraft's goal picks this spot with DefaultRandomPos, limited by an angle around the
        // direction to the target; the LandRandomPos call here takes no angle.
        Vec3 pos = LandRandomPos.m_148492_(mob, 16, 7, target.m_20182_());
        if (pos == null) {
            return false;
        }
        wantedX = pos.f_82479_;
        wantedY = pos.f_82480_;
        wantedZ = pos.f_82481_;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return !mob.m_21573_().m_26571_() && target.m_6084_() && target.m_20280_(mob) < within * within;
    }

    @Override
    public void m_8041_() {
        target = null;
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26519_(wantedX, wantedY, wantedZ, speedModifier);
    }
}
