/*
 * Sets the Digimon's target to the nearest valid living entity within range, but only in the
 * AGGRESSIVE behaviour state. Searches are throttled by a cooldown of 20 plus m_188503_(20)
 * checks, or 5 when berserk. Being berserk lifts the farm-resident and m_21824_ exclusions, lets
 * any living entity through except self, players with m_7500_ or m_5833_ true, and swarm mates,
 * and rescans every 10 ticks to switch to a nearer target. Each new target also updates
 * setEnemyInfo with the target's id.
 */
package mod.cyan.digimobs.entities.ai;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.boss.DiaboromonEncounter;
import mod.cyan.digimobs.entities.brain.BehaviorState;
import mod.cyan.digimobs.entities.setup.helpers.Form;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Picks the nearest valid Digimon or player target while the behaviour state is aggressive.
 */
public class DigimonAggressiveTargetGoal extends Goal {
    private final DigimonEntity digi;
    private final double range;
    /**
     * Lowered once per m_8036_ call past the early guards; a search runs only when it is zero.
     */
    private int cooldown;
    /**
     * Ticks until the next berserk rescan; zeroed on each new target, so the first m_8037_ rescans
     * at once.
     */
    private int retargetCooldown;

    public DigimonAggressiveTargetGoal(DigimonEntity digi, double range) {
        this.digi = digi;
        this.range = range;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        boolean berserk = this.digi.brain.isBerserk(this.digi);
        if (this.digi.isFarmResident() && !berserk) return false;
        if (this.digi.m_21824_() && !berserk) return false;
        if (this.digi.getBehaviorState() != BehaviorState.AGGRESSIVE) return false;
        // A living current target blocks a new search unless berserk, where the nearest candidate
        // may replace it.
        if (!berserk && this.digi.m_5448_() != null && this.digi.m_5448_().m_6084_()) return false;
        if (this.cooldown > 0) {
            this.cooldown--;
            return false;
        }
        // Reset before searching, so a search that finds nothing also waits out the full cooldown.
        this.cooldown = berserk ? 5 : 20 + this.digi.m_217043_().m_188503_(20);
        LivingEntity target = this.findTarget();
        if (target == null) return false;
        this.digi.m_6710_(target);
        this.digi.setEnemyInfo(target.m_19879_());
        this.retargetCooldown = 0;
        return true;
    }

    @Override
    public boolean m_8045_() {
        boolean berserk = this.digi.brain.isBerserk(this.digi);
        LivingEntity target = this.digi.m_5448_();
        if (this.digi.m_21824_() && !berserk) return false;
        if (this.digi.getBehaviorState() != BehaviorState.AGGRESSIVE) return false;
        if (target == null || !this.isValidTarget(target)) return false;
        // Compares m_20280_ with range squared, e.g. range 16 keeps a target up to 256.
        return this.digi.m_20280_(target) <= this.range * this.range;
    }

    @Override
    public void m_8037_() {
        if (!this.digi.brain.isBerserk(this.digi)) return;
        if (this.retargetCooldown > 0) {
            this.retargetCooldown--;
            return;
        }
        this.retargetCooldown = 10;
        LivingEntity nearest = this.findTarget();
        // Switches only to a different entity, then calls m_26573_ on m_21573_.
        if (nearest != null && nearest != this.digi.m_5448_()) {
            this.digi.m_6710_(nearest);
            this.digi.setEnemyInfo(nearest.m_19879_());
            this.digi.m_21573_().m_26573_();
        }
    }

    @Override
    public void m_8041_() {
        this.retargetCooldown = 0;
        // When the goal ends but the state is still AGGRESSIVE, the target is kept; it and the
        // enemy info (set to -1) are cleared only after the state has changed.
        if (this.digi.getBehaviorState() != BehaviorState.AGGRESSIVE) {
            this.digi.m_6710_(null);
            this.digi.setEnemyInfo(-1);
        }
    }

    private LivingEntity findTarget() {
        // The box is the bounding box grown by range on every side, and the closest match by
        // m_20280_ wins.
        AABB box = this.digi.m_20191_().m_82400_(this.range);
        List<LivingEntity> targets = this.digi.m_9236_().m_6443_(LivingEntity.class, box, this::isValidTarget);
        if (targets.isEmpty()) return null;
        return targets.stream().min(Comparator.comparingDouble(this.digi::m_20280_)).orElse(null);
    }

    private boolean isValidTarget(LivingEntity target) {
        if (target == null || target == this.digi || !target.m_6084_()) return false;
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) return false;
        // This check runs before the berserk shortcut, so even a berserk Digimon leaves its own
        // swarm alone.
        if (target instanceof DigimonEntity other && DiaboromonEncounter.isSameSwarm(this.digi, other)) return false;
        if (this.digi.brain.isBerserk(this.digi)) {
            return true;
        }
        if (target instanceof Player) return true;
        // Without berserk only players and Digimon pass, and only those Digimon past EGG form that
        // are not farm residents; any other living entity is rejected.
        if (target instanceof DigimonEntity digi) {
            if (digi.stats.getForm() == Form.FormTypes.EGG) return false;
            if (digi.isFarmResident()) return false;
            return digi != this.digi;
        }
        return false;
    }
}
