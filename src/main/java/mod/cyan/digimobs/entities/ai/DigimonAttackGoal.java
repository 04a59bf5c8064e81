/*
 * Drives a Digimon's melee combat on top of MeleeAttackGoal. Each tick it measures the gap between
 * the two hitboxes and attacks, or fires a special move, once that gap is within a width-based
 * reach and the target is visible. Otherwise it re-plans movement toward the target on a
 * randomized delay. Movement is chosen by mode (swimming, takeoff or landing, airborne flight,
 * takeoff from the ground, or ground pathing), while handleCombatMovementMode nudges fliers up or
 * down and handleStuckDetection breaks stalls on the ground. m_8056_ saves the step height that
 * m_8041_ restores, and attack cooldown state lives on the entity rather than in this goal.
 */
package mod.cyan.digimobs.entities.ai;

import mod.cyan.digimobs.effects.StatusEffectHandler;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.util.Tools;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DigimonAttackGoal extends MeleeAttackGoal {
    protected final DigimonEntity mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    /**
     * Last target position used for repathing; all three stay 0.0 until the first repath, which
     * shouldRepathTo treats as never having pathed.
     */
    private double pathedTargetX;
    private double pathedTargetY;
    private double pathedTargetZ;
    /**
     * Countdown in ticks, lowered by one per tick in m_8037_ and never below zero; a repath is
     * only considered once it reaches zero.
     */
    private int ticksUntilNextPathRecalculation;
    /**
     * Mob position snapshot for stuck detection, taken at start and then every fourth tick.
     */
    private double lastStuckX;
    private double lastStuckY;
    private double lastStuckZ;
    /**
     * Grows on stalled ticks and shrinks on moving ones; reaching 12 triggers a recovery.
     */
    private int stuckTicks;
    private float prevMaxUpStep;

    public DigimonAttackGoal(DigimonEntity creature, double speedIn, boolean useLongMemory,int state) {
        super(creature, speedIn, useLongMemory);
        this.mob = creature;
        this.speedModifier = speedIn;
        this.followingTargetEvenIfNotSeen = useLongMemory;
    }

    @Override
    public boolean m_8036_() {
        // Farm residents never start this goal, whatever their target.
        if (this.mob.isFarmResident()){
            return false;
        }
        return super.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        if (this.mob.isFarmResident()){
            return false;
        }
        LivingEntity target = this.mob.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        // The fight is dropped when m_21444_ rejects the target's block position.
        if (!this.mob.m_21444_(target.m_20183_())){
            return false;
        }
        // Non-players pass; a player passes only while both m_5833_ and m_7500_ are false.
        return !(target instanceof Player player) || !player.m_5833_() && !player.m_7500_();
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        // Seeds the stuck snapshot with the start position so the first stall check measures
        // movement since engagement.
        this.lastStuckX = this.mob.m_20185_();
        this.lastStuckY = this.mob.m_20186_();
        this.lastStuckZ = this.mob.m_20189_();
        this.stuckTicks = 0;
        // Must be read before the raise below, or m_8041_ would restore the raised value; e.g. a
        // saved 0.6 becomes 1.1 during combat, while a saved 1.5 stays 1.5.
        this.prevMaxUpStep = this.mob.m_274421_();
        this.mob.m_274367_(Math.max(this.prevMaxUpStep, 1.1F));
        this.mob.m_21561_(true);
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        this.mob.m_21561_(false);
        // A flier still airborne when combat ends is asked to land.
        if (this.mob.isAIFlying()) {
            this.mob.requestLanding();
        }
        this.mob.m_274367_(this.prevMaxUpStep);
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.mob.m_5448_();
        if (target == null) {
            return;
        }

        this.mob.m_21561_(true);
        this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        // Gap between hitboxes, not centre distance, so large bodies close in by the same margin
        // as small ones.
        double distanceSqr = this.getHitboxGapSqr(target);
        double attackReachSqr = this.m_6639_(target);
        boolean hasLineOfSight = this.mob.m_21574_().m_148306_(target);

        // Runs before the reach test, so flight mode and the vertical push are updated even on
        // attacking ticks.
        this.handleCombatMovementMode(target, distanceSqr, attackReachSqr);

        // In reach and visible: halt m_21573_ and attack, skipping stuck checks and repathing this
        // tick; tamed Digimon use only the plain attack, untamed ones may roll a special move.
        if (distanceSqr <= attackReachSqr && hasLineOfSight) {
            this.mob.m_21573_().m_26573_();
            if (!this.mob.m_21824_()) {
                this.checkForTypeOfAttack(target, distanceSqr);
            } else {
                this.m_6739_(target, distanceSqr);
            }
            return;
        }

        // Compared against the snapshot before it is refreshed below, so movement is measured over
        // up to four ticks.
        this.handleStuckDetection(distanceSqr, attackReachSqr);

        // Refreshes when the low two bits of f_19797_ are zero, i.e. every fourth tick.
        if ((this.mob.f_19797_ & 3) == 0) {
            this.lastStuckX = this.mob.m_20185_();
            this.lastStuckY = this.mob.m_20186_();
            this.lastStuckZ = this.mob.m_20189_();
        }
        this.ticksUntilNextPathRecalculation = Math.max(this.ticksUntilNextPathRecalculation - 1, 0);
        // Repaths only when the target is seen or long memory is on, the countdown has run out,
        // and shouldRepathTo agrees.
        if ((this.followingTargetEvenIfNotSeen || hasLineOfSight)
            && this.ticksUntilNextPathRecalculation <= 0
            && this.shouldRepathTo(target)) {
            this.pathedTargetX = target.m_20185_();
            this.pathedTargetY = target.m_20186_();
            this.pathedTargetZ = target.m_20189_();
            // Next delay is 4 plus m_188503_(7), lengthened with distance: a gap over 32 blocks
            // (1024 sqr) adds 10, over 16 blocks (256 sqr) adds 5. E.g. a 20-block gap with a roll
            // of 3 gives 4 + 3 + 5 = 12 ticks.
            this.ticksUntilNextPathRecalculation = 4 + this.mob.m_217043_().m_188503_(7);
            if (distanceSqr > 1024.0) {
                this.ticksUntilNextPathRecalculation += 10;
            } else if (distanceSqr > 256.0) {
                this.ticksUntilNextPathRecalculation += 5;
            }

            boolean pathStarted;
            // Swimming aims at the swim controller's combat point; a null point stops m_21573_ and
            // counts as handled, and a failed path falls back to steering m_21566_ straight at the
            // point.
            if (this.mob.swims() && this.mob.m_20069_()) {
                Vec3 swimTarget = this.mob.getSwimController().getCombatTarget(target);
                if (swimTarget == null) {
                    this.mob.m_21573_().m_26573_();
                    pathStarted = true;
                } else {
                    pathStarted = this.mob.m_21573_().m_26519_(
                        swimTarget.f_82479_, swimTarget.f_82480_, swimTarget.f_82481_, this.speedModifier);
                    if (!pathStarted) {
                        this.mob.m_21566_().m_6849_(
                            swimTarget.f_82479_, swimTarget.f_82480_, swimTarget.f_82481_, this.speedModifier);
                        pathStarted = true;
                    }
                }
            } else if (this.mob.isTakingOff() || this.mob.isLanding()) {
                pathStarted = true;
            } else if (this.mob.isAirborneFlight()) {
                double targetY = this.getCombatFlightY(target);
                if (this.shouldDirectDive(target, targetY)) {
                    this.mob.m_21573_().m_26573_();
                    this.mob.m_21566_().m_6849_(target.m_20185_(), targetY, target.m_20189_(), this.speedModifier);
                    pathStarted = true;
                } else {
                    pathStarted = this.mob.m_21573_().m_26519_(target.m_20185_(), targetY, target.m_20189_(), this.speedModifier);
                    if (!pathStarted) {
                        this.mob.m_21566_().m_6849_(target.m_20185_(), targetY, target.m_20189_(), this.speedModifier);
                    }
                }
            } else if (this.mob.isFlightGrounded()
                && this.mob.getFlightController().shouldPreferFlight(target.m_20182_(), true, false)
                && this.mob.requestTakeoff()) {
                pathStarted = true;
            } else {
                // Ground path to the target; if it fails and flight is preferred with the third
                // flag set, an accepted takeoff counts as the attempt.
                pathStarted = this.mob.m_21573_().m_5624_(target, this.speedModifier);
                if (!pathStarted && this.mob.getFlightController().shouldPreferFlight(target.m_20182_(), true, true)) {
                    if (this.mob.requestTakeoff()) {
                        pathStarted = true;
                    }
                }
            }

            // A failed attempt adds 10 ticks before the next try, and the total then goes through
            // m_183277_.
            if (!pathStarted) {
                this.ticksUntilNextPathRecalculation += 10;
            }
            this.ticksUntilNextPathRecalculation = m_183277_(this.ticksUntilNextPathRecalculation);
        }

        // Out of reach the attack methods still run, but their own reach and sight checks keep
        // them from striking.
        if (!this.mob.m_21824_()) {
            this.checkForTypeOfAttack(target, distanceSqr);
        } else {
            this.m_6739_(target, distanceSqr);
        }
    }

    /**
     * Asks for a new path when m_26571_ reports the current one done; when an airborne mob is over
     * one block above a grounded, dry target's combat height; when no point was stored yet; when
     * the target moved 1 block (1.0 sqr) or more from the stored point; or on a 5% random roll.
     */
    private boolean shouldRepathTo(LivingEntity target) {
        if (this.mob.m_21573_().m_26571_()) {
            return true;
        }
        if (this.mob.isAirborneFlight()
            && !this.mob.m_20069_()
            && target.m_20096_()
            && !target.m_20069_()
            && this.mob.m_20186_() > this.getCombatTargetY(target) + 1.0) {
            return true;
        }
        return (this.pathedTargetX == 0.0 && this.pathedTargetY == 0.0 && this.pathedTargetZ == 0.0)
            || target.m_20275_(this.pathedTargetX, this.pathedTargetY, this.pathedTargetZ) >= 1.0
            || this.mob.m_217043_().m_188501_() < 0.05F;
    }

    /**
     * Only for fliers out of water. Any sign the target is in the air cancels landing and requests
     * takeoff: a flying Digimon, a player with f_35935_ or m_21255_, a target off the ground and 2
     * blocks higher, or any target 2.5 higher. Otherwise a grounded mob stays put, and an airborne
     * one within 8 blocks horizontally (64 sqr) is asked to land.
     */
    private void handleCombatMovementMode(LivingEntity target, double distanceSqr, double attackReachSqr) {
        if (!this.mob.flys() || this.mob.m_20069_()) {
            return;
        }

        boolean targetActuallyFlying = target instanceof DigimonEntity digiTarget && digiTarget.isAIFlying();
        boolean playerActuallyFlying = target instanceof Player player && (player.m_150110_().f_35935_ || player.m_21255_());
        boolean targetClearlyAirborne = !target.m_20096_()
            && !target.m_20069_()
            && target.m_20186_() > this.mob.m_20186_() + 2.0;
        boolean targetIsHigher = target.m_20186_() > this.mob.m_20186_() + 2.5;

        if (targetActuallyFlying || playerActuallyFlying || targetClearlyAirborne || targetIsHigher) {
            if (this.mob.isLanding()) {
                this.mob.cancelLanding();
            }
            if (this.mob.isFlightGrounded()) {
                this.mob.requestTakeoff();
            }
            return;
        }
        if (this.mob.isFlightGrounded()) {
            return;
        }
        double dx = target.m_20185_() - this.mob.m_20185_();
        double dz = target.m_20189_() - this.mob.m_20189_();
        double horizontalSqr = dx * dx + dz * dz;
        if (this.mob.isAirborneFlight() && horizontalSqr <= 64.0) {
            this.mob.requestLanding();
        }
        // State is read again after the landing request, so only a mob still airborne gets the
        // dive and the height push.
        if (!this.mob.isAirborneFlight()) {
            return;
        }
        double desiredY = this.getCombatFlightY(target);
        if (this.shouldDirectDive(target, desiredY)) {
            this.mob.m_21573_().m_26573_();
            this.mob.m_21566_().m_6849_(target.m_20185_(), desiredY, target.m_20189_(), this.speedModifier);
        }
        // Vertical speed is proportional to the height error and clamped to [-0.18, 0.10], so
        // descent is faster than climb; e.g. 5 blocks too high gives -0.6, clamped to -0.18, while
        // 0.5 too low gives 0.06. Horizontal motion is kept.
        double yPush = Mth.m_14008_((desiredY - this.mob.m_20186_()) * 0.12, -0.18, 0.10);
        var motion = this.mob.m_20184_();
        this.mob.m_20334_(motion.f_82479_, yPush, motion.f_82481_);
        this.mob.f_19812_ = true;
    }

    /**
     * Uses the target's combat Y when the target is airborne, in water, or within 6 blocks
     * horizontally; farther off, never below the flight controller's cruise height over the
     * target's column.
     */
    private double getCombatFlightY(LivingEntity target) {
        double base = this.getCombatTargetY(target);
        if (!target.m_20096_() || target.m_20069_()) {
            return base;
        }
        double dx = target.m_20185_() - this.mob.m_20185_();
        double dz = target.m_20189_() - this.mob.m_20189_();
        double horizontalSqr = dx * dx + dz * dz;
        // Only match the target's altitude when the Digimon is already near it;
        // at longer range keep at least the cruise altitude.
        if (horizontalSqr <= 36.0) {
            return base;
        }
        return Math.max(base, this.mob.getFlightController().getCruiseY(target.m_20185_(), target.m_20189_()));
    }

    /**
     * True only for a grounded, dry target within 6 blocks horizontally while the mob is more than
     * 0.5 above targetY; callers then stop m_21573_ and steer straight down at it.
     */
    private boolean shouldDirectDive(LivingEntity target, double targetY) {
        if (!target.m_20096_() || target.m_20069_()) {
            return false;
        }
        if (this.mob.m_20186_() <= targetY + 0.5) {
            return false;
        }
        double dx = target.m_20185_() - this.mob.m_20185_();
        double dz = target.m_20189_() - this.mob.m_20189_();
        return dx * dx + dz * dz <= 36.0;
    }

    /**
     * Aim point above the target's feet: half its height in water, otherwise 35% of its height
     * capped at 1 block; e.g. height 1.8 gives +0.63, height 4 gives +1.0.
     */
    private double getCombatTargetY(LivingEntity target) {
        if (target.m_20069_()) {
            return target.m_20186_() + target.m_20206_() * 0.5;
        }
        return target.m_20186_() + Math.min(1.0, target.m_20206_() * 0.35);
    }

    /**
     * Counts stalls only on dry ground; swimming or being airborne resets the counter. A tick is
     * stuck when f_19862_ is set or horizontal movement since the snapshot is under 0.0008 sqr
     * (about 0.028 blocks); moving ticks decay the count by one, so brief pauses do not pile up.
     */
    private void handleStuckDetection(double distanceSqr, double attackReachSqr) {
        if (this.mob.m_20069_() || !this.mob.m_20096_()) {
            this.stuckTicks = 0;
            return;
        }
        double dx = this.mob.m_20185_() - this.lastStuckX;
        double dz = this.mob.m_20189_() - this.lastStuckZ;
        double movedSqr = dx * dx + dz * dz;
        if (this.mob.f_19862_ || movedSqr < 0.0008) {
            this.stuckTicks++;
        } else if (this.stuckTicks > 0) {
            this.stuckTicks--;
        }

        // No recovery below 12 stuck ticks, or when already within 1.25 times the reach, where
        // standing still is expected.
        if (this.stuckTicks < 12 || distanceSqr <= attackReachSqr * 1.25) {
            return;
        }

        // Recovery forces an immediate repath. A flier tries takeoff first; a mob with f_19862_
        // set gets a random ±0.08 shove on each of x and z.
        this.stuckTicks = 0;
        this.ticksUntilNextPathRecalculation = 0;
        if (this.mob.flys() && this.mob.requestTakeoff()) {
            return;
        }
        if (this.mob.f_19862_) {
            this.mob.m_20256_(this.mob.m_20184_()
                .m_82520_(this.mob.m_217043_().m_188499_() ? 0.08 : -0.08, 0.0,
                    this.mob.m_217043_().m_188499_() ? 0.08 : -0.08));
            this.mob.f_19812_ = true;
        }
    }

    /**
     * Needs the physical attack ready. An untamed mob facing another Digimon with its special
     * ready tries the signature (slot 0) when Tools.getRandomNumber(1,5) is 1, then slots 1 and 2
     * each when Tools.getRandomNumber(1,10) is 1, using the first affordable one; an empty slot
     * skips its roll. Every other case falls through to the plain attack.
     */
    protected void checkForTypeOfAttack(LivingEntity target,double distanceSqr) {
        if (!this.mob.isPhysicalAttackReady()){return;}

            if (!this.mob.m_21824_() && target instanceof DigimonEntity && this.mob.isSpecialAttackReady()){
                //For NON TAMED DIGIMON
                if(!this.mob.setup.getSignature().isEmpty() && Tools.getRandomNumber(1,5) == 1){
                    if(this.mob.specials.canAffordSpecial(0)){
                        this.checkAndPerformSpecialAttack(target,distanceSqr,0);
                        return;
                    }
                }
                if(!this.mob.setup.getSpecial1().isEmpty() && Tools.getRandomNumber(1,10) ==1){
                    if(this.mob.specials.canAffordSpecial(1)){
                        this.checkAndPerformSpecialAttack(target,distanceSqr,1);
                        return;
                    }
                }
                if(!this.mob.setup.getSpecial2().isEmpty() && Tools.getRandomNumber(1,10) ==1){
                    if(this.mob.specials.canAffordSpecial(2)){
                        this.checkAndPerformSpecialAttack(target,distanceSqr,2);
                        return;
                    }
                }
                this.m_6739_(target,distanceSqr);
                return;
            }
            this.m_6739_(target,distanceSqr);
    }

    /**
     * Attacks only within reach, with the cooldown ready and the target in sight. When
     * StatusEffectHandler.tryPreventAction blocks the action, the cooldown is still spent;
     * otherwise it is spent only when m_7327_ returns true.
     */
    protected void m_6739_(LivingEntity target,double distanceSqr) {
        double reachSqr = this.m_6639_(target);
        if (distanceSqr <= reachSqr && this.mob.isPhysicalAttackReady() && this.mob.m_21574_().m_148306_(target)) {
            if (StatusEffectHandler.tryPreventAction(this.mob, false)) { this.m_25563_(); return; }
            if (this.mob.m_7327_(target)) { this.m_25563_(); }
        }
    }

    /**
     * Same reach and sight checks plus special readiness; a fired special also resets the physical
     * cooldown, so it takes the place of a melee swing.
     */
    protected void checkAndPerformSpecialAttack(LivingEntity target,double distanceSqr,int slot) {
        double reachSqr = this.m_6639_(target);
        if (distanceSqr <= reachSqr && this.mob.isPhysicalAttackReady() && this.mob.isSpecialAttackReady() && this.mob.m_21574_().m_148306_(target)) {
            this.mob.doSpecial(slot);
            this.m_25563_();
        }
    }

    /**
     * Cooldown resets and queries go to the entity, so the timer persists while this goal stops
     * and restarts.
     */
    protected void m_25563_() { this.mob.resetPhysicalAttackCooldown(); }
    protected int m_25565_() {
        return this.mob.getPhysicalAttackCooldownRemaining();
    }
    protected int m_25566_() {
        return this.mob.getPhysicalCooldownDuration();
    }

    protected void resetAttackCooldownSpecial(){
        this.m_25563_();
    }

    /**
     * Reach grows with the wider hitbox: 0.75 plus 20% of that width, the bonus capped at 1.25,
     * returned squared to match getHitboxGapSqr. E.g. widths 0.6 and 2.0 give 0.75 + 0.4 = 1.15,
     * so 1.3225; any width of 6.25 or more hits the cap, giving 4.0.
     */
    protected double m_6639_(LivingEntity target) {
        double largestWidth = Math.max(this.mob.m_20205_(), target.m_20205_());
        double reach = 0.75 + Math.min(1.25, largestWidth * 0.2);
        return reach * reach;
    }

    /**
     * Per-axis gap between the boxes, zero on any axis where they overlap; e.g. x ranges [0,1] and
     * [3,4] with overlapping y and z give 2² = 4.0.
     */
    private double getHitboxGapSqr(LivingEntity target) {
        AABB mobBox = this.mob.m_20191_();
        AABB targetBox = target.m_20191_();
        double dx = Math.max(0.0, Math.max(mobBox.f_82288_ - targetBox.f_82291_, targetBox.f_82288_ - mobBox.f_82291_));
        double dy = Math.max(0.0, Math.max(mobBox.f_82289_ - targetBox.f_82292_, targetBox.f_82289_ - mobBox.f_82292_));
        double dz = Math.max(0.0, Math.max(mobBox.f_82290_ - targetBox.f_82293_, targetBox.f_82290_ - mobBox.f_82293_));
        return dx * dx + dy * dy + dz * dz;
    }
}
