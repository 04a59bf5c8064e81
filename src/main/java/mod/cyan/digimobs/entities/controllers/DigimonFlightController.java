/*
 * Runs a server-side flight state machine for one Digimon entity. Each tick() moves it through
 * GROUNDED, TAKEOFF, AIRBORNE and LANDING, driven by a cached FlightProfile. That profile is built
 * from the species' field guide JSON and the entity's width and height, and it is rebuilt when
 * either changes or a timer runs out. Outside code asks canFly, shouldUseFlyingNavigation,
 * shouldPreferFlight and getCruiseY to steer movement. The two inner Goals share this controller's
 * state, perch target and timers, so a perch chosen by PerchGoal blocks idle landing and wandering
 * until that goal stops. save and load keep only the state byte and the two wild-spawn flags;
 * every timer restarts from zero on load.
 */
package mod.cyan.digimobs.entities.controllers;

import com.google.gson.JsonObject;

import java.util.EnumSet;
import java.util.Locale;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DigimonFlightController {
	private final DigimonEntity entity;

	public enum FlightStyle { FLUTTER, CRUISE, SOAR }
	private enum FlightState { GROUNDED, TAKEOFF, AIRBORNE, LANDING }

	/**
	 * Changed only through setState, which restarts stateTicks, or through resetFlightState.
	 */
	private FlightState state = FlightState.GROUNDED;
	/**
	 * Counts ticks spent in the current non-grounded state; tick() increments it before
	 * dispatching, so the first TAKEOFF tick sees 1.
	 */
	private int stateTicks;
	/**
	 * Decremented once per tick in every state; while positive it blocks idle takeoff and costs 50
	 * points in shouldPreferFlight unless the request is urgent or the ground path failed.
	 */
	private int flightCooldownTicks;
	/**
	 * Set by startAirborneFromSpawn; while set and m_21824_() is false the entity takes off at
	 * every 20-tick roll and refuses idle landing, perching and requestLanding (unless m_21827_()
	 * is true).
	 */
	private boolean wildAerialSpawn;
	/**
	 * Sends chooseWanderTarget to the cave search instead of the surface-height search.
	 */
	private boolean wildCaveAerialSpawn;

	private FlightProfile profile;
	/**
	 * Species and size the current profile was built for; refreshProfileIfNeeded compares against
	 * these, and the -1 sizes never match a real entity.
	 */
	private String profileSpecies = "";
	private float profileWidth = -1;
	private float profileHeight = -1;
	private int nextProfileRefreshTick;

	/**
	 * Memo of the last computed shouldPreferFlight call, reused for 20 ticks when the inputs
	 * match.
	 */
	private Vec3 lastDecisionDestination;
	private int lastDecisionTick = Integer.MIN_VALUE;
	private boolean lastDecisionUrgent;
	private boolean lastDecisionPathFailed;
	private boolean lastDecisionResult;

	/**
	 * Feet position chosen by PerchGoal; while set, tickAirborne skips idle landing and
	 * FlightWanderGoal will not start.
	 */
	private BlockPos perchTarget;
	/**
	 * Remaining ticks of rest on a perch; while positive, grounded takeoff is blocked.
	 */
	private int perchRestTicks;

	private int nextPerchSearchTick;
	private int nextWanderTick;

	public DigimonFlightController(DigimonEntity entity) {
		this.entity = entity;
	}

	public void tick() {
		// Returns at once when the level's f_46443_ flag is set, so the state machine only
		// advances where that flag is false.
		if (entity.m_9236_().f_46443_) return;
		refreshProfileIfNeeded();

		// Wild-spawn behaviour ends for good once the entity has m_21824_(), is a farm resident or
		// is an NPC.
		if (this.wildAerialSpawn && (entity.m_21824_() || entity.isFarmResident() || entity.isNPC())) {
			this.wildAerialSpawn = false;
			this.wildCaveAerialSpawn = false;
		}

		if (flightCooldownTicks > 0) flightCooldownTicks--;
		tickPerchRest();

		// While m_20160_() is true no flight logic runs; a pending flight is only closed once
		// m_20096_() reports true.
		if (entity.m_20160_()) {
			if (entity.m_20096_() && state != FlightState.GROUNDED) {
				finishLanding();
			}
			return;
		}

		// In water, any flight state is dropped every tick without a cooldown.
		if (entity.m_20069_()) {
			resetFlightState();
			return;
		}

		if (!canFly()) {
			if (state != FlightState.GROUNDED) resetFlightState();
			return;
		}

		if (state == FlightState.GROUNDED) {
			// Gravity is re-enabled on every grounded tick, undoing any leftover m_20242_(true)
			// from a loaded AIRBORNE state or aborted takeoff.
			entity.m_20242_(false);
			if (!entity.m_20096_()) return;
			if (perchRestTicks > 0) return;
			// Staggers rolls by entity id so each entity checks once per 20 ticks at its own
			// phase; with m_19879_() of 7 the roll happens when f_19797_ is 13, 33, 53 and so on.
			if (((entity.f_19797_ + entity.m_19879_()) % 20) != 0) return;
			if (wildAerialSpawn && !entity.m_21824_()) {
				if (flightCooldownTicks <= 0) requestTakeoff();
				return;
			}
			if (flightCooldownTicks <= 0 && canIdleTakeoff()) {
				// The takeoff roll succeeds one time in getIdleTakeoffChance(); for a FLUTTER
				// profile that is 1 in 16 per roll, or 1 in 32 when m_21824_() is true.
				if (entity.m_217043_().m_188503_(getIdleTakeoffChance()) == 0) {
					requestTakeoff();
				}
			}
			return;
		}

		stateTicks++;
		switch (state) {
			case TAKEOFF -> tickTakeoff();
			case AIRBORNE -> tickAirborne();
			case LANDING -> tickLanding();
			default -> {
			}
		}
	}

	public void save(CompoundTag tag) {
		// Stored as the enum ordinal, so reordering FlightState would change how saved values are
		// read.
		tag.m_128344_("FlightState", (byte) state.ordinal());
		tag.m_128379_("WildAerialSpawn", wildAerialSpawn);
		tag.m_128379_("WildCaveAerialSpawn", wildCaveAerialSpawn);
	}

	public void load(CompoundTag tag, int movementId) {
		if (tag.m_128441_("FlightState")) {
			// The ordinal is bounded to the enum's range, so a corrupt byte still yields a valid
			// state.
			int value = Mth.m_14045_(tag.m_128445_("FlightState"), 0, FlightState.values().length - 1);
			state = FlightState.values()[value];
		} else {
			// Without a saved flight state, derive it from the movement type.
			state = movementId == 2 ? FlightState.AIRBORNE : FlightState.GROUNDED;
		}
		wildAerialSpawn = tag.m_128471_("WildAerialSpawn");
		wildCaveAerialSpawn = tag.m_128471_("WildCaveAerialSpawn");
		// Timers and the perch are not saved; after a load the entity can take off or land at its
		// next roll.
		stateTicks = 0;
		flightCooldownTicks = 0;
		perchTarget = null;
		perchRestTicks = 0;
	}

	/**
	 * Forces the next refresh to rebuild and drops the shouldPreferFlight memo, so the next
	 * decision is computed fresh.
	 */
	public void invalidateProfile() {
		profile = null;
		profileSpecies = "";
		nextProfileRefreshTick = 0;
		lastDecisionDestination = null;
	}

	public boolean canFly() {
		refreshProfileIfNeeded();
		// An NPC reports no flight whatever its profile says.
		return profile != null && profile.canFly && !entity.isNPC();
	}

	public boolean isGrounded() {
		return state == FlightState.GROUNDED;
	}

	public boolean isTakingOff() {
		return state == FlightState.TAKEOFF;
	}

	public boolean isAirborne() {
		return state == FlightState.AIRBORNE;
	}

	public boolean isLanding() {
		return state == FlightState.LANDING;
	}

	public boolean isFlying() {
		// TAKEOFF and LANDING count as flying, but nothing does while m_20069_() is true.
		return state != FlightState.GROUNDED && !entity.m_20069_();
	}

	public boolean isPerchResting() {
		return perchRestTicks > 0;
	}

	public FlightStyle getStyle() {
		refreshProfileIfNeeded();
		// Safe from null because refreshProfileIfNeeded leaves a built profile in place and
		// buildProfile always returns one.
		return profile.style;
	}

	public boolean requestTakeoff() {
		if (entity.m_9236_().f_46443_) return false;
		// Only a grounded, non-swimming entity on the ground may start; the call returns true only
		// when TAKEOFF is entered.
		if (state != FlightState.GROUNDED) return false;
		if (!entity.m_20096_() || !canFly() || entity.m_20069_()) return false;
		if (entity.m_21827_() || entity.m_20160_() || entity.m_20159_()) return false;
		// A takeoff cuts any perch rest short and forgets the old perch.
		perchRestTicks = 0;
		perchTarget = null;
		setState(FlightState.TAKEOFF);
		entity.m_21573_().m_26573_();
		return true;
	}

	public boolean requestLanding() {
		if (entity.m_9236_().f_46443_) return false;
		// A wild aerial spawn stays in the air unless m_21824_() or m_21827_() is true.
		if (wildAerialSpawn && !entity.m_21824_() && !entity.m_21827_()) return false;
		// A takeoff that has not yet left the ground is turned into a normal landing, which also
		// starts the landing cooldown.
		if (state == FlightState.TAKEOFF && entity.m_20096_()) {
			finishLanding();
			return true;
		}
		// An airborne entity must have been up for 20 ticks and have a landing spot within the
		// scan depth.
		if (state != FlightState.AIRBORNE || stateTicks < 20) return false;
		if (!canLandBelow(getLandingScanDepth())) return false;
		setState(FlightState.LANDING);
		entity.m_21573_().m_26573_();
		return true;
	}

	public void cancelLanding() {
		// Returning to AIRBORNE drops the perch, which ends PerchGoal because its continue check
		// needs a perch target.
		if (state != FlightState.LANDING) return;
		setState(FlightState.AIRBORNE);
		perchTarget = null;
		entity.m_20242_(true);
	}

	public boolean shouldUseFlyingNavigation() {
		if (entity.m_20069_()) return false;
		// While m_20160_() is true the choice depends only on whether the species can fly, not on
		// the flight state.
		if (entity.m_20160_()) return canFly();
		return state != FlightState.GROUNDED && canFly();
	}

	/**
	 * Gives a cruising height over the column at x and z; in an unloaded column it returns the
	 * entity's current Y unchanged.
	 */
	public double getCruiseY(double x, double z) {
		refreshProfileIfNeeded();
		int terrainY = getTerrainHeight(Mth.m_14107_(x), Mth.m_14107_(z), Heightmap.Types.MOTION_BLOCKING_NO_LEAVES);
		if (terrainY == Integer.MIN_VALUE) return entity.m_20186_();
		double preferredY = terrainY + profile.preferredHeight;
		// SOAR profiles climb for distant targets: at 20 blocks the extra is (20 - 12) * 0.08 =
		// 0.64, and at 37 blocks or more it reaches the 2.0 cap.
		if (profile.style == FlightStyle.SOAR) {
			double dx = x - entity.m_20185_();
			double dz = z - entity.m_20189_();
			double distance = Math.sqrt(dx * dx + dz * dz);
			if (distance > 12.0) {
				preferredY += Math.min(2.0, (distance - 12.0) * 0.08);
			}
		}
		// The result is bounded to the profile's band over the terrain, so the SOAR extra cannot
		// push it past terrain plus maxHeight.
		return Mth.m_14008_(preferredY, terrainY + profile.minHeight, terrainY + profile.maxHeight);
	}

	public boolean shouldPreferFlight(Vec3 destination, boolean urgent, boolean groundPathFailed) {
		// Scores how strongly a trip to destination favours flying; a total of 45 or more means
		// fly.
		if (!canFly()) return false;
		if (entity.m_20069_() || entity.m_21827_() || entity.m_21523_()) return false;
		// Once in the air the answer is yes, and the memo is neither read nor updated.
		if (isFlying()) return true;
		// Reuses the last result when the destination moved at most 3 blocks (squared distance 9),
		// no more than 20 ticks passed and both flags match.
		if (lastDecisionDestination != null
			&& entity.f_19797_ - lastDecisionTick <= 20
			&& lastDecisionDestination.m_82557_(destination) <= 9.0
			&& lastDecisionUrgent == urgent
			&& lastDecisionPathFailed == groundPathFailed) {
			return lastDecisionResult;
		}

		int score = 0;
		double dx = destination.f_82479_ - entity.m_20185_();
		double dy = destination.f_82480_ - entity.m_20186_();
		double dz = destination.f_82481_ - entity.m_20189_();
		double horizontalSqr = dx * dx + dz * dz;

		// A failed ground path alone reaches 70 and passes the threshold unless other terms take
		// off more than 25.
		if (groundPathFailed) score += 70;
		if (urgent) score += 10;
		if (entity.f_19862_) score += 25;
		if (dy > 3.0) score += 45;
		else if (dy < -5.0) score += 15;
		// Example with terrain scoring off: a target 4 blocks higher (45) but only 5 blocks away
		// horizontally (-25) scores 20 and stays on the ground.
		if (horizontalSqr > 24.0 * 24.0) score += 25;
		else if (horizontalSqr > 16.0 * 16.0) score += 15;
		else if (horizontalSqr < 6.0 * 6.0) score -= 25;

		score += scoreTerrain(destination);

		if (flightCooldownTicks > 0 && !urgent && !groundPathFailed) score -= 50;
		boolean result = score >= 45;
		// The memo keeps the destination object itself, not a copy of its coordinates.
		lastDecisionDestination = destination;
		lastDecisionTick = entity.f_19797_;
		lastDecisionUrgent = urgent;
		lastDecisionPathFailed = groundPathFailed;
		lastDecisionResult = result;
		return result;
	}

	/**
	 * Goal that lets an airborne Digimon pick a nearby perch, land on it and rest there.
	 */
	public Goal createPerchGoal(double speed) {
		return new PerchGoal(speed);
	}

	/**
	 * Goal that picks aerial wander targets while the Digimon is airborne.
	 */
	public Goal createFlightWanderGoal(double speed) {
		return new FlightWanderGoal(speed);
	}

	private void setState(FlightState newState) {
		// Re-entering the same state leaves stateTicks running instead of restarting it.
		if (state == newState) return;
		state = newState;
		stateTicks = 0;
	}

	private void tickTakeoff() {
		// A takeoff is abandoned outright when m_21827_() is true.
		if (entity.m_21827_()) {
			resetFlightState();
			return;
		}
		entity.m_20242_(true);
		double lift;
		double rise;
		double maxLift;
		double forwardKick;
		switch (profile.style) {
			case FLUTTER -> {
				lift = 0.07;
				rise = 0.009;
				maxLift = 0.18;
				forwardKick = 0.004;
			}
			case SOAR -> {
				lift = 0.035;
				rise = 0.005;
				maxLift = 0.11;
				forwardKick = 0.014;
			}
			default -> {
				lift = 0.055;
				rise = 0.007;
				maxLift = 0.15;
				forwardKick = 0.008;
			}
		}
		Vec3 motion = entity.m_20184_();
		// Upward speed ramps from lift by rise per tick up to maxLift; for CRUISE it is 0.055 + 5
		// * 0.007 = 0.09 on tick 5 and reaches 0.15 by tick 14.
		double nextUp = Mth.m_14008_(lift + stateTicks * rise, lift, maxLift);
		Vec3 look = entity.m_20154_();
		double horizontalLengthSqr = look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_;
		double nextX = motion.f_82479_;
		double nextZ = motion.f_82481_;
		// The forward push follows the horizontal part of the look vector, normalized, and is
		// skipped when that part is almost zero to avoid dividing by nearly nothing.
		if (horizontalLengthSqr > 1.0e-6) {
			double horizontalLength = Math.sqrt(horizontalLengthSqr);
			nextX += (look.f_82479_ / horizontalLength) * forwardKick;
			nextZ += (look.f_82481_ / horizontalLength) * forwardKick;
		}
		// An existing upward speed larger than the ramp is kept rather than reduced.
		entity.m_20334_(nextX, Math.max(motion.f_82480_, nextUp), nextZ);
		entity.f_19812_ = true;
		// Leaving the ground takes at least 8 ticks; an entity still grounded after 28 ticks drops
		// back with a 40-tick cooldown.
		if (!entity.m_20096_() && stateTicks >= 8) {
			setState(FlightState.AIRBORNE);
		} else if (stateTicks > 28 && entity.m_20096_()) {
			resetFlightState();
			flightCooldownTicks = 40;
		}
	}

	private void tickAirborne() {
		// Gravity is switched off again every airborne tick, as cancelLanding and loading may
		// leave it in either setting.
		entity.m_20242_(true);
		if (entity.m_21827_()) {
			// m_21827_() forces a landing attempt, which the wild-spawn check does not block in
			// this case.
			requestLanding();
			return;
		}
		applyStyleMotion();
		if (perchTarget != null) return;
		// Idle landing needs a minimum air time (100, 140 or 200 ticks by style), the staggered
		// 20-tick phase, a permitted landing spot and a 1-in-N roll.
		if (stateTicks < getMinimumAirTicks()) return;
		if (((entity.f_19797_ + entity.m_19879_()) % 20) != 0) return;
		if (!canIdleLand()) return;
		if (entity.m_217043_().m_188503_(getIdleLandingChance()) == 0) {
			requestLanding();
		}
	}

	private void tickLanding() {
		if (entity.m_20096_()) {
			finishLanding();
			return;
		}
		// The spot below is checked again every 10 ticks, and the landing is dropped if it is gone
		// or after 120 ticks.
		if ((stateTicks % 10) == 0 && !canLandBelow(getLandingScanDepth())) {
			cancelLanding();
			return;
		}
		if (stateTicks > 120) {
			cancelLanding();
			return;
		}
		entity.m_20242_(false);
		Vec3 motion = entity.m_20184_();
		double descentRate;
		switch (profile.style) {
			case FLUTTER -> descentRate = 0.0015;
			case SOAR -> descentRate = 0.0025;
			default -> descentRate = 0.0020;
		}
		double descentScale = descentRate;
		// The sink target grows with time: for CRUISE at 30 ticks it is -(0.055 + 30 * 0.002) =
		// -0.115, and it never goes past -0.16.
		double target = -Mth.m_14008_(0.055 + stateTicks * descentScale, 0.055, 0.16);
		// Vertical speed is held between -0.18 and the target, so a rising or hovering entity is
		// pulled down while a faster fall up to 0.18 is kept.
		double y = Mth.m_14008_(motion.f_82480_, -0.18, target);
		entity.m_20334_(motion.f_82479_, y, motion.f_82481_);
		entity.f_19812_ = true;
	}

	private void applyStyleMotion() {
		// Only FLUTTER profiles bob, and only when m_21573_().m_26571_() is true.
		if (profile.style != FlightStyle.FLUTTER) return;
		if (!entity.m_21573_().m_26571_()) return;
		Vec3 motion = entity.m_20184_();
		// The sine phase is offset by entity id and repeats about every 19.6 ticks (2π / 0.32);
		// the summed vertical speed is held within ±0.05.
		double bob = Math.sin((entity.f_19797_ + entity.m_19879_()) * 0.32) * 0.008;
		entity.m_20334_(motion.f_82479_, Mth.m_14008_(motion.f_82480_ + bob, -0.05, 0.05), motion.f_82481_);
		entity.f_19812_ = true;
	}

	private void tickPerchRest() {
		if (perchRestTicks <= 0) return;
		LivingEntity owner = entity.m_269323_();
		// Rest ends early once the entity leaves the ground, gets an m_5448_() target, m_5912_()
		// is true, or m_20280_ to the owner exceeds 100.0.
		if (!entity.m_20096_() || entity.m_5448_() != null || entity.m_5912_()
			|| (owner != null && entity.m_20280_(owner) > 100.0)) {
			perchRestTicks = 0;
			return;
		}
		perchRestTicks--;
	}

	private boolean canIdleTakeoff() {
		if (!canFly()) return false;
		if (entity.isFarmResident() || entity.m_21827_() || entity.m_21523_()) return false;
		if (entity.m_5448_() != null || entity.m_5912_()) return false;
		if (perchRestTicks > 0) return false;
		// Idle takeoff waits until the entity's m_21573_() reports m_26571_().
		return entity.m_21573_().m_26571_();
	}

	private boolean canIdleLand() {
		if (wildAerialSpawn && !entity.m_21824_()) return false;
		if (entity.m_5448_() != null || entity.m_5912_()) return false;
		LivingEntity owner = entity.m_269323_();
		// With an owner, idle landing also needs that owner on the ground, out of water and within
		// the same 100.0 m_20280_ limit.
		if (owner != null && (!owner.m_20096_() || owner.m_20069_() || entity.m_20280_(owner) > 100.0)) return false;
		return canLandBelow(getLandingScanDepth());
	}

	private boolean canIdlePerch() {
		if (wildAerialSpawn && !entity.m_21824_()) return false;
		if (!profile.canPerch || entity.isFarmResident()) return false;
		if (entity.m_5448_() != null || entity.m_5912_()) return false;
		if (entity.m_21827_() || entity.m_21523_()) return false;
		LivingEntity owner = entity.m_269323_();
		return owner == null || entity.m_20280_(owner) <= 100.0;
	}

	private int getIdleTakeoffChance() {
		int base = switch (profile.style) {
			case FLUTTER -> 16;
			case SOAR -> 30;
			default -> 22;
		};
		// Entities with m_21824_() roll against twice the base number, so they take off half as
		// often.
		return entity.m_21824_() ? base * 2 : base;
	}

	private int getIdleLandingChance() {
		return switch (profile.style) {
			case FLUTTER -> 6;
			case SOAR -> 12;
			default -> 8;
		};
	}

	private int getMinimumAirTicks() {
		return switch (profile.style) {
			case FLUTTER -> 100;
			case SOAR -> 200;
			default -> 140;
		};
	}

	private int getLandingScanDepth() {
		// The scan depth is maxHeight + 6 rounded up and bounded to 8..24: FLUTTER 11, CRUISE 14,
		// SOAR 20 with the default heights.
		return Mth.m_14045_(Mth.m_14165_(profile.maxHeight + 6.0), 8, 24);
	}

	private void finishLanding() {
		// Unlike resetFlightState, this path always sets a style-based cooldown before the next
		// takeoff.
		setState(FlightState.GROUNDED);
		int cooldown;
		switch (profile.style) {
			case FLUTTER -> cooldown = 80 + entity.m_217043_().m_188503_(81);
			case SOAR -> cooldown = 160 + entity.m_217043_().m_188503_(141);
			default -> cooldown = 110 + entity.m_217043_().m_188503_(101);
		}
		flightCooldownTicks = cooldown;
		entity.m_20242_(false);
		Vec3 motion = entity.m_20184_();
		if (motion.f_82480_ < 0) {
			// Preserve horizontal energy but remove all downward sink momentum.
			entity.m_20334_(motion.f_82479_, 0, motion.f_82481_);
		}
		// Rest starts only when the entity came down within 2 blocks horizontally (squared 4.0)
		// and 2 blocks vertically of the perch; perchTarget itself is left for PerchGoal to clear.
		if (perchTarget != null) {
			double dx = entity.m_20185_() - (perchTarget.m_123341_() + 0.5);
			double dz = entity.m_20189_() - (perchTarget.m_123343_() + 0.5);
			if (dx * dx + dz * dz <= 4.0 && Math.abs(entity.m_20186_() - perchTarget.m_123342_()) <= 2.0) {
				int restTicks;
				switch (profile.style) {
					case FLUTTER -> restTicks = 160 + entity.m_217043_().m_188503_(241);
					case SOAR -> restTicks = 300 + entity.m_217043_().m_188503_(401);
					default -> restTicks = 220 + entity.m_217043_().m_188503_(301);
				}
				perchRestTicks = restTicks;
			}
		}
	}

	/**
	 * Returns to GROUNDED without any cooldown and leaves perchRestTicks as it is.
	 */
	private void resetFlightState() {
		state = FlightState.GROUNDED;
		stateTicks = 0;
		perchTarget = null;
		entity.m_20242_(false);
	}

	/**
	 * Looks straight down for ground within maxDrop + 1 blocks, returning false if none is found.
	 */
	private boolean canLandBelow(int maxDrop) {
		int x = Mth.m_14107_(entity.m_20185_());
		// Starts 0.05 below the hitbox bottom so the block the entity stands on or hovers just
		// over is the first one checked.
		int y = Mth.m_14107_(entity.m_20191_().f_82289_ - 0.05);
		int z = Mth.m_14107_(entity.m_20189_());
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, y, z);
		for (int drop = 0; drop <= maxDrop; drop++) {
			BlockState blockState = entity.m_9236_().m_8055_(pos);
			if (!blockState.m_60812_(entity.m_9236_(), pos).m_83281_()) {
				// Solid ground found: the spot above it must be dry and fit the hitbox.
				BlockPos feet = pos.m_7494_();
				if (!entity.m_9236_().m_6425_(feet).m_76178_()) return false;
				AABB landingBox = entity.m_20191_()
					.m_82386_(0.0, feet.m_123342_() - entity.m_20186_(), 0.0);
				return entity.m_9236_().m_45756_(entity, landingBox);
			}
			// Fluid anywhere in the gap below also rules the spot out.
			if (!entity.m_9236_().m_6425_(pos).m_76178_()) return false;
			pos.m_142448_(pos.m_123342_() - 1);
		}
		return false;
	}

	/**
	 * Adds points for uneven ground between the entity and destination, using the current column
	 * plus four columns at quarter steps along the line.
	 */
	private int scoreTerrain(Vec3 destination) {
		if (!profile.terrainAware) return 0;
		int currentHeight = getTerrainHeight(Mth.m_14107_(entity.m_20185_()), Mth.m_14107_(entity.m_20189_()), Heightmap.Types.MOTION_BLOCKING_NO_LEAVES);
		if (currentHeight == Integer.MIN_VALUE) return 0;
		int maxHeight = currentHeight;
		int minHeight = currentHeight;
		int validSamples = 1;
		double dx = destination.f_82479_ - entity.m_20185_();
		double dz = destination.f_82481_ - entity.m_20189_();
		for (int sample = 1; sample <= 4; sample++) {
			double progress = sample / 4.0;
			int x = Mth.m_14107_(entity.m_20185_() + dx * progress);
			int z = Mth.m_14107_(entity.m_20189_() + dz * progress);
			int height = getTerrainHeight(x, z, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES);
			if (height == Integer.MIN_VALUE) continue;
			maxHeight = Math.max(maxHeight, height);
			minHeight = Math.min(minHeight, height);
			validSamples++;
		}
		// If every sampled column was unloaded the terrain adds nothing.
		if (validSamples <= 1) return 0;
		int score = 0;
		int rise = maxHeight - currentHeight;
		int drop = currentHeight - minHeight;
		int variation = maxHeight - minHeight;
		// Example: current height 64 and samples 66, 69, 70, 68 give a rise of 6 (+35), no drop,
		// and variation 6 (+20), for 55; flat ground within 2 blocks scores -20.
		if (rise >= 4) score += 35;
		else if (rise >= 2) score += 15;
		if (drop >= 6) score += 30;
		else if (drop >= 4) score += 15;
		if (variation >= 6) score += 20;
		else if (variation <= 2) score -= 20;
		return score;
	}

	private int getTerrainHeight(int x, int z, Heightmap.Types type) {
		// Loading is checked at the entity's own Y; Integer.MIN_VALUE marks an unloaded column and
		// every caller tests for it.
		BlockPos probe = new BlockPos(x, Mth.m_14107_(entity.m_20186_()), z);
		if (!entity.m_9236_().m_46805_(probe)) return Integer.MIN_VALUE;
		return entity.m_9236_().m_6924_(type, x, z);
	}

	/**
	 * Samples 10 random columns in a square of the style's radius and keeps the best-scoring spot
	 * where the entity can stand on a solid, dry top block; returns null if none qualify.
	 */
	private BlockPos findPerchPosition() {
		refreshProfileIfNeeded();
		int searchRadius;
		switch (profile.style) {
			case FLUTTER -> searchRadius = 6;
			case SOAR -> searchRadius = 10;
			default -> searchRadius = 8;
		}
		int radius = searchRadius;
		int sampleCount = 10;
		int currentTerrain = getTerrainHeight(Mth.m_14107_(entity.m_20185_()), Mth.m_14107_(entity.m_20189_()), Heightmap.Types.MOTION_BLOCKING);
		BlockPos best = null;
		double bestScore = Double.NEGATIVE_INFINITY;
		for (int sample = 0; sample < sampleCount; sample++) {
			int x = Mth.m_14107_(entity.m_20185_()) + entity.m_217043_().m_188503_(radius * 2 + 1) - radius;
			int z = Mth.m_14107_(entity.m_20189_()) + entity.m_217043_().m_188503_(radius * 2 + 1) - radius;
			int y = getTerrainHeight(x, z, Heightmap.Types.MOTION_BLOCKING);
			if (y == Integer.MIN_VALUE) continue;
			BlockPos feet = new BlockPos(x, y, z);
			BlockPos support = feet.m_7495_();
			BlockState supportState = entity.m_9236_().m_8055_(support);
			if (supportState.m_60812_(entity.m_9236_(), support).m_83281_()) continue;
			if (!entity.m_9236_().m_6425_(feet).m_76178_() || !entity.m_9236_().m_6425_(support).m_76178_()) continue;
			AABB box = entity.m_20191_().m_82386_(x + 0.5 - entity.m_20185_(), y - entity.m_20186_(), z + 0.5 - entity.m_20189_());
			if (!entity.m_9236_().m_45756_(entity, box)) continue;
			double dx = x + 0.5 - entity.m_20185_();
			double dz = z + 0.5 - entity.m_20189_();
			double distance = Math.sqrt(dx * dx + dz * dz);
			// Nearer spots and higher ground are favoured with random noise: a spot 5 blocks away
			// and 3 above the current terrain gets -1.0 + 1.05 plus m_188500_() * 2.0.
			double score = -distance * 0.2 + entity.m_217043_().m_188500_() * 2.0;
			if (currentTerrain != Integer.MIN_VALUE) {
				score += Mth.m_14045_(y - currentTerrain, 0, 5) * 0.35;
			}
			if (score > bestScore) {
				bestScore = score;
				best = feet;
			}
		}
		return best;
	}

	/**
	 * Starts a fresh spawn directly in the airborne state.
	 */
	public boolean startAirborneFromSpawn() {
		return startAirborneFromSpawn(false);
	}

	/**
	 * Starts a fresh wild spawn directly in the airborne state; {@code caveSpawn} keeps
	 * its wandering inside the surrounding cave space.
	 */
	public boolean startAirborneFromSpawn(boolean caveSpawn) {
		if (entity.m_9236_().f_46443_) return false;
		refreshProfileIfNeeded();
		if (!canFly() || entity.m_20069_()) return false;
		// Sets the wild flags before entering AIRBORNE, so the spawn will not land or perch until
		// it has m_21824_().
		wildAerialSpawn = true;
		wildCaveAerialSpawn = caveSpawn;
		perchTarget = null;
		perchRestTicks = 0;
		flightCooldownTicks = 0;
		setState(FlightState.AIRBORNE);
		entity.m_20242_(true);
		entity.m_21573_().m_26573_();
		Vec3 motion = entity.m_20184_();
		// Gives at least 0.04 upward speed so the spawn does not start with a downward drift.
		entity.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, 0.04), motion.f_82481_);
		entity.f_19812_ = true;
		return true;
	}

	private Vec3 chooseWanderTarget() {
		// Surface targets lie 55% to 100% of the style's range away in a random direction; for
		// SOAR that is 8.8 to 16 blocks.
		if (wildCaveAerialSpawn && !entity.m_21824_()) return chooseCaveWanderTarget();
		int baseRange;
		switch (profile.style) {
			case FLUTTER -> baseRange = 6;
			case SOAR -> baseRange = 16;
			default -> baseRange = 10;
		}
		int range = baseRange;
		double varianceBase;
		switch (profile.style) {
			case FLUTTER -> varianceBase = 0.8;
			case SOAR -> varianceBase = 2.0;
			default -> varianceBase = 1.25;
		}
		double verticalVariance = varianceBase;
		for (int attempt = 0; attempt < 6; attempt++) {
			double angle = entity.m_217043_().m_188500_() * Math.PI * 2.0;
			double distance = range * (0.55 + entity.m_217043_().m_188500_() * 0.45);
			double x = entity.m_20185_() + Math.cos(angle) * distance;
			double z = entity.m_20189_() + Math.sin(angle) * distance;
			int terrainY = getTerrainHeight(Mth.m_14107_(x), Mth.m_14107_(z), Heightmap.Types.MOTION_BLOCKING_NO_LEAVES);
			// Unloaded columns are skipped; after six misses the method returns null and the
			// wander goal does not start.
			if (terrainY == Integer.MIN_VALUE) continue;
			double y = getCruiseY(x, z);
			// Adds up to ±verticalVariance around the cruise height, then bounds it to the
			// profile's band again.
			y += (entity.m_217043_().m_188500_() * 2.0 - 1.0) * verticalVariance;
			y = Mth.m_14008_(y, terrainY + profile.minHeight, terrainY + profile.maxHeight);
			return new Vec3(x, y, z);
		}
		return null;
	}

	/**
	 * Picks a wander target between the floor and ceiling of the surrounding cave
	 * instead of a height above the surface terrain.
	 */
	private Vec3 chooseCaveWanderTarget() {
		int baseRange;
		switch (profile.style) {
			case FLUTTER -> baseRange = 6;
			case SOAR -> baseRange = 8;
			default -> baseRange = 7;
		}
		int range = baseRange;
		// Up to eight tries at 40% to 100% of the range, each centred on a block column.
		for (int attempt = 0; attempt < 8; attempt++) {
			double angle = entity.m_217043_().m_188500_() * Math.PI * 2.0;
			double distance = range * (0.4 + entity.m_217043_().m_188500_() * 0.6);
			int x = Mth.m_14107_(entity.m_20185_() + Math.cos(angle) * distance);
			int z = Mth.m_14107_(entity.m_20189_() + Math.sin(angle) * distance);
			double y = findCaveCruiseY(x, z);
			if (!Double.isNaN(y)) return new Vec3(x + 0.5, y, z + 0.5);
		}
		return null;
	}

	private double findCaveCruiseY(int x, int z) {
		int currentY = Mth.m_14107_(entity.m_20186_());
		BlockPos chunkProbe = new BlockPos(x, currentY, z);
		// Returns NaN for an unloaded column or when no usable gap exists; callers test with
		// Double.isNaN.
		if (!entity.m_9236_().m_46805_(chunkProbe)) return Double.NaN;

		int ceilingY = Integer.MIN_VALUE;
		int floorY = Integer.MIN_VALUE;
		BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
		// The ceiling must lie within 10 blocks above, so open sky above yields NaN and cave
		// wandering finds no target outdoors.
		int maxY = Math.min(entity.m_9236_().m_151558_() - 1, currentY + 10);
		for (int y = currentY + 1; y <= maxY; y++) {
			probe.m_122178_(x, y, z);
			if (!entity.m_9236_().m_8055_(probe).m_60812_(entity.m_9236_(), probe).m_83281_()) {
				ceilingY = y;
				break;
			}
		}
		// The floor search includes the entity's own block level and goes at most 12 blocks down.
		int minY = Math.max(entity.m_9236_().m_141937_(), currentY - 12);
		for (int y = currentY; y >= minY; y--) {
			probe.m_122178_(x, y, z);
			if (!entity.m_9236_().m_8055_(probe).m_60812_(entity.m_9236_(), probe).m_83281_()) {
				floorY = y;
				break;
			}
		}
		if (ceilingY == Integer.MIN_VALUE || floorY == Integer.MIN_VALUE) return Double.NaN;

		double lowestY = floorY + 1.0;
		// Example: floor 40, ceiling 46 and entity height 1.0 give lowest 41 and highest 46 - 1.25
		// = 44.75, so the target is 44.0.
		double highestY = ceilingY - Math.max(1.25, entity.m_20206_() + 0.25);
		if (highestY <= lowestY) return Double.NaN;
		// Cruise a little below the highest clear height, never below the floor.
		double targetY = Math.max(lowestY, highestY - 0.75);
		AABB testBox = entity.m_20191_().m_82386_(x + 0.5 - entity.m_20185_(), targetY - entity.m_20186_(), z + 0.5 - entity.m_20189_());
		if (!entity.m_9236_().m_45756_(entity, testBox)) return Double.NaN;
		return targetY;
	}

	private void refreshProfileIfNeeded() {
		// The species key is the lowercased "Digimon" string from getDigimon(), so an empty value
		// makes buildProfile produce a flightless profile.
		String species = entity.getDigimon().m_128461_("Digimon").toLowerCase(Locale.ROOT);
		float width = entity.m_20205_();
		float height = entity.m_20206_();
		boolean sameSpecies = species.equals(profileSpecies);
		boolean sameSize = Math.abs(width - profileWidth) < 0.05F
			&& Math.abs(height - profileHeight) < 0.05F;
		// A rebuild happens when there is no profile, the species changed, width or height moved
		// by 0.05 or more, or the refresh tick has passed.
		if (profile != null && sameSpecies && sameSize && entity.f_19797_ < nextProfileRefreshTick) return;
		profileSpecies = species;
		profileWidth = width;
		profileHeight = height;
		// Adds 0 to 127 ticks from the entity id to the 1200-tick interval, spreading rebuilds of
		// many entities apart.
		nextProfileRefreshTick = entity.f_19797_ + 1200 + (entity.m_19879_() & 127);
		profile = buildProfile(species);
	}

	private FlightProfile buildProfile(String species) {
		JsonObject root = species.isEmpty() ? null : FieldGuideDatabase.getData(species);
		boolean canFly = readBoolean(root, "can_fly", false);
		// Size is the larger of width and 45% of height; width 0.6 and height 2.2 give 0.99, which
		// falls between the limits and selects CRUISE.
		double size = Math.max(entity.m_20205_(), entity.m_20206_() * 0.45);
		FlightStyle style;
		double minHeight;
		double preferredHeight;
		double maxHeight;
		float perchChance;
		if (size <= 0.9) {
			style = FlightStyle.FLUTTER;
			minHeight = 1.25;
			preferredHeight = 2.5;
			maxHeight = 5.0;
			perchChance = 0.45F;
		} else if (size >= 1.8) {
			style = FlightStyle.SOAR;
			minHeight = 3.0;
			preferredHeight = 7.0;
			maxHeight = 14.0;
			perchChance = 0.20F;
		} else {
			style = FlightStyle.CRUISE;
			minHeight = 2.0;
			preferredHeight = 4.0;
			maxHeight = 8.0;
			perchChance = 0.30F;
		}
		// An optional "flight" object in the species data overrides the size-derived defaults above.
		boolean canPerch = true;
		boolean terrainAware = true;
		// can_fly is read from the species root, while all overrides come from a "flight" object;
		// a "flight" value that is not an object is ignored.
		if (root != null && root.has("flight") && root.get("flight").isJsonObject()) {
			JsonObject flight = root.getAsJsonObject("flight");
			style = readStyle(flight, "style", style);
			// minHeight is at least 0.75, maxHeight at least minHeight, and preferredHeight is
			// bounded between them only after both are known.
			minHeight = Math.max(0.75, readDouble(flight, "min_height", minHeight));
			preferredHeight = readDouble(flight, "preferred_height", preferredHeight);
			maxHeight = Math.max(minHeight, readDouble(flight, "max_height", maxHeight));
			preferredHeight = Mth.m_14008_(preferredHeight, minHeight, maxHeight);
			canPerch = readBoolean(flight, "can_perch", canPerch);
			terrainAware = readBoolean(flight, "terrain_aware", terrainAware);
			perchChance = Mth.m_14036_((float) readDouble(flight, "perch_chance", perchChance), 0.0F, 1.0F);
		}
		return new FlightProfile(canFly, style, minHeight, preferredHeight, maxHeight, canPerch, terrainAware, perchChance);
	}

	/**
	 * A missing key, null object or value that cannot be read as the type returns the fallback
	 * instead of throwing.
	 */
	private static boolean readBoolean(JsonObject object, String key, boolean fallback) {
		if (object != null && object.has(key)) {
			try { return object.get(key).getAsBoolean(); } catch (Exception ignored) { return fallback; }
		}
		return fallback;
	}

	private static double readDouble(JsonObject object, String key, double fallback) {
		if (object != null && object.has(key)) {
			try { return object.get(key).getAsDouble(); } catch (Exception ignored) { return fallback; }
		}
		return fallback;
	}

	private static FlightStyle readStyle(JsonObject object, String key, FlightStyle fallback) {
		if (object != null && object.has(key)) {
			try {
				// Style names match the enum case-insensitively; an unknown name keeps the
				// fallback.
				return FlightStyle.valueOf(object.get(key).getAsString().toUpperCase(Locale.ROOT));
			} catch (Exception ignored) {
				return fallback;
			}
		}
		return fallback;
	}

	/**
	 * Snapshot of one species' flight settings; a new one replaces it on each rebuild.
	 */
	private static final class FlightProfile {
		private final boolean canFly;
		private final FlightStyle style;
		private final double minHeight;
		private final double preferredHeight;
		private final double maxHeight;
		private final boolean canPerch;
		private final boolean terrainAware;
		private final float perchChance;

		private FlightProfile(boolean canFly, FlightStyle style, double minHeight, double preferredHeight,
							  double maxHeight, boolean canPerch, boolean terrainAware, float perchChance) {
			this.canFly = canFly;
			this.style = style;
			this.minHeight = minHeight;
			this.preferredHeight = preferredHeight;
			this.maxHeight = maxHeight;
			this.canPerch = canPerch;
			this.terrainAware = terrainAware;
			this.perchChance = perchChance;
		}
	}

	private final class PerchGoal extends Goal {
		private final double speed;
		private int ticks;

		private PerchGoal(double speed) {
			this.speed = speed;
			m_7021_(EnumSet.of(Flag.MOVE));
		}

		@Override
		public boolean m_8036_() {
			refreshProfileIfNeeded();
			// Perching needs an airborne entity past its minimum air time that canIdlePerch
			// allows, and the search timer must have passed.
			if (!isAirborne() || !canIdlePerch()) return false;
			if (stateTicks < getMinimumAirTicks()) return false;
			if (entity.f_19797_ < nextPerchSearchTick) return false;
			int searchDelayBase;
			switch (profile.style) {
				case FLUTTER -> searchDelayBase = 60 + entity.m_217043_().m_188503_(61);
				case SOAR -> searchDelayBase = 160 + entity.m_217043_().m_188503_(161);
				default -> searchDelayBase = 100 + entity.m_217043_().m_188503_(101);
			}
			int delay = searchDelayBase;
			// The next search time is set before the chance roll, so a failed roll also waits the
			// full delay.
			nextPerchSearchTick = entity.f_19797_ + delay;
			// A roll above perchChance skips this search; with the CRUISE default of 0.30, about 3
			// searches in 10 go ahead.
			if (entity.m_217043_().m_188501_() > profile.perchChance) return false;
			perchTarget = findPerchPosition();
			return perchTarget != null;
		}

		@Override
		public boolean m_8045_() {
			if (entity.m_5448_() != null || entity.m_5912_()) return false;
			// The goal keeps running through the rest on the perch, then while a perch target and
			// tick budget remain in flight.
			if (perchRestTicks > 0 && isGrounded()) return true;
			return ticks > 0 && perchTarget != null && (isAirborne() || isLanding());
		}

		@Override
		public void m_8056_() {
			// Gives 200 ticks to reach the perch before the goal lets go.
			ticks = 200;
			moveTowardPerch();
		}

		@Override
		public void m_8037_() {
			if (perchRestTicks > 0 && isGrounded()) {
				// Resting on the perch: stay still.
				entity.m_21573_().m_26573_();
				return;
			}
			ticks--;
			if (perchTarget == null) return;
			if (isLanding()) {
				// The landing state handles the descent on its own.
				return;
			}
			if (!isAirborne()) return;
			double x = perchTarget.m_123341_() + 0.5;
			double z = perchTarget.m_123343_() + 0.5;
			double dx = x - entity.m_20185_();
			double dz = z - entity.m_20189_();
			double horizontalSqr = dx * dx + dz * dz;
			// Within 1 block horizontally the entity aims just above the perch top and asks to
			// land; if requestLanding refuses, this repeats next tick.
			if (horizontalSqr <= 1.0) {
				entity.m_21573_().m_26573_();
				entity.m_21566_().m_6849_(x, perchTarget.m_123342_() + 0.15, z, speed * 0.8);
				requestLanding();
				return;
			}
			// The path is refreshed every 10 ticks or once m_21573_() reports m_26571_().
			if (ticks % 10 == 0 || entity.m_21573_().m_26571_()) moveTowardPerch();
		}

		@Override
		public void m_8041_() {
			// Clearing the perch lets tickAirborne land idly and FlightWanderGoal start again; any
			// rest already counting continues.
			perchTarget = null;
		}

		private void moveTowardPerch() {
			if (perchTarget == null) return;
			double x = perchTarget.m_123341_() + 0.5;
			double z = perchTarget.m_123343_() + 0.5;
			// Approach from above the perch block.
			double y = perchTarget.m_123342_() + Math.max(1.25, profile.minHeight);
			boolean moved = entity.m_21573_().m_26519_(x, y, z, speed);
			// When m_26519_ returns false, the goal falls back to m_21566_().m_6849_ toward the
			// same point.
			if (!moved) entity.m_21566_().m_6849_(x, y, z, speed);
		}
	}

	private final class FlightWanderGoal extends Goal {
		private final double speed;
		private Vec3 target;
		private int ticks;

		private FlightWanderGoal(double speed) {
			this.speed = speed;
			m_7021_(EnumSet.of(Flag.MOVE));
		}

		@Override
		public boolean m_8036_() {
			// Wandering starts only when airborne with no target, no perch, m_21573_() reporting
			// m_26571_(), and the post-wander delay over.
			if (!isAirborne()) return false;
			if (entity.m_5448_() != null || entity.m_5912_()) return false;
			if (perchTarget != null) return false;
			if (!entity.m_21573_().m_26571_()) return false;
			if (entity.f_19797_ < nextWanderTick) return false;
			target = chooseWanderTarget();
			return target != null;
		}

		@Override
		public boolean m_8045_() {
			return isAirborne() && target != null && ticks > 0
				&& entity.m_5448_() == null && !entity.m_5912_()
				&& entity.m_20238_(target) > 2.25;
		}

		@Override
		public void m_8056_() {
			int wanderTicks;
			switch (profile.style) {
				case FLUTTER -> wanderTicks = 50;
				case SOAR -> wanderTicks = 120;
				default -> wanderTicks = 80;
			}
			// Budgets 50, 80 or 120 ticks by style for one wander leg.
			ticks = wanderTicks;
			moveTowardTarget();
		}

		@Override
		public void m_8037_() {
			ticks--;
			// The path is refreshed every 12 ticks or once m_21573_() reports m_26571_().
			if (ticks % 12 == 0 || entity.m_21573_().m_26571_()) moveTowardTarget();
		}

		@Override
		public void m_8041_() {
			target = null;
			int delayTicks;
			switch (profile.style) {
				case FLUTTER -> delayTicks = 10 + entity.m_217043_().m_188503_(16);
				case SOAR -> delayTicks = 30 + entity.m_217043_().m_188503_(31);
				default -> delayTicks = 20 + entity.m_217043_().m_188503_(21);
			}
			int delay = delayTicks;
			// A style-based pause before the next wander leg, set on every stop whatever its
			// reason.
			nextWanderTick = entity.f_19797_ + delay;
		}

		private void moveTowardTarget() {
			if (target == null) return;
			boolean moved = entity.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
			// Falls back to m_21566_().m_6849_ when m_26519_ returns false.
			if (!moved) entity.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
		}
	}
}
