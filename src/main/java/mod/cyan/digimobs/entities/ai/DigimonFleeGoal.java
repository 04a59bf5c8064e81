/*
 * Moves a Digimon away from a threat while its behaviour state is FLEEING, claiming the MOVE and
 * LOOK flags. m_8036_ picks the threat, m_21188_ if alive and otherwise m_5448_. m_8056_ and
 * m_8037_ clear the mob's target and plan a point 12 blocks away, re-planned every 20 ticks or
 * whenever m_26571_ reports the route done. m_8041_ stops movement and forgets the threat.
 */
package mod.cyan.digimobs.entities.ai;

import java.util.EnumSet;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.brain.BehaviorState;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class DigimonFleeGoal extends Goal {
    private final DigimonEntity digi;
    private final double speed;
    private LivingEntity threat;

    public DigimonFleeGoal(DigimonEntity digi, double speed) {
        this.digi = digi;
        this.speed = speed;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (this.digi.getBehaviorState() != BehaviorState.FLEEING) {
            return false;
        }
        this.threat = this.getThreat();
        return this.threat != null;
    }

    @Override
    public boolean m_8045_() {
        // A grounded mob whose route has ended stops fleeing here; a flying one carries on while
        // the threat is alive.
        return this.digi.getBehaviorState() == BehaviorState.FLEEING
            && this.threat != null
            && this.threat.m_6084_()
            && (this.digi.isAIFlying() || !this.digi.m_21573_().m_26571_());
    }

    @Override
    public void m_8056_() {
        this.digi.m_6710_(null);
        this.fleeFromThreat();
    }

    @Override
    public void m_8037_() {
        // The target is cleared on every tick of fleeing, not only at start.
        this.digi.m_6710_(null);
        if (this.digi.f_19797_ % 20 == 0 || this.digi.m_21573_().m_26571_()) {
            this.fleeFromThreat();
        }
    }

    @Override
    public void m_8041_() {
        this.digi.m_21573_().m_26573_();
        this.threat = null;
    }

    private LivingEntity getThreat() {
        LivingEntity target = this.digi.m_21188_();
        if (target != null && target.m_6084_()) {
            return target;
        }
        target = this.digi.m_5448_();
        if (target != null && target.m_6084_()) {
            return target;
        }
        return null;
    }

    private void fleeFromThreat() {
        if (this.threat == null || !this.threat.m_6084_()) {
            return;
        }

        // No new route is planned while a takeoff or landing is in progress.
        if (this.digi.isTakingOff() || this.digi.isLanding()) {
            return;
        }

        // Direction runs from threat to mob; a near-zero vector, with the threat on top of the
        // mob, is replaced by a random horizontal one before normalising. E.g. a threat 3 blocks
        // east gives a point 12 blocks west.
        Vec3 away = this.digi.m_20182_().m_82546_(this.threat.m_20182_());
        if (away.m_82556_() < 0.001) {
            away = new Vec3(this.digi.m_217043_().m_188500_() - 0.5, 0.0, this.digi.m_217043_().m_188500_() - 0.5);
        }
        away = away.m_82541_();

        double fleeDistance = 12.0;
        double targetX = this.digi.m_20185_() + away.f_82479_ * fleeDistance;
        double targetZ = this.digi.m_20189_() + away.f_82481_ * fleeDistance;
        Vec3 desired = new Vec3(targetX, this.digi.m_20186_(), targetZ);

        // A grounded flier that prefers flight toward the point takes off and plans nothing else
        // this call; airborne fliers aim at cruise height, others keep their current Y, and a
        // failed route can still prompt a takeoff.
        if (this.digi.isFlightGrounded() && this.digi.getFlightController().shouldPreferFlight(desired, true, false)) {
            if (this.digi.requestTakeoff()) {
                return;
            }
        }
        double targetY = this.digi.isAirborneFlight()
            ? this.digi.getFlightController().getCruiseY(targetX, targetZ)
            : this.digi.m_20186_();
        boolean moved = this.digi.m_21573_().m_26519_(targetX, targetY, targetZ, this.speed);
        if (!moved && this.digi.isFlightGrounded() && this.digi.getFlightController().shouldPreferFlight(desired, true, true)) {
            this.digi.requestTakeoff();
        }
    }
}
