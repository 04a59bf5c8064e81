/*
 * Goal for a wild Digimon in the CURIOUS behaviour state that approaches the nearest non-spectator
 * player within 12 blocks. The approach phase lasts until the Digimon is within 3 blocks or 400
 * ticks pass. Inside 3 blocks it stops, and the watch timer starts once, on the first close tick.
 * Scans happen at most once a second, and each finished look adds a longer random cooldown.
 */
package mod.cyan.digimobs.entities.ai;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.brain.BehaviorState;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * A curious wild Digimon now and then goes to have a look at a player within 12 blocks: it walks
 * up to about 3 blocks, then stands and watches for a few seconds before losing interest. Between
 * two looks it waits 10 to 25 seconds.
 */
public class DigimonCuriousGoal extends Goal {
    private static final double NOTICE_RANGE = 12.0D;
    private static final double CLOSE_RANGE = 3.0D;
    private static final double SPEED = 0.8D;

    private final DigimonEntity digi;
    private Player subject;
    /** How long it watches once close, in ticks. */
    private int watchTime;
    /** The entity tick its interest ends; -1 until it has come close. */
    private int watchUntil;
    /** It gives up on a player it cannot reach within 20 seconds. */
    private int giveUpAt;
    /** The entity tick before which it takes no new interest. */
    private int nextLook;

    public DigimonCuriousGoal(DigimonEntity digi) {
        this.digi = digi;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (this.digi.getBehaviorState() != BehaviorState.CURIOUS) return false;
        if (this.digi.m_21827_() || this.digi.m_20159_() || this.digi.m_5448_() != null) return false;
        // nextLook is advanced by 20 before scanning, so with no player around the goal scans once
        // per second.
        if (this.digi.f_19797_ < this.nextLook) return false;
        this.nextLook = this.digi.f_19797_ + 20;
        this.subject = this.nearestPlayer();
        return this.subject != null;
    }

    @Override
    public boolean m_8045_() {
        // Until the Digimon first comes close, the goal is limited by giveUpAt; afterwards it is
        // limited by watchUntil. The player must also stay within 16 blocks, compared as 256
        // squared.
        return (this.watchUntil < 0 ? this.digi.f_19797_ < this.giveUpAt : this.digi.f_19797_ < this.watchUntil)
                && this.digi.getBehaviorState() == BehaviorState.CURIOUS
                && this.digi.m_5448_() == null
                && this.isInteresting(this.subject)
                && this.digi.m_20280_(this.subject) <= (NOTICE_RANGE + 4.0D) * (NOTICE_RANGE + 4.0D);
    }

    @Override
    public void m_8056_() {
        // Watches for 3 to 6 seconds once close.
        this.watchTime = 60 + this.digi.m_217043_().m_188503_(61);
        this.watchUntil = -1;
        // 400 ticks is the 20-second limit for reaching the player.
        this.giveUpAt = this.digi.f_19797_ + 400;
        this.approach();
    }

    @Override
    public void m_8037_() {
        this.digi.m_21563_().m_24960_(this.subject, 30.0F, 30.0F);
        // If the player walks away, the Digimon follows again, but a watch timer that has already
        // started keeps running.
        if (this.digi.m_20280_(this.subject) > CLOSE_RANGE * CLOSE_RANGE) {
            if (this.digi.f_19797_ % 10 == 0 || this.digi.m_21573_().m_26571_()) this.approach();
        } else {
            this.digi.m_21573_().m_26573_();
            // The timer starts only once, on the first tick within 3 blocks.
            if (this.watchUntil < 0) this.watchUntil = this.digi.f_19797_ + this.watchTime;
        }
    }

    @Override
    public void m_8041_() {
        this.digi.m_21573_().m_26573_();
        this.subject = null;
        this.watchUntil = -1;
        // The cooldown is 200 plus 0 to 300 ticks, which gives 200 to 500 ticks.
        this.nextLook = this.digi.f_19797_ + 200 + this.digi.m_217043_().m_188503_(301);
    }

    private void approach() {
        // No path is set while the Digimon is taking off or landing.
        if (this.subject == null || this.digi.isTakingOff() || this.digi.isLanding()) return;
        double x = this.subject.m_20185_();
        double z = this.subject.m_20189_();
        // A flying Digimon heads for its cruise height above the player; a walking one aims at the
        // player's own height.
        double y = this.digi.isAirborneFlight() ? this.digi.getFlightController().getCruiseY(x, z) : this.subject.m_20186_();
        this.digi.m_21573_().m_26519_(x, y, z, SPEED);
    }

    private Player nearestPlayer() {
        List<Player> players = this.digi.m_9236_().m_6443_(Player.class, this.digi.m_20191_().m_82400_(NOTICE_RANGE),
                player -> this.isInteresting(player) && this.digi.m_20280_(player) <= NOTICE_RANGE * NOTICE_RANGE);
        return players.stream().min(Comparator.comparingDouble(this.digi::m_20280_)).orElse(null);
    }

    private boolean isInteresting(Player player) {
        // Unlike the cautious goal, creative players are interesting here; only spectators, dead
        // players and players in another level are left out.
        return player != null && player.m_6084_() && !player.m_5833_() && player.m_9236_() == this.digi.m_9236_();
    }
}
