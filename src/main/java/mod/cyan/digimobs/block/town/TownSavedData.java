package mod.cyan.digimobs.block.town;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.UUID;

import javax.annotation.Nullable;

import mod.cyan.digimobs.block.town.blacksmith.MinerResources;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-wide registry of DigiMobs towns.
 *
 * <p>Holds each town's record with its claimed zone, active status, job blocks,
 * prosperity, research and mining reserves.  Towns are looked up by id, by the
 * world position of their core and by the chunks their claim touches.</p>
 */
public final class TownSavedData extends SavedData {
    /**
     * Storage name for this data; changing it makes existing worlds load with no towns.
     */
    private static final String DATA_NAME = "digimobs_towns";

    /**
     * Radius used when a town is created without one, in blocks from the core along x and z.
     */
    public static final int DEFAULT_RADIUS = 16;

    /** Minimum separation between claimed zones so town areas never touch. */
    public static final int CLAIM_BUFFER = 8;

    /**
     * Job-block capacity, by prosperity.
     */
    // Capacity is a pure function of prosperity — no storage field, so it can
    // never drift out of sync with the value worth tracking.
    //
    //   0-499    2 jobs
    //   500-999  3 jobs
    //   1000+    4 jobs
    public static int getMaxJobBlocks(long prosperity) {
        // Tiers must stay in step with getNextJobSlotThreshold; e.g. 499 gives 2 slots, 500 gives
        // 3.
        if (prosperity >= 1000L) return 4;
        if (prosperity >= 500L) return 3;
        return 2;
    }

    /** Prosperity threshold for the next job-block tier, or -1 if at max. */
    public static long getNextJobSlotThreshold(long prosperity) {
        // Each threshold here is the lower bound of a tier in getMaxJobBlocks.
        if (prosperity < 500L) return 500L;
        if (prosperity < 1000L) return 1000L;
        return -1L;
    }

    private final Object2ObjectOpenHashMap<UUID, TownRecord> townsById = new Object2ObjectOpenHashMap<>();
    /**
     * Keyed by the long form of the core position, so at most one town can sit on a given core
     * block.
     */
    private final Long2ObjectOpenHashMap<UUID> townByCore = new Long2ObjectOpenHashMap<>();

    /**
     * Chunk-to-town occupancy index.
     *
     * <p>Each claim marks every chunk it may touch, so position lookups and
     * claim-overlap checks inspect only the towns registered in nearby chunks
     * instead of scanning every town.</p>
     */
    private final Long2ObjectOpenHashMap<ObjectOpenHashSet<UUID>> townsByClaimChunk = new Long2ObjectOpenHashMap<>();

