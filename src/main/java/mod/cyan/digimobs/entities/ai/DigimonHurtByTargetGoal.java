/*
 * Turns whoever last hurt a Digimon into its target, in a goal that claims only the target flag.
 * The entry check picks the candidate and stores it in attacker. The start step hands it to the
 * Digimon and its enemy info. The continue check lets go once the target changes, turns invalid or
 * strays too far. isValid holds every refusal rule, so entry and continuation apply the same ones.
 */
package mod.cyan.digimobs.entities.ai;

import java.util.EnumSet;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.brain.BehaviorState;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Fights back: whoever last hurt the Digimon becomes its target, and its enemy info is set so
 * specials find the same foe. A partner never turns on its owner or on the owner's other
 * Digimon; a fleeing Digimon runs instead; creative and spectator players are left alone. The
 * target is dropped when it dies, leaves the level or gets more than 32 blocks away.
 */
public class DigimonHurtByTargetGoal extends Goal {
    /**
     * Compared against squared distance as 32 * 32 = 1024, so no square root is taken.
     */
    private static final double GIVE_UP_RANGE = 32.0D;

    private final DigimonEntity digi;
    private LivingEntity attacker;

    public DigimonHurtByTargetGoal(DigimonEntity digi) {
        this.digi = digi;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity candidate = this.digi.m_21188_();
        // A candidate that is already the target is refused, so the goal does not restart against
        // the foe it is already fighting.
        if (candidate == null || candidate == this.digi.m_5448_() || !this.isValid(candidate)) return false;
        this.attacker = candidate;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return this.attacker != null && this.digi.m_5448_() == this.attacker && this.isValid(this.attacker)
                && this.digi.m_20280_(this.attacker) <= GIVE_UP_RANGE * GIVE_UP_RANGE;
    }

    @Override
    public void m_8056_() {
        this.digi.m_6710_(this.attacker);
        // m_6710_ refuses swarm mates; the enemy info follows only a target that was taken.
        if (this.digi.m_5448_() == this.attacker) this.digi.setEnemyInfo(this.attacker.m_19879_());
    }

    @Override
    public void m_8041_() {
        // Clears the target only while it is still this goal's attacker, so a target another goal
        // has since set is kept.
        if (this.attacker != null && this.digi.m_5448_() == this.attacker) this.digi.m_6710_(null);
        this.attacker = null;
    }

    private boolean isValid(LivingEntity target) {
        if (target == this.digi || !target.m_6084_() || target.m_9236_() != this.digi.m_9236_()) return false;
        if (this.digi.isFarmResident() || this.digi.isTownWorkerProjection()) return false;
        if (this.digi.getBehaviorState() == BehaviorState.FLEEING) return false;
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) return false;
        // Owner checks apply only to a partner; when no owner is found, any otherwise valid target
        // passes.
        if (this.digi.m_21824_()) {
            LivingEntity owner = this.digi.m_269323_();
            if (owner != null && (target == owner
                    || (target instanceof DigimonEntity other && other.m_21824_() && other.m_269323_() == owner))) return false;
        }
        return true;
    }
}
