/*
 * Goal for a wild Digimon in the CAUTIOUS behaviour state that steps away from the nearest
 * qualifying player. canUse scans for players at most every 10 ticks, and only while the Digimon
 * is not sitting, riding or targeting something. Each retreat targets a point 12 blocks from the
 * player along the player-to-Digimon direction. The path is renewed every second or whenever the
 * last one finishes. The goal ends once the player is 12 or more blocks away, the state changes, a
 * target appears or the player no longer qualifies.
 */
package mod.cyan.digimobs.entities.ai;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.brain.BehaviorState;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A cautious wild Digimon keeps its distance: when a player comes within 6 blocks it backs away,
 * facing the player, until it is 12 blocks clear. It walks rather than runs; running is fleeing.
 */
public class DigimonCautiousGoal extends Goal {
    private static final double NOTICE_RANGE = 6.0D;
    private static final double SAFE_RANGE = 12.0D;
    private static final double SPEED = 1.0D;

    private final DigimonEntity digi;
    private Player watched;
    /** The entity tick of the next look around, twice a second. */
    private int nextCheck;

    public DigimonCautiousGoal(DigimonEntity digi) {
        this.digi = digi;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (this.digi.getBehaviorState() != BehaviorState.CAUTIOUS) return false;
        // Sitting, riding or having an attack target keeps the goal from starting.
        if (this.digi.m_21827_() || this.digi.m_20159_() || this.digi.m_5448_() != null) return false;
        if (this.digi.f_19797_ < this.nextCheck) return false;
        // The next scan time is set before the scan, so a failed scan also waits 10 ticks.
        this.nextCheck = this.digi.f_19797_ + 10;
        this.watched = this.nearestPlayer(NOTICE_RANGE);
        return this.watched != null;
    }

    @Override
    public boolean m_8045_() {
        // Sitting and riding are not rechecked here; only the state, the target, the player's
        // validity and the distance end the goal. For example, at 12 blocks the squared distance
        // is 144 and the goal stops.
        return this.digi.getBehaviorState() == BehaviorState.CAUTIOUS
                && this.digi.m_5448_() == null
                && this.isWatchable(this.watched)
                && this.digi.m_20280_(this.watched) < SAFE_RANGE * SAFE_RANGE;
    }

    @Override
    public void m_8056_() {
        this.backAway();
    }

    @Override
    public void m_8037_() {
        this.digi.m_21563_().m_24960_(this.watched, 30.0F, 30.0F);
        // Re-pathing every 20 ticks keeps the retreat point up to date as the player moves.
        if (this.digi.f_19797_ % 20 == 0 || this.digi.m_21573_().m_26571_()) {
            this.backAway();
        }
    }

    @Override
    public void m_8041_() {
        // Stops the navigation so the Digimon does not keep walking to an old retreat point.
        this.digi.m_21573_().m_26573_();
        this.watched = null;
    }

    private void backAway() {
        // No path is set while the Digimon is taking off or landing.
        if (this.watched == null || this.digi.isTakingOff() || this.digi.isLanding()) return;
        Vec3 away = this.digi.m_20182_().m_82546_(this.watched.m_20182_());
        // When the two stand at almost the same point, a random horizontal direction is used
        // instead, since a zero vector cannot be normalised.
        if (away.m_82556_() < 0.001D) {
            away = new Vec3(this.digi.m_217043_().m_188500_() - 0.5D, 0.0D, this.digi.m_217043_().m_188500_() - 0.5D);
        }
        away = away.m_82541_();
        // Example: player at x 0, z 0 and Digimon at x 3, z 4 gives the direction (0.6, 0.8) and
        // the target (7.2, 9.6). The vertical part of the direction is dropped after normalising,
        // so with a height difference the target lies closer than 12 blocks horizontally.
        double targetX = this.watched.m_20185_() + away.f_82479_ * SAFE_RANGE;
        double targetZ = this.watched.m_20189_() + away.f_82481_ * SAFE_RANGE;
        // A flying Digimon retreats at its flight controller's cruise height at the target; a
        // walking one keeps its current height.
        double targetY = this.digi.isAirborneFlight()
                ? this.digi.getFlightController().getCruiseY(targetX, targetZ)
                : this.digi.m_20186_();
        this.digi.m_21573_().m_26519_(targetX, targetY, targetZ, SPEED);
    }

    private Player nearestPlayer(double range) {
        // The box is a cube around the Digimon, so the squared-distance check trims it to a
        // sphere.
        List<Player> players = this.digi.m_9236_().m_6443_(Player.class, this.digi.m_20191_().m_82400_(range),
                player -> this.isWatchable(player) && this.digi.m_20280_(player) <= range * range);
        return players.stream().min(Comparator.comparingDouble(this.digi::m_20280_)).orElse(null);
    }

    private boolean isWatchable(Player player) {
        // Creative and spectator players, dead players and players in another level are ignored.
        return player != null && player.m_6084_() && !player.m_7500_() && !player.m_5833_()
                && player.m_9236_() == this.digi.m_9236_();
    }
}
