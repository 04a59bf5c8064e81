/*
 * Decides how one DigimonEntity swims, using field-guide JSON from FieldGuideDatabase and the
 * entity's body size to build a SwimProfile. The profile is rebuilt when the species, size or a
 * timer changes. Water is measured per x/z column, first from heightmaps and then by a vertical
 * scan, and the results are held in a per-column cache. That cache is cleared on a timer in tick
 * and whenever the profile is rebuilt. Public getters give per-style tuning and target points for
 * farm, follow and combat movement. Three inner Goal classes share nextIdleTick,
 * nextShoreRestCheck and breachActive with the controller.
 */
package mod.cyan.digimobs.entities.controllers;

import com.google.gson.JsonObject;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Field-guide informed swimming for Digimon entities.
 *
 * NPCs never use this controller. Other swimmers get a guarded swim AI so they can
 * cruise, breach, rest on shore, return to water, and avoid bottom or air clipping.
 */
public final class DigimonSwimController {
    /**
     * Chosen in buildProfile from body size: DART for small bodies, GLIDE for large ones, CRUISE
     * in between, unless "swimming.style" overrides it. It selects steering, speeds, turn rate,
     * idle range and every style-dependent timing.
     */
    public enum SwimStyle {
        DART,
        CRUISE,
        GLIDE
    }

    /**
     * getDepthY maps each value to a height inside a column's safe band, running from the safe top
     * (SURFACE) down to the safe bottom (BOTTOM).
     */
    public enum DepthPreference {
        SURFACE,
        SHALLOW,
        MIDWATER,
        DEEP,
        BOTTOM
    }

    /**
     * Inferred from spawning biome names unless overridden. AQUATIC is the only affinity that
     * enables ReturnToWaterGoal or breaching by default. AMPHIBIOUS heads straight for the owner.
     * SHORELINE favours shallower columns and shore rests.
     */
    public enum WaterAffinity {
        AQUATIC,
        AMPHIBIOUS,
        SHORELINE
    }

    private final DigimonEntity entity;
    /**
     * Null until the first refreshProfileIfNeeded call. buildProfile never returns null, so every
     * getter that refreshes first can read it directly.
     */
    private SwimProfile profile;
    /**
     * Species and size the current profile was built from. The -1 sizes can never match a real
     * entity.
     */
    private String profileSpecies = "";
    private float profileWidth = -1.0F;
    private float profileHeight = -1.0F;
    /**
     * Deadline measured against entity.f_19797_. Zero after invalidateProfile, so the next refresh
     * rebuilds.
     */
    private int nextProfileRefreshTick;
    /**
     * One entry per x/z column, keyed by the long from BlockPos.m_121882_(x, 0, z), so the probe
     * height never splits entries. Invalid results are cached too, and all entries live until the
     * next clear.
     */
    private final Map<Long, WaterColumn> columnCache = new HashMap<>();
    private int columnCacheExpires;
    /**
     * Last findWaterNear result for following. It is reused only for the same owner id and until
     * cachedFollowTargetTick; Integer.MIN_VALUE means no owner.
     */
    private Vec3 cachedFollowTarget;
    private int cachedFollowTargetTick;
    private int cachedFollowOwnerId = Integer.MIN_VALUE;
    /**
     * Earliest f_19797_ at which IdleSwimGoal may start again. It is set when that goal stops.
     */
    private int nextIdleTick;
    private int nextShoreRestCheck;
    /**
     * True while IdleSwimGoal is running a breach. It suppresses the downward push in
     * applyDepthSafety and keeps ReturnToWaterGoal from starting mid-jump.
     */
    private boolean breachActive;

    public DigimonSwimController(DigimonEntity entity) {
        this.entity = entity;
    }

    public void tick() {
        // All work is skipped when the level reports f_46443_.
        if (entity.m_9236_().f_46443_) {
            return;
        }

        refreshProfileIfNeeded();
        if (!canSwim()) {
            return;
        }

        // The cache lifetime is 20 plus the low three bits of the entity id, so 20 to 27 ticks.
        // For example, id 13 gives 13 & 7 = 5, a 25-tick lifetime. This keeps many Digimon from
        // rescanning on the same tick.
        if (entity.f_19797_ >= columnCacheExpires) {
            columnCache.clear();
            columnCacheExpires = entity.f_19797_ + 20 + (entity.m_19879_() & 7);
        }

        // Depth safety runs on one tick in eight, with a phase shifted by id. For example, id 3
        // runs when f_19797_ + 3 is a multiple of 8.
        if (isActuallyInWater() && (entity.f_19797_ + entity.m_19879_()) % 8 == 0) {
            applyDepthSafety();
        }
    }

    /**
     * Clearing profile alone forces a rebuild on the next refreshProfileIfNeeded call. The column
     * and follow caches are dropped too, so no result computed for the old profile survives.
     */
    public void invalidateProfile() {
        profile = null;
        profileSpecies = "";
        nextProfileRefreshTick = 0;
        columnCache.clear();
        cachedFollowTarget = null;
        cachedFollowOwnerId = Integer.MIN_VALUE;
    }

    /**
     * NPCs are excluded here even when their field guide sets can_swim. Every goal and target
     * method depends on this check.
     */
    public boolean canSwim() {
        refreshProfileIfNeeded();
        return profile != null && profile.canSwim && !entity.isNPC();
    }

    /**
     * These affinity checks read profile without a null test. The refresh call before them always
     * leaves a profile in place.
     */
    public boolean isAquatic() {
        refreshProfileIfNeeded();
        return profile.affinity == WaterAffinity.AQUATIC;
    }

    public boolean isAmphibious() {
        refreshProfileIfNeeded();
        return profile.affinity == WaterAffinity.AMPHIBIOUS;
    }

    public boolean isShoreline() {
        refreshProfileIfNeeded();
        return profile.affinity == WaterAffinity.SHORELINE;
    }

    public SwimStyle getStyle() {
        refreshProfileIfNeeded();
        return profile.style;
    }

    /**
     * This and the next three getters map style to fixed constants. DART is always the highest and
     * GLIDE the lowest, except for vertical scale, where CRUISE sits between them.
     */
    public double getSteeringStrength() {
        refreshProfileIfNeeded();
        return switch (profile.style) {
            case DART -> 0.28D;
            case GLIDE -> 0.11D;
            default -> 0.18D;
        };
    }

    public double getVelocityScale() {
        refreshProfileIfNeeded();
        return switch (profile.style) {
            case DART -> 0.34D;
            case GLIDE -> 0.22D;
            default -> 0.27D;
        };
    }