    /**
     * Loads the stored towns under DATA_NAME on first access, or starts with an empty registry.
     */
    public static TownSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(TownSavedData::load, TownSavedData::new, DATA_NAME);
    }

    private static TownSavedData load(CompoundTag tag) {
        TownSavedData data = new TownSavedData();
        // Tag type 10 selects the list of compound town records.
        ListTag towns = tag.m_128437_("Towns", 10);
        for (int i = 0; i < towns.size(); i++) {
            TownRecord town = TownRecord.load(towns.m_128728_(i));
            data.townsById.put(town.getId(), town);
            // Only town records are saved, so the core and chunk indexes are rebuilt here from
            // each record's stored core and radius.
            data.townByCore.put(town.getCorePos().m_121878_(), town.getId());
            data.indexTown(town, town.getRadius());
        }
        return data;
    }

    @Nullable
    public TownRecord getTown(UUID townId) {
        return townId == null ? null : this.townsById.get(townId);
    }

    /** Returns the town owned by the supplied player, if one exists. */
    @Nullable
    public TownRecord getTownOwnedBy(UUID ownerId) {
        // A linear scan; createTown refuses a second town for the same owner, so the first match
        // is the only one.
        if (ownerId == null) return null;
        for (TownRecord town : this.townsById.values()) {
            if (ownerId.equals(town.getOwnerId())) return town;
        }
        return null;
    }

    @Nullable
    public TownRecord getTownByCore(BlockPos corePos) {
        UUID id = this.townByCore.get(corePos.m_121878_());
        return id == null ? null : this.townsById.get(id);
    }

    /** Returns the town that claims a block position, if any. */
    @Nullable
    public TownRecord findTownAt(BlockPos pos) {
        // Candidates are picked by the chunk column holding the position's x and z.
        long chunk = ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        // A chunk with no entry or an empty set has no claim that could contain the position.
        ObjectOpenHashSet<UUID> ids = this.townsByClaimChunk.get(chunk);
        if (ids == null || ids.isEmpty()) return null;
        for (UUID id : ids) {
            TownRecord town = this.townsById.get(id);
            if (town != null && town.contains(pos)) return town;
        }
        return null;
    }

    /**
     * Returns an already-registered claim that would overlap this zone.
     *
     * <p>The candidate is represented by its future core and radius, so callers
     * can reject town creation or a radius expansion.  A town with touching
     * boundaries is still rejected unless it keeps {@link #CLAIM_BUFFER} blocks
     * of horizontal separation.</p>
     */
    @Nullable
    public TownRecord findOverlappingTown(BlockPos corePos, int radius) {
        return findOverlappingTown(corePos, radius, null);
    }

    @Nullable
    private TownRecord findOverlappingTown(BlockPos corePos, int radius, @Nullable UUID ignoredTown) {
        // A radius below 1 is treated as 1, so the search box never collapses.
        radius = Math.max(1, radius);
        // The chunk search box is widened by CLAIM_BUFFER; e.g. core x=100 with radius 16 spans x
        // 76..124, which is chunks 4..7.
        int minChunkX = (corePos.m_123341_() - radius - CLAIM_BUFFER) >> 4;
        int maxChunkX = (corePos.m_123341_() + radius + CLAIM_BUFFER) >> 4;
        int minChunkZ = (corePos.m_123343_() - radius - CLAIM_BUFFER) >> 4;
        int maxChunkZ = (corePos.m_123343_() + radius + CLAIM_BUFFER) >> 4;
        // A town is indexed in many chunks, so each id is tested once.
        ObjectOpenHashSet<UUID> checked = new ObjectOpenHashSet<>();
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                ObjectOpenHashSet<UUID> ids = this.townsByClaimChunk.get(ChunkPos.m_45589_(cx, cz));
                if (ids == null) continue;
                for (UUID id : ids) {
                    // && binds tighter than ||, so this skips the ignored town or any id already
                    // tested.
                    if (ignoredTown != null && ignoredTown.equals(id) || !checked.add(id)) continue;
                    TownRecord other = this.townsById.get(id);
                    // A town found here may only sit inside the buffer, not inside the claim
                    // itself.
                    if (other != null && overlaps(corePos, radius, other.getCorePos(), other.getRadius(), CLAIM_BUFFER)) return other;
                }
            }
        }
        return null;
    }

    @Nullable
    public TownRecord createTown(UUID ownerId, BlockPos corePos) {
        return this.createTown(ownerId, corePos, DEFAULT_RADIUS);
    }

    @Nullable
    public TownRecord createTown(UUID ownerId, BlockPos corePos, int radius) {
        if (ownerId == null || corePos == null) return null;
        // Each failed check returns null without saying why: existing owner, overlapping claim or
        // occupied core.
        if (this.getTownOwnedBy(ownerId) != null) return null;
        if (this.findOverlappingTown(corePos, radius) != null) return null;
        if (this.townByCore.containsKey(corePos.m_121878_())) return null;

        TownRecord town = new TownRecord(UUID.randomUUID(), ownerId, corePos, radius);
        this.townsById.put(town.getId(), town);
        this.townByCore.put(corePos.m_121878_(), town.getId());
        // Indexing uses the stored radius so that a later unindexTown call covers the same chunks.
        this.indexTown(town, town.getRadius());
        this.m_77762_();
        return town;
    }

    public boolean removeTown(UUID townId) {
        TownRecord town = this.townsById.remove(townId);
        if (town == null) return false;
        // Unindexing must use the radius the town was indexed with, or stale chunk entries remain.
        this.unindexTown(town, town.getRadius());
        this.townByCore.remove(town.getCorePos().m_121878_());
        this.m_77762_();
        return true;
    }

    public boolean isOwner(UUID townId, UUID playerId) {
        TownRecord town = this.getTown(townId);
        return town != null && playerId != null && playerId.equals(town.getOwnerId());
    }

    // ---- Authorization ----

    /**
     * True only when the position lies inside a town owned by {@code playerId}.
     */
    public boolean canPlaceTownBlock(UUID playerId, BlockPos pos) {
        TownRecord town = this.findTownAt(pos);
        return town != null && playerId != null && playerId.equals(town.getOwnerId());
    }

    // ---- Resize ----

    /** True when {@code newRadius} would be valid for {@code townId}. */
    public boolean canResizeTown(UUID townId, int newRadius) {
        TownRecord town = this.getTown(townId);
        if (town == null || newRadius < 1) return false;
        // The town itself is ignored, so its current claim never blocks its own resize.
        return this.findOverlappingTown(town.getCorePos(), newRadius, townId) == null;
    }

    /**
     * Persists a town-record mutation performed outside this class.
     */
    public void markTownChanged() {
        this.m_77762_();
    }

    /**
     * Sets a town's claimed radius. Only succeeds when the radius is at least 1,
     * differs from the current one and the new zone does not overlap another town.
     */
    public boolean resizeTown(UUID townId, int newRadius) {
        TownRecord town = this.getTown(townId);
        // Setting the current radius again returns false and does not mark the data dirty.
        if (town == null || newRadius < 1 || town.getRadius() == newRadius) return false;
        if (!this.canResizeTown(townId, newRadius)) return false;

        int oldRadius = town.getRadius();
        // The old chunks must be cleared before the radius changes; the old radius is needed to
        // find them.
        this.unindexTown(town, oldRadius);
        town.setRadius(newRadius);
        this.indexTown(town, newRadius);
        this.m_77762_();
        return true;
    }

    // ---- Job blocks ----

    /**
     * Registers a job block against the town, enforcing active status, zone
     * containment and the prosperity-based capacity. Returns false if the
     * town is inactive, the position is outside the zone, the block is already
     * counted, or the town is at its capacity.
     */
    public boolean registerJobBlock(UUID townId, BlockPos pos) {
        TownRecord town = this.getTown(townId);
        if (town == null || !town.isActive() || pos == null) return false;
        if (!town.contains(pos)) return false;
        if (town.hasJobBlock(pos)) return false;
        // A town whose prosperity falls below a tier keeps its extra job blocks but cannot add new
        // ones until it is back under capacity.
        if (town.getJobBlockCount() >= TownSavedData.getMaxJobBlocks(town.getProsperity())) return false;
        if (!town.addJobBlock(pos)) return false;
        this.m_77762_();
        return true;
    }

    /** Removes a job block registration. Returns false if it wasn't there. */
    public boolean unregisterJobBlock(UUID townId, BlockPos pos) {
        TownRecord town = this.getTown(townId);
        if (town == null || pos == null) return false;
        if (!town.removeJobBlock(pos)) return false;
        this.m_77762_();
        return true;
    }

    // ---- State ----

    public void setTownActive(UUID townId, boolean active) {
        TownRecord town = this.getTown(townId);
        if (town == null || town.isActive() == active) return;
        town.setActive(active);
        this.m_77762_();
    }

    public void addProsperity(UUID townId, long amount) {
        // Only positive amounts are applied; use setProsperity to lower the value.
        if (amount <= 0L) return;
        TownRecord town = this.getTown(townId);
        if (town == null) return;
        town.setProsperity(town.getProsperity() + amount);
        this.m_77762_();
    }

    /**
     * Replaces a town's prosperity with an exact value.
     */
    public void setProsperity(UUID townId, long prosperity) {
        TownRecord town = this.getTown(townId);
        // An unchanged value skips the dirty mark.
        if (town == null || town.getProsperity() == prosperity) return;
        town.setProsperity(prosperity);
        this.m_77762_();
    }

    /** Awards an authored job milestone once for a specific town. */
    public boolean awardProsperityOnce(UUID townId, ResourceLocation milestoneId, long amount) {
        if (townId == null || milestoneId == null || amount <= 0L) return false;
        TownRecord town = this.getTown(townId);
        // The award goes ahead only when completeProsperityMilestone returns true.
        if (town == null || !town.completeProsperityMilestone(milestoneId)) return false;
        long current = town.getProsperity();
        // Saturating add; e.g. current = Long.MAX_VALUE - 5 with amount 10 stores Long.MAX_VALUE.
        town.setProsperity(amount > Long.MAX_VALUE - current ? Long.MAX_VALUE : current + amount);
        // Record the award in the leader's event log, newest first, keeping at most 15 entries.
        ListTag events = town.getLeaderData().m_128437_("Events", 8);
        events.add(0, StringTag.m_129297_("Job milestone: " + milestoneId.m_135815_() + " (+" + amount + " prosperity)"));
        while (events.size() > 15) events.remove(events.size() - 1);
        // The list is written back so that a newly created list is stored as well.
        town.getLeaderData().m_128365_("Events", events);
        this.m_77762_();
        return true;
    }

    public boolean hasProsperityMilestone(UUID townId, ResourceLocation milestoneId) {
        TownRecord town = this.getTown(townId);
        return town != null && town.hasProsperityMilestone(milestoneId);
    }

    public boolean unlockResearch(UUID townId, ResourceLocation researchId) {
        TownRecord town = this.getTown(townId);
        if (town == null || researchId == null) return false;
        if (!town.unlockResearch(researchId)) return false;
        this.m_77762_();
        return true;
    }

    public boolean revokeResearch(UUID townId, ResourceLocation researchId) {
        TownRecord town = this.getTown(townId);
        if (town == null || researchId == null) return false;
        if (!town.revokeResearch(researchId)) return false;
        this.m_77762_();
        return true;
    }

    public boolean hasResearch(UUID townId, ResourceLocation researchId) {
        TownRecord town = this.getTown(townId);
        return town != null && town.hasResearch(researchId);
    }

    // ---- Spatial index ----

    private void indexTown(TownRecord town, int radius) {
        BlockPos core = town.getCorePos();
        // Covers every chunk the square claim touches; >> 4 rounds negatives down, so core x=0
        // with radius 16 spans chunks -1..1.
        int minChunkX = (core.m_123341_() - radius) >> 4;
        int maxChunkX = (core.m_123341_() + radius) >> 4;
        int minChunkZ = (core.m_123343_() - radius) >> 4;
        int maxChunkZ = (core.m_123343_() + radius) >> 4;
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                long chunk = ChunkPos.m_45589_(cx, cz);
                // A chunk gets its id set on first use.
                ObjectOpenHashSet<UUID> ids = this.townsByClaimChunk.computeIfAbsent(chunk, key -> new ObjectOpenHashSet<>());
                ids.add(town.getId());
            }
        }
    }

    private void unindexTown(TownRecord town, int radius) {
        BlockPos core = town.getCorePos();
        int minChunkX = (core.m_123341_() - radius) >> 4;
        int maxChunkX = (core.m_123341_() + radius) >> 4;
        int minChunkZ = (core.m_123343_() - radius) >> 4;
        int maxChunkZ = (core.m_123343_() + radius) >> 4;
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                long chunk = ChunkPos.m_45589_(cx, cz);
                ObjectOpenHashSet<UUID> ids = this.townsByClaimChunk.get(chunk);
                if (ids == null) continue;
                ids.remove(town.getId());
                // Empty sets are removed so that the chunk map only holds chunks that are claimed.
                if (ids.isEmpty()) this.townsByClaimChunk.remove(chunk);
            }
        }
    }

    private static boolean overlaps(BlockPos a, int radiusA, BlockPos b, int radiusB, int buffer) {
        // The check is a square (per-axis) one in long to avoid int overflow. With radii 16 and 16
        // and buffer 8, the cores must be more than 40 blocks apart on x or z.
        long combined = (long)radiusA + radiusB + buffer;
        return Math.abs((long)a.m_123341_() - b.m_123341_()) <= combined
            && Math.abs((long)a.m_123343_() - b.m_123343_()) <= combined;
    }

    // ---- Mining ----

    /**
     * Removes up to {@code requested} units from a town's stored reserve for
     * one mining resource.  Infinite resources bypass the stored amount
     * entirely and return the requested quantity.
     */
    public int consumeMiningReserve(ServerLevel level, UUID townId, MinerResources.Resource resource, int requested) {
        TownRecord town = this.getTown(townId);
        if (town == null || !town.isActive() || resource == null || requested <= 0) return 0;
        // An unlimited resource returns the full request without touching the reserve or marking
        // the data dirty.
        if (resource.unlimited()) return requested;
        int available = town.getMiningReserve(resource);
        int consumed = Math.min(requested, available);
        if (consumed <= 0) return 0;
        town.setMiningReserve(resource.id(), available - consumed);
        // The survey cooldown starts only when this call drains the reserve. Math.max keeps a
        // later survey time that is already set.
        if (consumed == available) {
            long next = level.m_46467_() + resource.surveyCooldown();
            town.setNextMiningSurvey(resource.id(), Math.max(town.getNextMiningSurvey(resource.id()), next));
        }
        this.m_77762_();
        return consumed;
    }

    /**
     * Attempts to replenish one depleted resource once its cooldown has expired.
     * The cooldown is stored as server game time.
     */
    public boolean attemptMiningSurvey(ServerLevel level, UUID townId, MinerResources.Resource resource) {
        TownRecord town = this.getTown(townId);
        if (town == null || !town.isActive() || resource == null) return false;
        // Surveys run only for finite resources whose reserve is empty.
        if (resource.unlimited() || town.getMiningReserve(resource) > 0) return false;
        long now = level.m_46467_();
        if (now < town.getNextMiningSurvey(resource.id())) return false;
        // A roll of 0..99 against surveyChance; e.g. a chance of 30 succeeds 30% of the time.
        boolean found = level.f_46441_.m_188503_(100) < resource.surveyChance();
        if (found) {
            // Refill is uniform over refillMin..refillMax inclusive, so refillMax must be at least
            // refillMin.
            int quantity = resource.refillMin() + level.f_46441_.m_188503_(resource.refillMax() - resource.refillMin() + 1);
            town.setMiningReserve(resource.id(), quantity);
        }
        // The cooldown restarts whether or not the survey found anything.
        town.setNextMiningSurvey(resource.id(), now + resource.surveyCooldown());
        this.m_77762_();
        return found;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag towns = new ListTag();
        for (TownRecord town : this.townsById.values()) towns.add(town.save());
        tag.m_128365_("Towns", towns);
        return tag;
    }
}
