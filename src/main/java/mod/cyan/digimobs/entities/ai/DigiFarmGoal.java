/*
 * Keeps a farm-resident Digimon roaming inside a circle around getFarmPos, using the state shared
 * by its methods: cooldown, moveTicks, wantedPos and flyingMove. Inside the soft circle (farm
 * radius plus 1.5) m_8036_ counts cooldown down, then m_8056_ picks a random point in the radius,
 * in water when swimming and sometimes at cruise height for a flyer. Outside the soft circle it
 * starts at once and m_8037_ re-aims at the anchor every tick. Past the hard limit (radius plus 8
 * horizontally, or 24 vertically) each entry point calls m_146870_ instead of moving.
 * moveTowardWanted then picks swim, flight, low-glide or ground steering for the current target.
 */
package mod.cyan.digimobs.entities.ai;

import java.util.EnumSet;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class DigiFarmGoal extends Goal {
    private final DigimonEntity entity;
    private final double speed;
    private final int maxDistance;
    private final int interval;
    /**
     * Lowered once per m_8036_ call that gets past the guards and reset to interval in m_8056_;
     * starting at 0, the very first check goes straight to a move.
     */
    private int cooldown;
    /**
     * Move budget: 60 at m_8056_, minus one per m_8037_, kept at 20 or more while outside the soft
     * circle; m_8045_ stops the goal when it reaches zero.
     */
    private int moveTicks;
    private Vec3 wantedPos;

    // Extra horizontal distance past the farm radius before the resident is discarded.
    private static final double HARD_LIMIT_EXTRA = 8.0D;

    /**
     * Set when a target is chosen and read by moveTowardWanted to pick the flight branch; cleared
     * in m_8041_.
     */
    private boolean flyingMove;

    public DigiFarmGoal(DigimonEntity entity, double speed, int maxDistance, int interval) {
        this.entity = entity;
        this.speed = speed;
        // Floors keep a usable wander circle and a gap between wanders, e.g. a requested interval
        // of 0 still waits 10 checks.
        this.maxDistance = Math.max(2, maxDistance);
        this.interval = Math.max(10, interval);
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!this.entity.isFarmResident()) return false;
        if (this.entity.m_20159_()) return false;
        if (this.entity.m_5448_() != null) return false;
        if (this.entity.getFarmPos() == null) return false;
        if (this.entity.getFarmRadius() <= 0) return false;
        // Tested before the soft limit because the hard circle encloses the soft one (radius plus
        // 8 against plus 1.5), so an entity far out is discarded rather than sent home.
        if (this.isPastHardLimit()) {
            this.entity.m_146870_();
            return false;
        }
        // A stray outside the soft circle starts at once, skipping the cooldown so the return is
        // not delayed.
        if (this.isPastSoftLimit()) return true;
        this.cooldown--;
        return this.cooldown <= 0;
    }

    @Override
    public void m_8056_() {
        this.cooldown = interval;
        this.moveTicks = 60;

        if (this.isPastHardLimit()) {
            this.entity.m_146870_();
            return;
        }

        BlockPos anchor = this.entity.getFarmPos();
        if (this.isPastSoftLimit()) {
            // A return trip keeps the entity's current flight state instead of starting a takeoff
            // or landing.
            this.flyingMove = this.entity.isAIFlying();
            this.wantedPos = this.safeReturnPos(anchor, this.flyingMove);
        } else {
            this.wantedPos = this.randomFarmPos(anchor, false);
            // Flight is chosen only for a flyer that is not in water, on a 20% roll or when the
            // flight controller prefers flight to the target. randomFarmPos gets false, so its
            // ground Y is swapped for cruise height below.
            this.flyingMove = this.entity.flys() && !this.entity.m_20069_()
                    && (this.entity.m_217043_().m_188501_() < 0.20F || this.entity.getFlightController().shouldPreferFlight(this.wantedPos, false, false));

            if (this.flyingMove) {
                this.wantedPos = new Vec3(this.wantedPos.f_82479_, this.entity.getFlightController().getCruiseY(this.wantedPos.f_82479_, this.wantedPos.f_82481_), this.wantedPos.f_82481_);
            }
        }
        if (this.wantedPos != null) this.moveTowardWanted();
    }

    @Override
    public boolean m_8045_() {
        if (!this.entity.isFarmResident()) return false;
        if (this.entity.m_5448_() != null) return false;
        if (this.entity.getFarmPos() == null) return false;
        if (this.isPastHardLimit()) {
            this.entity.m_146870_();
            return false;
        }
        // Ends when the budget runs out or m_20238_ to the target drops to 1.0 or less.
        return this.moveTicks > 0
                && this.wantedPos != null
                && this.entity.m_20238_(this.wantedPos) > 1.0D;
    }

    @Override
    public void m_8037_() {
        if (this.isPastHardLimit()) {
            this.entity.m_146870_();
            return;
        }
        // While still outside the soft circle the target is rebuilt each tick and the budget
        // topped up, so a long return does not run out halfway.
        if (this.isPastSoftLimit()) {
            this.flyingMove = this.entity.isAIFlying();
            this.wantedPos = this.safeReturnPos(this.entity.getFarmPos(), this.flyingMove);
            this.moveTicks = Math.max(this.moveTicks, 20);
        }
        this.moveTicks--;
        if (this.wantedPos != null) this.moveTowardWanted();
    }

    @Override
    public void m_8041_() {
        this.wantedPos = null;
        this.moveTicks = 0;
        this.flyingMove = false;
        // Any flight left over from the move is ended with a landing request.
        if (this.entity.isAIFlying()) this.entity.requestLanding();
    }

    private void moveTowardWanted() {
        if (this.wantedPos == null) return;
        // In water the swim controller rewrites the target; if m_26519_ returns false, m_6849_ is
        // driven with the same point instead.
        if (this.entity.m_20069_()) {
            Vec3 swimTarget = this.entity.getSwimController().getFarmTarget(this.wantedPos);
            if (swimTarget != null) {
                boolean moved = this.entity.m_21573_().m_26519_(swimTarget.f_82479_, swimTarget.f_82480_, swimTarget.f_82481_, this.speed);
                if (!moved) {
                    this.entity.m_21566_().m_6849_(swimTarget.f_82479_, swimTarget.f_82480_, swimTarget.f_82481_, this.speed);
                }
            }
            return;
        }
        // A flying move first cancels any landing, requests takeoff when grounded and then waits
        // through the takeoff, so early calls may steer nothing until the entity is airborne.
        if (this.flyingMove && this.entity.flys()) {
            if (this.entity.isLanding()) {
                this.entity.cancelLanding();
            }
            if (this.entity.isFlightGrounded()) {
                this.entity.requestTakeoff();
                return;
            }
            if (this.entity.isTakingOff()) {
                return;
            }
            if (!this.entity.isAirborneFlight()) {
                return;
            }
            this.entity.m_21573_().m_26519_(this.wantedPos.f_82479_, this.wantedPos.f_82480_, this.wantedPos.f_82481_, this.speed);
            this.entity.m_21566_().m_6849_(this.wantedPos.f_82479_, this.wantedPos.f_82480_, this.wantedPos.f_82481_, this.speed);
            // Adds a velocity push of 0.035 toward the target with its vertical part scaled by
            // 0.55, e.g. a target straight above adds 0.01925 upward per call; the length check
            // skips the push when the entity already sits on the target.
            Vec3 delta = this.wantedPos.m_82546_(this.entity.m_20182_());
            if (delta.m_82556_() > 0.000001D) {
                Vec3 push = delta.m_82541_().m_82490_(0.035D);
                this.entity.m_20256_(this.entity.m_20184_().m_82520_(push.f_82479_, push.f_82480_ * 0.55D, push.f_82481_));
                this.entity.f_19812_ = true;
            }
            return;
        }
        if (this.entity.isAIFlying()) {
            // Still flying on a ground move: land, and meanwhile glide low toward the target.
            if (this.entity.isAirborneFlight()) {
                this.entity.requestLanding();
            }
            if (this.entity.isTakingOff() || this.entity.isLanding()) return;
            if (this.entity.isAirborneFlight()) {
                // Glide height is the entity's Y clamped to 1.5 to 3 blocks above the target:
                // target Y 64 with the entity at 80 gives 67, and with the entity at 65 gives
                // 65.5.
                double lowFlightY = Math.max(this.wantedPos.f_82480_ + 1.5D, Math.min(this.entity.m_20186_(), this.wantedPos.f_82480_ + 3.0D));
                this.entity.m_21573_().m_26519_(this.wantedPos.f_82479_, lowFlightY, this.wantedPos.f_82481_, this.speed);
                this.entity.m_21566_().m_6849_(this.wantedPos.f_82479_, lowFlightY, this.wantedPos.f_82481_, this.speed);
                return;
            }
        }

        // Ground steering, also reached by a flying entity that is neither airborne nor taking off
        // or landing.
        this.entity.m_21573_().m_26519_(this.wantedPos.f_82479_, this.wantedPos.f_82480_, this.wantedPos.f_82481_, this.speed);
        this.entity.m_21566_().m_6849_(this.wantedPos.f_82479_, this.wantedPos.f_82480_, this.wantedPos.f_82481_, this.speed);
    }

    /**
     * Aims at the anchor block's centre: a water cell near it when in water, cruise height for a
     * flight move, otherwise the anchor's Y plus 0.5.
     */
    private Vec3 safeReturnPos(BlockPos anchor, boolean useFlight) {
        double x = (double) anchor.m_123341_() + 0.5D;
        double z = (double) anchor.m_123343_() + 0.5D;
        if (this.entity.m_20069_()) {
            return findWaterPosNear(anchor, 2, 2);
        }
        if (useFlight && this.entity.flys()) {
            return new Vec3(x, this.entity.getFlightController().getCruiseY(x, z), z);
        }
        return new Vec3(x, anchor.m_123342_() + 0.5D, z);
    }

    /**
     * Samples up to 12 points in the square around the anchor and keeps the first inside the
     * circle, with radius equal to the farm radius capped by maxDistance and at least 2. With
     * radius 5, draws 0.9 and 0.5 give offsets 4 and 0, which is accepted. If all 12 draws fall in
     * the corners, the anchor is used instead.
     */
    private Vec3 randomFarmPos(BlockPos anchor, boolean useFlight) {
        if (this.entity.m_20069_()) {
            Vec3 waterPos = findWaterPosNear(anchor, this.entity.getFarmRadius(), 4);
            if (waterPos != null) return waterPos;
        }

        RandomSource random = this.entity.m_217043_();
        int radius = Math.max(2, Math.min(this.entity.getFarmRadius(), this.maxDistance));
        for (int i = 0; i < 12; i++) {
            double x = random.m_188500_() * radius * 2.0D - radius;
            double z = random.m_188500_() * radius * 2.0D - radius;
            if (x * x + z * z > radius * radius) continue;

            double targetX = anchor.m_123341_() + 0.5D + x;
            double targetZ = anchor.m_123343_() + 0.5D + z;
            if (useFlight && this.entity.flys()) {
                return new Vec3(targetX, this.entity.getFlightController().getCruiseY(targetX, targetZ), targetZ);
            }
            return new Vec3(targetX, anchor.m_123342_() + 0.5D, targetZ);
        }
        return safeReturnPos(anchor, useFlight);
    }

    /**
     * Tries 16 random cells around the entity's own block, up to r sideways and v up or down, and
     * keeps the first one within r of the anchor horizontally whose fluid has the f_13131_ tag.
     * Otherwise it returns a point at the anchor, so the result is never null. Samples are centred
     * on the entity but measured from the anchor, so an entity more than 2r from the anchor always
     * gets the fallback.
     */
    private Vec3 findWaterPosNear(BlockPos anchor, int radius, int vertical) {
        Level level = this.entity.m_9236_();
        RandomSource random = this.entity.m_217043_();
        // A farm radius of 0 still gives a 5 by 5 search, three layers deep.
        int r = Math.max(2, radius);
        int v = Math.max(1, vertical);
        BlockPos origin = this.entity.m_20183_();

        for (int i = 0; i < 16; i++) {
            int dx = random.m_188503_(r * 2 + 1) - r;
            int dz = random.m_188503_(r * 2 + 1) - r;
            int dy = random.m_188503_(v * 2 + 1) - v;
            BlockPos pos = origin.m_7918_(dx, dy, dz);
            double ax = pos.m_123341_() + 0.5D - (anchor.m_123341_() + 0.5D);
            double az = pos.m_123343_() + 0.5D - (anchor.m_123343_() + 0.5D);
            if (ax * ax + az * az > r * r) continue;
            if (level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
                return new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
            }
        }

        BlockPos center = anchor;
        if (level.m_6425_(center).m_205070_(FluidTags.f_13131_)) {
            return Vec3.m_82512_(center);
        }
        return new Vec3(anchor.m_123341_() + 0.5D, anchor.m_123342_() + 0.5D, anchor.m_123343_() + 0.5D);
    }

    /** True once the entity is horizontally outside the farm radius plus a small margin. */
    private boolean isPastSoftLimit() {
        BlockPos anchor = this.entity.getFarmPos();
        if (anchor == null) return false;

        // Farm radius 6 gives 7.5, so an entity 8 blocks from the anchor centre counts as outside;
        // radius 0 or 1 still gives 3.5.
        double softRadius = Math.max(2.0D, this.entity.getFarmRadius()) + 1.5D;
        double dx = this.entity.m_20185_() - (anchor.m_123341_() + 0.5D);
        double dz = this.entity.m_20189_() - (anchor.m_123343_() + 0.5D);
        return dx * dx + dz * dz > softRadius * softRadius;
    }

    /** Maximum vertical distance from the farm anchor before the resident is discarded. */
    private static final double HARD_VERTICAL_LIMIT = 24.0D;

    private boolean isPastHardLimit() {
        BlockPos anchor = this.entity.getFarmPos();
        if (anchor == null) return false;
        // Radius 6 gives 14 blocks sideways; dy is measured from the anchor block's lower face
        // rather than its centre.
        double hardRadius = Math.max(2.0D, this.entity.getFarmRadius()) + HARD_LIMIT_EXTRA;
        double dx = this.entity.m_20185_() - (anchor.m_123341_() + 0.5D);
        double dy = this.entity.m_20186_() - anchor.m_123342_();
        double dz = this.entity.m_20189_() - (anchor.m_123343_() + 0.5D);
        return dx * dx + dz * dz > hardRadius * hardRadius || Math.abs(dy) > HARD_VERTICAL_LIMIT;
    }
}