    public double getVerticalVelocityScale() {
        refreshProfileIfNeeded();
        return switch (profile.style) {
            case DART -> 0.90D;
            case GLIDE -> 0.65D;
            default -> 0.80D;
        };
    }

    public float getTurnRate() {
        refreshProfileIfNeeded();
        return switch (profile.style) {
            case DART -> 30.0F;
            case GLIDE -> 9.0F;
            default -> 18.0F;
        };
    }

    /**
     * Falls back to the entity's current y when the column under (x, z) is invalid, so callers
     * always get a usable height.
     */
    public double getPreferredY(double x, double z) {
        refreshProfileIfNeeded();
        WaterColumn column = sampleColumn(Mth.m_14107_(x), Mth.m_14107_(z));
        if (!column.valid) {
            return entity.m_20186_();
        }
        return getDepthY(column, profile.depth);
    }

    /**
     * Keeps the requested x/z and swaps only the height for the profile's depth preference. The
     * input comes back unchanged when it is null, when the entity cannot swim, or when the column
     * is invalid.
     */
    public Vec3 getFarmTarget(Vec3 desired) {
        if (desired == null || !canSwim()) {
            return desired;
        }
        WaterColumn column = sampleColumn(Mth.m_14107_(desired.f_82479_), Mth.m_14107_(desired.f_82481_));
        if (!column.valid) {
            return desired;
        }
        return new Vec3(desired.f_82479_, getDepthY(column, profile.depth), desired.f_82481_);
    }

    public Vec3 getFollowTarget(LivingEntity owner) {
        if (owner == null || !canSwim()) {
            return null;
        }

        refreshProfileIfNeeded();
        // When the owner passes either in-water check, the target is 40% of the owner's height
        // above its feet, clamped into the safe band. For example, an owner at y 60 with height
        // 1.8 gives 60.72 before clamping.
        if (owner.m_20069_() || owner.m_20072_()) {
            WaterColumn column = sampleColumn(Mth.m_14107_(owner.m_20185_()), Mth.m_14107_(owner.m_20189_()));
            if (column.valid) {
                double desiredY = owner.m_20186_() + owner.m_20206_() * 0.4D;
                return new Vec3(owner.m_20185_(), clampY(column, desiredY), owner.m_20189_());
            }
            return owner.m_20182_();
        }

        // An owner riding a Boat draws the swimmer to surface-depth water within 4 blocks. If none
        // is found, the later cases apply.
        if (owner.m_20202_() instanceof Boat) {
            Vec3 water = findWaterNear(owner.m_20182_(), 4, DepthPreference.SURFACE);
            if (water != null) {
                return water;
            }
        }

        // Amphibious swimmers follow the owner onto land, so no water search is done.
        if (profile.affinity == WaterAffinity.AMPHIBIOUS) {
            return owner.m_20182_();
        }

        // The search result is reused for 12 ticks. A cached null is never reused, because the
        // null test fails and the search runs again.
        if (cachedFollowTarget != null
                && cachedFollowOwnerId == owner.m_19879_()
                && entity.f_19797_ < cachedFollowTargetTick) {
            return cachedFollowTarget;
        }

        // Aquatic swimmers search 8 blocks around the owner; shoreline swimmers search 5.
        int radius = profile.affinity == WaterAffinity.AQUATIC ? 8 : 5;
        cachedFollowTarget = findWaterNear(owner.m_20182_(), radius, DepthPreference.SHALLOW);
        cachedFollowTargetTick = entity.f_19797_ + 12;
        cachedFollowOwnerId = owner.m_19879_();
        if (cachedFollowTarget != null) {
            return cachedFollowTarget;
        }

        // With no water found, shoreline swimmers fall back to the owner's position, while aquatic
        // ones get null.
        if (profile.affinity == WaterAffinity.SHORELINE) {
            return owner.m_20182_();
        }
        return null;
    }

    public Vec3 getCombatTarget(LivingEntity target) {
        if (target == null || !canSwim()) {
            return null;
        }

        // A target in water is approached at 35% of its height above its feet, clamped to the
        // swimmer's safe band.
        if (target.m_20069_() || target.m_20072_()) {
            WaterColumn column = sampleColumn(Mth.m_14107_(target.m_20185_()), Mth.m_14107_(target.m_20189_()));
            if (column.valid) {
                return new Vec3(
                        target.m_20185_(),
                        clampY(column, target.m_20186_() + target.m_20206_() * 0.35D),
                        target.m_20189_()
                );
            }
            return target.m_20182_();
        }

        // Aquatic swimmers never leave the water to fight. They may get null when no navigable
        // column lies within 7 blocks of the target.
        if (profile.affinity == WaterAffinity.AQUATIC) {
            return findWaterNear(target.m_20182_(), 7, DepthPreference.SHALLOW);
        }
        if (profile.affinity == WaterAffinity.SHORELINE) {
            Vec3 water = findWaterNear(target.m_20182_(), 4, DepthPreference.SHALLOW);
            if (water != null) {
                return water;
            }
        }
        return target.m_20182_();
    }

    public Goal createIdleSwimGoal(double speed) {
        return new IdleSwimGoal(speed);
    }

    public Goal createReturnToWaterGoal(double speed) {
        return new ReturnToWaterGoal(speed);
    }

    public Goal createShoreRestGoal(double speed) {
        return new ShoreRestGoal(speed);
    }

    /**
     * Runs from tick while the entity is in water. Below the safe bottom, vertical speed is raised
     * to at least 0.035 upward. More than 0.5 above the safe top, and not breaching, it is capped
     * at -0.025. Upward speed is kept, and f_19812_ is set alongside each change. The early return
     * means both corrections never apply on the same tick.
     */
    private void applyDepthSafety() {
        WaterColumn column = sampleColumn(Mth.m_14107_(entity.m_20185_()), Mth.m_14107_(entity.m_20189_()));
        if (!column.valid) {
            return;
        }

        double minY = getSafeBottomY(column);
        double maxY = getSafeTopY(column);
        Vec3 motion = entity.m_20184_();

        if (entity.m_20186_() < minY) {
            entity.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, 0.035D), motion.f_82481_);
            entity.f_19812_ = true;
            return;
        }

        if (entity.m_20186_() > maxY + 0.5D && !breachActive) {
            entity.m_20334_(motion.f_82479_, Math.min(motion.f_82480_, -0.025D), motion.f_82481_);
            entity.f_19812_ = true;
        }
    }

    /**
     * Runs up to three tiers of search. First, 10 attempts over the style range that accept only
     * preferred columns. Then, 12 attempts within at most 6 blocks that accept any navigable
     * column. Finally, the current column. Null means the goal falls back to resting.
     */
    private Vec3 chooseIdleTarget(DepthPreference depth) {
        int range = switch (profile.style) {
            case DART -> 7;
            case GLIDE -> 18;
            default -> 11;
        };

        Vec3 preferred = findIdleTarget(depth, range, 10, true);
        if (preferred != null) {
            return preferred;
        }

        Vec3 fallback = findIdleTarget(depth, Math.min(range, 6), 12, false);
        if (fallback != null) {
            return fallback;
        }

        WaterColumn current = sampleColumn(Mth.m_14107_(entity.m_20185_()), Mth.m_14107_(entity.m_20189_()));
        if (isColumnNavigable(current)) {
            return new Vec3(entity.m_20185_(), getDepthY(current, depth), entity.m_20189_());
        }
        return null;
    }

    private Vec3 findIdleTarget(DepthPreference depth, int range, int attempts, boolean preferredOnly) {
        Vec3 look = entity.m_20154_();
        // baseAngle is Mth.m_14136_ of the look vector's z and x, so that cos/sin below place
        // samples around the facing direction.
        double baseAngle = Mth.m_14136_(look.f_82481_, look.f_82479_);
        for (int i = 0; i < attempts; i++) {
            // DART picks any direction. GLIDE stays within about ±0.55 radians of baseAngle, and
            // CRUISE within ±1.3.
            double angle = switch (profile.style) {
                case DART -> entity.m_217043_().m_188500_() * Math.PI * 2.0D;
                case GLIDE -> baseAngle + (entity.m_217043_().m_188500_() - 0.5D) * 1.1D;
                default -> baseAngle + (entity.m_217043_().m_188500_() - 0.5D) * 2.6D;
            };
            // The distance is 25% to 100% of range. For example, CRUISE with range 11 samples
            // between 2.75 and 11 blocks out.
            double distance = range * (0.25D + entity.m_217043_().m_188500_() * 0.75D);
            double x = entity.m_20185_() + Math.cos(angle) * distance;
            double z = entity.m_20189_() + Math.sin(angle) * distance;
            WaterColumn column = sampleColumn(Mth.m_14107_(x), Mth.m_14107_(z));
            if (!isColumnNavigable(column)) {
                continue;
            }
            if (preferredOnly && !isPreferredColumn(column)) {
                continue;
            }

            double y = getDepthY(column, depth);
            // DART targets get up to ±0.4 of vertical jitter, then are clamped back inside the
            // safe band.
            if (profile.style == SwimStyle.DART) {
                y += (entity.m_217043_().m_188500_() - 0.5D) * 0.8D;
                y = clampY(column, y);
            }
            return new Vec3(x, y, z);
        }
        return null;
    }

    /**
     * Returns the lowest-scoring of the center column and 18 random columns, or null if none is
     * navigable. A sample scores its squared distance from center plus 100 when not preferred.
     * Shoreline swimmers add 1.5 per block of depth away from 3. The center scores only 0 or 100.
     * For example, a preferred sample 2 blocks away scores about 4 and beats a non-preferred
     * center.
     */
    private Vec3 findWaterNear(Vec3 center, int radius, DepthPreference depth) {
        WaterColumn centerColumn = sampleColumn(Mth.m_14107_(center.f_82479_), Mth.m_14107_(center.f_82481_));
        Vec3 best = null;
        double bestScore = Double.MAX_VALUE;

        if (isColumnNavigable(centerColumn)) {
            double score = isPreferredColumn(centerColumn) ? 0.0D : 100.0D;
            best = new Vec3(center.f_82479_, getDepthY(centerColumn, depth), center.f_82481_);
            bestScore = score;
        }

        for (int i = 0; i < 18; i++) {
            double angle = entity.m_217043_().m_188500_() * Math.PI * 2.0D;
            // Samples lie 1 to radius blocks out. For example, radius 8 gives 1 to 8. Radius 1 or
            // less still spans 1 to 2.
            double distance = 1.0D + entity.m_217043_().m_188500_() * Math.max(1.0D, radius - 1.0D);
            int x = Mth.m_14107_(center.f_82479_ + Math.cos(angle) * distance);
            int z = Mth.m_14107_(center.f_82481_ + Math.sin(angle) * distance);
            WaterColumn column = sampleColumn(x, z);
            if (!isColumnNavigable(column)) {
                continue;
            }

            double dx = (x + 0.5D) - center.f_82479_;
            double dz = (z + 0.5D) - center.f_82481_;
            double score = dx * dx + dz * dz;
            if (!isPreferredColumn(column)) {
                score += 100.0D;
            }
            if (profile.affinity == WaterAffinity.SHORELINE) {
                score += Math.abs(column.depth - 3.0D) * 1.5D;
            }
            if (score < bestScore) {
                bestScore = score;
                // Sample targets are placed at block centers, unlike the center candidate, which
                // keeps the exact x/z it was given.
                best = new Vec3(x + 0.5D, getDepthY(column, depth), z + 0.5D);
            }
        }

        return best;
    }

    private boolean isColumnNavigable(WaterColumn column) {
        if (!column.valid) {
            return false;
        }
        // The minimum depth is the larger of 1.25 and 65% of the entity's height. For example,
        // height 3 needs 1.95, so with whole-block depths a column must be at least 2 deep.
        double minimum = Math.max(1.25D, entity.m_20206_() * 0.65D);
        return column.depth >= minimum;
    }

    private boolean isPreferredColumn(WaterColumn column) {
        if (!isColumnNavigable(column)) {
            return false;
        }

        // Aquatic swimmers want at least minWaterDepth. Shoreline swimmers want at most max(6,
        // minWaterDepth + 2). Amphibious swimmers accept any navigable column.
        return switch (profile.affinity) {
            case AQUATIC -> column.depth >= profile.minWaterDepth;
            case SHORELINE -> column.depth <= Math.max(6.0D, profile.minWaterDepth + 2.0D);
            case AMPHIBIOUS -> true;
        };
    }

    private double getDepthY(WaterColumn column, DepthPreference preference) {
        double bottom = getSafeBottomY(column);
        double top = getSafeTopY(column);
        // When clearance and body allowance leave no room, the bottom exceeds the top. The height
        // then falls back to bottomY plus half the depth, at least 0.5.
        if (bottom > top) {
            return column.bottomY + Math.max(0.5D, column.depth * 0.5D);
        }

        // For example, bottomY 50, surfaceY 59, clearance 0.8 and height 1.8 give an allowance of
        // 0.99. That puts the top at 58.96 and the bottom at 50.8, a span of 8.16. MIDWATER is
        // then 54.88, SHALLOW 57.33 and DEEP 52.43.
        double span = top - bottom;
        return switch (preference) {
            case SURFACE -> top;
            case SHALLOW -> top - span * 0.20D;
            case MIDWATER -> bottom + span * 0.50D;
            case DEEP -> bottom + span * 0.20D;
            case BOTTOM -> bottom;
        };
    }

    private double clampY(WaterColumn column, double y) {
        double bottom = getSafeBottomY(column);
        double top = getSafeTopY(column);
        // Uses the same inverted-band fallback as getDepthY, so a cramped column gives the same
        // height from both methods.
        if (bottom > top) {
            return column.bottomY + Math.max(0.5D, column.depth * 0.5D);
        }
        return Mth.m_14008_(y, bottom, top);
    }

    private double getSafeBottomY(WaterColumn column) {
        return column.bottomY + profile.minBottomClearance;
    }

    private double getSafeTopY(WaterColumn column) {
        // The allowance is 55% of height, held between 0.45 and 2.0. For example, height 4 gives
        // 2.2, which is capped to 2.0, so the safe top is surfaceY - 1.05.
        double bodyAllowance = Math.max(0.45D, Math.min(2.0D, entity.m_20206_() * 0.55D));
        return column.surfaceY + 0.95D - bodyAllowance;
    }

    private WaterColumn sampleColumn(int x, int z) {
        long key = BlockPos.m_121882_(x, 0, z);
        WaterColumn cached = columnCache.get(key);
        if (cached != null) {
            return cached;
        }

        BlockPos probe = new BlockPos(x, Mth.m_14107_(entity.m_20186_()), z);
        // The load check uses the entity's own height at this x/z. If it fails, the column is
        // cached as INVALID until the next cache clear.
        if (!entity.m_9236_().m_46805_(probe)) {
            columnCache.put(key, WaterColumn.INVALID);
            return WaterColumn.INVALID;
        }

        int surfaceHeight = entity.m_9236_().m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
        int floorHeight = entity.m_9236_().m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z);
        // surfaceY is the block just below the WORLD_SURFACE height, and bottomY is the
        // OCEAN_FLOOR height itself. The pair is used only if that top block matches isWater and
        // does not lie below the floor.
        int surfaceY = surfaceHeight - 1;
        int bottomY = floorHeight;

        if (isWater(x, surfaceY, z) && surfaceY >= bottomY) {
            WaterColumn column = new WaterColumn(bottomY, surfaceY);
            columnCache.put(key, column);
            return column;
        }

        // When the heightmaps do not describe a water column, for example under a non-matching top
        // block, a scan near the entity's height is done. Its result, valid or not, is cached.
        WaterColumn fallback = scanLocalWaterColumn(x, z);
        columnCache.put(key, fallback);
        return fallback;
    }

    private WaterColumn scanLocalWaterColumn(int x, int z) {
        int centerY = Mth.m_14107_(entity.m_20186_());
        int foundY = Integer.MIN_VALUE;
        // Searches outward from the entity's block y up to 8 blocks, testing up before down at
        // each offset. Offset 0 is tested once.
        for (int offset = 0; offset <= 8; offset++) {
            int up = centerY + offset;
            int down = centerY - offset;
            if (isWater(x, up, z)) {
                foundY = up;
                break;
            }
            if (offset > 0 && isWater(x, down, z)) {
                foundY = down;
                break;
            }
        }

        if (foundY == Integer.MIN_VALUE) {
            return WaterColumn.INVALID;
        }

        int surface = foundY;
        int bottom = foundY;
        // From the first match, the column is grown up to 32 blocks up and 32 down. A scanned
        // column is therefore at most 65 blocks tall, and surface is never below bottom.
        for (int i = 0; i < 32 && isWater(x, surface + 1, z); i++) {
            surface++;
        }
        for (int i = 0; i < 32 && isWater(x, bottom - 1, z); i++) {
            bottom--;
        }

        return new WaterColumn(bottom, surface);
    }

    private boolean isWater(int x, int y, int z) {
        // Heights outside m_141937_ (inclusive) to m_151558_ (exclusive) count as no match, so
        // scans past the level bounds stop cleanly.
        if (y < entity.m_9236_().m_141937_() || y >= entity.m_9236_().m_151558_()) {
            return false;
        }
        return entity.m_9236_().m_6425_(new BlockPos(x, y, z)).m_205070_(FluidTags.f_13131_);
    }

    private boolean isActuallyInWater() {
        // Any one of four checks counts. The last tests the fluid at the entity's own block
        // position, which catches cases the other three miss.
        return entity.m_20069_()
                || entity.m_20072_()
                || entity.m_204036_(FluidTags.f_13131_) > 0.0D
                || entity.m_9236_().m_6425_(entity.m_20183_()).m_205070_(FluidTags.f_13131_);
    }

    private BlockPos findShoreRestPosition() {
        // Tries 18 random points 2 to 7 blocks away and returns the first that passes every
        // filter, or null. The point's y comes from the MOTION_BLOCKING_NO_LEAVES heightmap. Both
        // the feet and support fluid states must report m_76178_. The support's shape must not
        // report m_83281_. Matching fluid must lie within 2 blocks, and the entity's box, moved to
        // the point's block center, must pass m_45756_.
        for (int i = 0; i < 18; i++) {
            double angle = entity.m_217043_().m_188500_() * Math.PI * 2.0D;
            double distance = 2.0D + entity.m_217043_().m_188500_() * 5.0D;
            int x = Mth.m_14107_(entity.m_20185_() + Math.cos(angle) * distance);
            int z = Mth.m_14107_(entity.m_20189_() + Math.sin(angle) * distance);
            int y = entity.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos feet = new BlockPos(x, y, z);
            BlockPos support = feet.m_7495_();

            if (!entity.m_9236_().m_6425_(feet).m_76178_()) {
                continue;
            }
            if (!entity.m_9236_().m_6425_(support).m_76178_()) {
                continue;
            }
            BlockState supportState = entity.m_9236_().m_8055_(support);
            if (supportState.m_60812_(entity.m_9236_(), support).m_83281_()) {
                continue;
            }
            if (!hasWaterNearby(feet, 2)) {
                continue;
            }

            AABB box = entity.m_20191_().m_82386_(x + 0.5D - entity.m_20185_(), y - entity.m_20186_(), z + 0.5D - entity.m_20189_());
            if (entity.m_9236_().m_45756_(entity, box)) {
                return feet;
            }
        }
        return null;
    }

    /**
     * Checks the square around center, skipping center itself, at its own level and one below.
     * Radius 2 covers 24 columns and makes up to 48 fluid lookups.
     */
    private boolean hasWaterNearby(BlockPos center, int radius) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (x == 0 && z == 0) {
                    continue;
                }
                BlockPos pos = center.m_7918_(x, 0, z);
                if (entity.m_9236_().m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
                    return true;
                }
                if (entity.m_9236_().m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13131_)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void refreshProfileIfNeeded() {
        // The species key is the lower-cased "Digimon" string from getDigimon(). An empty key
        // skips the database lookup in buildProfile.
        String species = entity.getDigimon().m_128461_("Digimon").toLowerCase(Locale.ROOT);
        float width = entity.m_20205_();
        float height = entity.m_20206_();
        boolean sameSpecies = species.equals(profileSpecies);
        // A size change counts only at 0.05 or more, so tiny float jitter does not force a
        // rebuild.
        boolean sameSize = Math.abs(width - profileWidth) < 0.05F && Math.abs(height - profileHeight) < 0.05F;
        if (profile != null && sameSpecies && sameSize && entity.f_19797_ < nextProfileRefreshTick) {
            return;
        }

        profileSpecies = species;
        profileWidth = width;
        profileHeight = height;
        // Even when nothing changes, the profile is rebuilt after 1200 plus the low seven id bits,
        // so 1200 to 1327 ticks.
        nextProfileRefreshTick = entity.f_19797_ + 1200 + (entity.m_19879_() & 127);
        profile = buildProfile(species);
        // Cached columns are dropped because navigability and preference depend on the new
        // profile's size and affinity.
        columnCache.clear();
    }

    private SwimProfile buildProfile(String species) {
        JsonObject root = species.isEmpty() ? null : FieldGuideDatabase.getData(species);
        // Swimming is off unless the field guide says can_swim. A species with no data therefore
        // never swims.
        boolean canSwim = readBoolean(root, "can_swim", false);

        double size = Math.max(entity.m_20205_(), entity.m_20206_() * 0.45D);
        // size is the larger of width and 45% of height. For example, width 0.6 and height 2.0
        // give 0.9, so CRUISE. Width 0.5 and height 1.2 give 0.54, so DART. Width 1.8 gives GLIDE.
        SwimStyle style = size <= 0.75D ? SwimStyle.DART : size >= 1.6D ? SwimStyle.GLIDE : SwimStyle.CRUISE;
        WaterAffinity affinity = inferAffinity(root);
        DepthPreference depth = affinity == WaterAffinity.SHORELINE
                ? DepthPreference.SHALLOW
                : hasDeepOceanSpawn(root) ? DepthPreference.DEEP : DepthPreference.MIDWATER;

        // Clearance is 45% of height, held between 0.8 and 3.0. For example, height 2 gives 0.9.
        double minBottomClearance = Math.max(0.8D, Math.min(3.0D, entity.m_20206_() * 0.45D));
        // For example, CRUISE at height 2 gives max(2.5, 2.6) = 2.6, and GLIDE at height 4 gives
        // max(4.5, 5.0) = 5.0.
        double minWaterDepth = switch (style) {
            case DART -> Math.max(2.0D, entity.m_20206_() * 0.70D + 0.75D);
            case GLIDE -> Math.max(4.5D, entity.m_20206_() + 1.0D);
            default -> Math.max(2.5D, entity.m_20206_() * 0.80D + 1.0D);
        };

        boolean canBreach = style == SwimStyle.GLIDE && affinity == WaterAffinity.AQUATIC;
        boolean shoreRest = affinity != WaterAffinity.AQUATIC;
        float restChance = switch (style) {
            case DART -> 0.12F;
            case GLIDE -> 0.24F;
            default -> 0.18F;
        };

        // Each "swimming" field replaces its computed default only when present and readable.
        // Depth, canBreach, shoreRest and minWaterDepth keep defaults derived from the inferred
        // affinity and style, so overriding only "style" or "water_affinity" does not recompute
        // them. Clearance is floored at 0.25 and depth at 1.0. rest_chance goes through
        // Mth.m_14036_ with bounds 0 and 0.80.
        if (root != null && root.has("swimming") && root.get("swimming").isJsonObject()) {
            JsonObject swimming = root.getAsJsonObject("swimming");
            style = readStyle(swimming, "style", style);
            depth = readDepth(swimming, "depth", depth);
            affinity = readAffinity(swimming, "water_affinity", affinity);
            minBottomClearance = Math.max(0.25D, readDouble(swimming, "min_bottom_clearance", minBottomClearance));
            minWaterDepth = Math.max(1.0D, readDouble(swimming, "min_water_depth", minWaterDepth));
            canBreach = readBoolean(swimming, "can_breach", canBreach);
            shoreRest = readBoolean(swimming, "shore_rest", shoreRest);
            restChance = Mth.m_14036_((float) readDouble(swimming, "rest_chance", restChance), 0.0F, 0.80F);
        }

        return new SwimProfile(canSwim, style, depth, affinity, minBottomClearance, minWaterDepth, canBreach, shoreRest, restChance);
    }

    /**
     * Any spawning key containing beach, river, swamp or mangrove makes SHORELINE, even when the
     * others are oceans. Otherwise every key must contain "ocean" for AQUATIC. For example,
     * {"ocean", "deep_ocean"} gives AQUATIC, {"ocean", "river"} gives SHORELINE, and {"ocean",
     * "plains"} gives AMPHIBIOUS. A missing or empty spawning object gives AMPHIBIOUS.
     */
    private WaterAffinity inferAffinity(JsonObject root) {
        if (root == null || !root.has("spawning") || !root.get("spawning").isJsonObject()) {
            return WaterAffinity.AMPHIBIOUS;
        }

        JsonObject spawning = root.getAsJsonObject("spawning");
        if (spawning.entrySet().isEmpty()) {
            return WaterAffinity.AMPHIBIOUS;
        }

        boolean shoreline = false;
        boolean allOcean = true;
        for (String biome : spawning.keySet()) {
            String name = biome.toLowerCase(Locale.ROOT);
            if (name.contains("beach") || name.contains("river") || name.contains("swamp") || name.contains("mangrove")) {
                shoreline = true;
            }
            if (!name.contains("ocean")) {
                allOcean = false;
            }
        }

        if (shoreline) {
            return WaterAffinity.SHORELINE;
        }
        if (allOcean) {
            return WaterAffinity.AQUATIC;
        }
        return WaterAffinity.AMPHIBIOUS;
    }

    /**
     * Only a key containing both "deep_" and "ocean" counts, so "deep_dark" or plain "ocean"
     * returns false.
     */
    private boolean hasDeepOceanSpawn(JsonObject root) {
        if (root == null || !root.has("spawning") || !root.get("spawning").isJsonObject()) {
            return false;
        }
        for (String biome : root.getAsJsonObject("spawning").keySet()) {
            String name = biome.toLowerCase(Locale.ROOT);
            if (name.contains("deep_") && name.contains("ocean")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any exception from converting the value returns the fallback instead of failing the profile
     * build. The three enum readers below follow the same pattern.
     */
    private static boolean readBoolean(JsonObject object, String key, boolean fallback) {
        if (object == null || !object.has(key)) {
            return fallback;
        }
        try {
            return object.get(key).getAsBoolean();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static double readDouble(JsonObject object, String key, double fallback) {
        if (object == null || !object.has(key)) {
            return fallback;
        }
        try {
            return object.get(key).getAsDouble();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static SwimStyle readStyle(JsonObject object, String key, SwimStyle fallback) {
        if (object == null || !object.has(key)) {
            return fallback;
        }
        try {
            // The string is upper-cased before lookup, so "glide" yields GLIDE. An unknown name
            // makes valueOf throw and returns the fallback.
            return SwimStyle.valueOf(object.get(key).getAsString().toUpperCase(Locale.ROOT));
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static DepthPreference readDepth(JsonObject object, String key, DepthPreference fallback) {
        if (object == null || !object.has(key)) {
            return fallback;
        }
        try {
            return DepthPreference.valueOf(object.get(key).getAsString().toUpperCase(Locale.ROOT));
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static WaterAffinity readAffinity(JsonObject object, String key, WaterAffinity fallback) {
        if (object == null || !object.has(key)) {
            return fallback;
        }
        try {
            return WaterAffinity.valueOf(object.get(key).getAsString().toUpperCase(Locale.ROOT));
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * REST and BREACH each have their own per-tick handler. CRUISE, SURFACE and DIVE all share
     * tickMovement and differ only in the depth their target was picked at.
     */
    private enum IdleMode {
        CRUISE,
        SURFACE,
        DIVE,
        REST,
        BREACH
    }

    /**
     * Claims only the MOVE flag. It starts only after nextIdleTick, which its stop method pushes
     * forward, so idle actions come in separate bursts.
     */
    private final class IdleSwimGoal extends Goal {
        private final double speed;
        private IdleMode mode;
        private Vec3 target;
        private int actionTicks;
        private boolean breachLaunched;
        private boolean breachLeftWater;

        private IdleSwimGoal(double speed) {
            this.speed = speed;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Returns false when the entity cannot swim, is out of water, is a farm resident,
            // passes m_21827_, has an m_5448_ target or reports m_5912_.
            if (!canSwim() || !isActuallyInWater()) {
                return false;
            }
            if (entity.isFarmResident() || entity.m_21827_()) {
                return false;
            }
            if (entity.m_5448_() != null || entity.m_5912_()) {
                return false;
            }
            if (entity.f_19797_ < nextIdleTick) {
                return false;
            }
            return true;
        }

        @Override
        public boolean m_8045_() {
            if (entity.m_5448_() != null || entity.m_5912_()) {
                return false;
            }
            // A rest lasts while its ticks remain and the entity stays in water.
            if (mode == IdleMode.REST) {
                return actionTicks > 0 && isActuallyInWater();
            }
            if (mode == IdleMode.BREACH) {
                if (actionTicks <= 0 || entity.m_20096_()) {
                    return false;
                }
                // After launch, the goal continues while still in water before leaving it, and
                // while airborne. It ends on the first check back in water, on touching m_20096_,
                // or when the 80 ticks run out.
                if (breachLaunched) {
                    if (!isActuallyInWater()) {
                        breachLeftWater = true;
                    }
                    return !breachLeftWater || !isActuallyInWater();
                }
                return isActuallyInWater();
            }
            // Movement actions end when time runs out, the target is gone, the entity leaves
            // water, or m_20238_ to the target is 1.5 or less.
            return actionTicks > 0 && target != null && isActuallyInWater() && entity.m_20238_(target) > 1.5D;
        }

        @Override
        public void m_8056_() {
            chooseAction();
        }

        @Override
        public void m_8037_() {
            // The counter drops before dispatch, so the handlers see the remaining time, including
            // the multiples of 10 or 6 they use for re-issuing movement.
            actionTicks--;
            switch (mode) {
                case REST -> tickRest();
                case BREACH -> tickBreach();
                default -> tickMovement();
            }
        }

        /**
         * Clears breach flags, including the shared breachActive, then sets the cooldown. The base
         * is 10 ticks for DART, 35 for GLIDE and 20 for CRUISE, plus a random m_188503_ amount.
         */
        @Override
        public void m_8041_() {
            target = null;
            breachLaunched = false;
            breachLeftWater = false;
            breachActive = false;
            int delay = switch (profile.style) {
                case DART -> 10 + entity.m_217043_().m_188503_(21);
                case GLIDE -> 35 + entity.m_217043_().m_188503_(41);
                default -> 20 + entity.m_217043_().m_188503_(31);
            };
            nextIdleTick = entity.f_19797_ + delay;
        }

        private void chooseAction() {
            // A single roll picks the action through stacked thresholds. Below 0.07 it breaches,
            // if allowed and a target exists. Below 0.07 + restChance it rests. Below 0.42 it
            // surfaces or dives. Otherwise it cruises. For example, with restChance 0.18: 0.05
            // breaches or rests, 0.3 surfaces or dives, 0.6 cruises. A restChance of 0.35 or more
            // leaves no surface/dive band.
            float roll = entity.m_217043_().m_188501_();
            breachLaunched = false;
            breachLeftWater = false;
            breachActive = false;

            if (profile.canBreach && roll < 0.07F) {
                target = chooseIdleTarget(DepthPreference.SURFACE);
                if (target != null) {
                    mode = IdleMode.BREACH;
                    actionTicks = 80;
                    breachActive = true;
                    moveTowardTarget();
                    return;
                }
            }

            // A roll under 0.07 that did not breach also lands here, so non-breachers rest
            // slightly more often than restChance.
            if (roll < 0.07F + profile.restChance) {
                mode = IdleMode.REST;
                actionTicks = switch (profile.style) {
                    case DART -> 50 + entity.m_217043_().m_188503_(71);
                    case GLIDE -> 140 + entity.m_217043_().m_188503_(161);
                    default -> 90 + entity.m_217043_().m_188503_(111);
                };
                entity.m_21573_().m_26573_();
                return;
            }

            if (roll < 0.42F) {
                if (entity.m_217043_().m_188499_()) {
                    mode = IdleMode.SURFACE;
                    target = chooseIdleTarget(DepthPreference.SHALLOW);
                } else {
                    mode = IdleMode.DIVE;
                    // DIVE uses BOTTOM only when that is the profile preference, and DEEP
                    // otherwise.
                    target = chooseIdleTarget(profile.depth == DepthPreference.BOTTOM ? DepthPreference.BOTTOM : DepthPreference.DEEP);
                }
            } else {
                mode = IdleMode.CRUISE;
                target = chooseIdleTarget(profile.depth);
            }

            actionTicks = switch (profile.style) {
                case DART -> 60;
                case GLIDE -> 180;
                default -> 100;
            };
            if (target != null) {
                moveTowardTarget();
                return;
            }

            // With no target from any tier of chooseIdleTarget, the goal turns into a short rest
            // of 40 ticks plus a random amount, so it still ends and its cooldown still applies.
            mode = IdleMode.REST;
            actionTicks = 40 + entity.m_217043_().m_188503_(41);
            entity.m_21573_().m_26573_();
        }

        private void tickMovement() {
            if (target == null) {
                return;
            }
            // Movement is re-issued every 10 ticks or when m_26571_ reports true, so the target is
            // refreshed without recalculating each tick.
            if (actionTicks % 10 == 0 || entity.m_21573_().m_26571_()) {
                moveTowardTarget();
            }
        }

        private void tickRest() {
            entity.m_21573_().m_26573_();
            WaterColumn column = sampleColumn(Mth.m_14107_(entity.m_20185_()), Mth.m_14107_(entity.m_20189_()));
            double wantedY = column.valid ? getDepthY(column, profile.depth) : entity.m_20186_();
            // The vertical nudge is 2.5% of the gap to the preferred height, capped at ±0.025. For
            // example, being 2 blocks low gives 0.05, capped to 0.025. Horizontal speed decays by
            // 0.82 and vertical by 0.65 each tick.
            double yCorrection = Mth.m_14008_((wantedY - entity.m_20186_()) * 0.025D, -0.025D, 0.025D);
            Vec3 motion = entity.m_20184_();
            entity.m_20334_(motion.f_82479_ * 0.82D, motion.f_82480_ * 0.65D + yCorrection, motion.f_82481_ * 0.82D);
            entity.f_19812_ = true;
        }

        private void tickBreach() {
            if (target == null) {
                return;
            }

            if (breachLaunched) {
                if (!isActuallyInWater()) {
                    breachLeftWater = true;
                }
                return;
            }

            // Keeps approaching until within 0.85 below the target height and within 16 by
            // m_20275_ at the entity's own y, which measures only horizontal offset.
            if (entity.m_20186_() < target.f_82480_ - 0.85D || entity.m_20275_(target.f_82479_, entity.m_20186_(), target.f_82481_) > 16.0D) {
                if (actionTicks % 6 == 0 || entity.m_21573_().m_26571_()) {
                    moveTowardTarget();
                }
                return;
            }

            // If the entity sits right under the target, the look direction is used instead. A
            // zero look vector is left unnormalised rather than divided by zero.
            Vec3 horizontal = new Vec3(target.f_82479_ - entity.m_20185_(), 0.0D, target.f_82481_ - entity.m_20189_());
            if (horizontal.m_82556_() < 0.0001D) {
                Vec3 look = entity.m_20154_();
                horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
            }
            if (horizontal.m_82556_() > 0.0001D) {
                horizontal = horizontal.m_82541_();
            }

            double forward = switch (profile.style) {
                case DART -> 0.10D;
                case GLIDE -> 0.18D;
                default -> 0.14D;
            };
            double upward = switch (profile.style) {
                case DART -> 0.30D;
                case GLIDE -> 0.40D;
                default -> 0.34D;
            };
            entity.m_21573_().m_26573_();
            // A single launch, because breachLaunched then routes all later ticks to the
            // leave-water tracking above. For example, GLIDE with a horizontal offset of (3, 0, 4)
            // normalises to (0.6, 0, 0.8) and launches at (0.108, 0.40, 0.144).
            entity.m_20334_(horizontal.f_82479_ * forward, upward, horizontal.f_82481_ * forward);
            entity.f_19812_ = true;
            breachLaunched = true;
        }

        private void moveTowardTarget() {
            if (target == null) {
                return;
            }
            // Tries m_26519_ on m_21573_ first. When that returns false, it hands the point to
            // m_21566_().m_6849_ so the goal still acts on the target.
            boolean moved = entity.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
            if (!moved) {
                entity.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
            }
        }
    }

    /**
     * Only for aquatic swimmers. It is blocked by m_21824_, farm residence, m_20159_, m_21827_,
     * combat targets and an active breach, and it starts only when water is found.
     */
    private final class ReturnToWaterGoal extends Goal {
        private final double speed;
        private Vec3 waterTarget;
        private int ticks;

        private ReturnToWaterGoal(double speed) {
            this.speed = speed;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (!canSwim() || profile.affinity != WaterAffinity.AQUATIC) {
                return false;
            }
            if (entity.m_21824_() || entity.isFarmResident()) {
                return false;
            }
            if (isActuallyInWater() || breachActive) {
                return false;
            }
            if (entity.m_20159_() || entity.m_21827_()) {
                return false;
            }
            if (entity.m_5448_() != null || entity.m_5912_()) {
                return false;
            }
            // The water target is found here in the start check, so it is fixed for the whole run.
            // Each check can sample up to 19 columns, which the column cache absorbs.
            waterTarget = findWaterNear(entity.m_20182_(), 10, DepthPreference.SURFACE);
            return waterTarget != null;
        }

        @Override
        public boolean m_8045_() {
            // Runs for at most 160 ticks and ends as soon as the entity is back in water.
            return !entity.m_21824_()
                    && !entity.isFarmResident()
                    && ticks > 0
                    && waterTarget != null
                    && !isActuallyInWater()
                    && !entity.m_21827_();
        }

        @Override
        public void m_8056_() {
            ticks = 160;
            moveToWater();
        }

        @Override
        public void m_8037_() {
            ticks--;
            if (ticks % 10 == 0 || entity.m_21573_().m_26571_()) {
                moveToWater();
            }
        }

        @Override
        public void m_8041_() {
            waterTarget = null;
        }

        private void moveToWater() {
            if (waterTarget == null) {
                return;
            }
            boolean moved = entity.m_21573_().m_26519_(waterTarget.f_82479_, waterTarget.f_82480_, waterTarget.f_82481_, speed);
            if (!moved) {
                entity.m_21566_().m_6849_(waterTarget.f_82479_, waterTarget.f_82480_, waterTarget.f_82481_, speed);
            }
        }
    }

    /**
     * Takes an in-water swimmer to a nearby land point with water close by, lets it sit, then
     * ends. The goal is done when both the travel and rest counters reach zero.
     */
    private final class ShoreRestGoal extends Goal {
        private final double speed;
        private BlockPos shoreTarget;
        private int travelTicks;
        private int restTicks;

        private ShoreRestGoal(double speed) {
            this.speed = speed;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            refreshProfileIfNeeded();
            if (!canSwim() || !profile.shoreRest) {
                return false;
            }
            if (!isActuallyInWater() || entity.isFarmResident()) {
                return false;
            }
            if (entity.m_5448_() != null || entity.m_5912_()) {
                return false;
            }
            if (entity.m_21827_()) {
                return false;
            }
            if (entity.f_19797_ < nextShoreRestCheck) {
                return false;
            }
            // The next check time is set before the random roll, so a failed roll also waits 160
            // ticks plus a random amount. The roll passes only when m_188503_(chance) returns 0,
            // with chance 3 for shoreline and 7 otherwise.
            nextShoreRestCheck = entity.f_19797_ + 160 + entity.m_217043_().m_188503_(161);
            int chance = profile.affinity == WaterAffinity.SHORELINE ? 3 : 7;
            if (entity.m_217043_().m_188503_(chance) != 0) {
                return false;
            }

            shoreTarget = findShoreRestPosition();
            return shoreTarget != null;
        }

        @Override
        public boolean m_8045_() {
            // There is no water or target test here. Only combat or the two counters end the goal.
            if (entity.m_5448_() != null || entity.m_5912_()) {
                return false;
            }
            return travelTicks > 0 || restTicks > 0;
        }

        @Override
        public void m_8056_() {
            // Travel has a 120-tick budget. Rest time is set only on arrival.
            travelTicks = 120;
            restTicks = 0;
        }

        @Override
        public void m_8037_() {
            if (shoreTarget == null) {
                return;
            }

            if (restTicks > 0) {
                // While resting, horizontal speed is cut to 60% each tick, and vertical speed is
                // left alone.
                restTicks--;
                entity.m_21573_().m_26573_();
                Vec3 motion = entity.m_20184_();
                entity.m_20334_(motion.f_82479_ * 0.60D, motion.f_82480_, motion.f_82481_ * 0.60D);
                return;
            }

            travelTicks--;
            double x = shoreTarget.m_123341_() + 0.5D;
            double y = shoreTarget.m_123342_();
            double z = shoreTarget.m_123343_() + 0.5D;
            double dx = x - entity.m_20185_();
            double dz = z - entity.m_20189_();
            // Arrival means within 1.5 blocks horizontally (2.25 squared) and 2 vertically.
            // Shoreline swimmers then rest 160 ticks plus a random amount, and others 100 plus a
            // random amount.
            if (dx * dx + dz * dz <= 2.25D && Math.abs(entity.m_20186_() - y) <= 2.0D) {
                entity.m_21573_().m_26573_();
                restTicks = profile.affinity == WaterAffinity.SHORELINE
                        ? 160 + entity.m_217043_().m_188503_(241)
                        : 100 + entity.m_217043_().m_188503_(181);
                travelTicks = 0;
                return;
            }

            // In water, the point goes to m_21566_().m_6849_ every tick. On land, m_26519_ is
            // re-issued every 10 ticks or when m_26571_ reports true.
            if (isActuallyInWater()) {
                entity.m_21566_().m_6849_(x, y, z, speed);
            } else if (travelTicks % 10 == 0 || entity.m_21573_().m_26571_()) {
                entity.m_21573_().m_26519_(x, y, z, speed);
            }
        }

        @Override
        public void m_8041_() {
            shoreTarget = null;
            travelTicks = 0;
            restTicks = 0;
        }
    }

    /**
     * One vertical run of matching fluid at an x/z. INVALID is the single shared instance with
     * valid false and zero depth.
     */
    private static final class WaterColumn {
        private static final WaterColumn INVALID = new WaterColumn();

        private final boolean valid;
        private final int bottomY;
        private final int surfaceY;
        private final double depth;

        private WaterColumn() {
            this.valid = false;
            this.bottomY = 0;
            this.surfaceY = 0;
            this.depth = 0.0D;
        }

        private WaterColumn(int bottomY, int surfaceY) {
            this.valid = true;
            this.bottomY = bottomY;
            this.surfaceY = surfaceY;
            // Depth counts blocks inclusively. For example, bottom 50 and surface 59 give 10. The
            // max guards against a surface below the bottom.
            this.depth = Math.max(0.0D, surfaceY - bottomY + 1.0D);
        }
    }

    /**
     * Immutable once built. refreshProfileIfNeeded replaces the whole object rather than editing
     * fields.
     */
    private static final class SwimProfile {
        private final boolean canSwim;
        private final SwimStyle style;
        private final DepthPreference depth;
        private final WaterAffinity affinity;
        private final double minBottomClearance;
        private final double minWaterDepth;
        private final boolean canBreach;
        private final boolean shoreRest;
        private final float restChance;

        private SwimProfile(boolean canSwim, SwimStyle style, DepthPreference depth, WaterAffinity affinity,
                            double minBottomClearance, double minWaterDepth, boolean canBreach, boolean shoreRest, float restChance) {
            this.canSwim = canSwim;
            this.style = style;
            this.depth = depth;
            this.affinity = affinity;
            this.minBottomClearance = minBottomClearance;
            this.minWaterDepth = minWaterDepth;
            this.canBreach = canBreach;
            this.shoreRest = shoreRest;
            this.restChance = restChance;
        }
    }
}
