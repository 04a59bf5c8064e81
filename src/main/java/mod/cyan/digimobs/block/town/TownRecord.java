/*
 * Holds one town's state: identity, core position, radius, prosperity, active flag, research and
 * milestone sets, packed job-block positions, and NBT compounds for mining reserves, survey times
 * and leader data. Mutators are package-private, so only same-package code changes a town. They
 * clamp radius to at least 1 and prosperity, reserves and survey times to at least 0. save writes
 * every field into one CompoundTag and load rebuilds a record from it, applying the same clamps.
 * Research and milestone getters return copies, while getLeaderData hands out the live compound.
 */
package mod.cyan.digimobs.block.town;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import mod.cyan.digimobs.block.town.blacksmith.MinerResources;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;

/**
 * Mutable state for one town stored in the town saved data.
 *
 * <p>The owner UUID is immutable. Job-block membership is kept in this record as packed
 * block positions.</p>
 */
public final class TownRecord {
    private final UUID id;
    private final UUID ownerId;
    private final BlockPos corePos;
    private int radius;
    private long prosperity;
    private boolean active;
    private final ObjectOpenHashSet<ResourceLocation> research = new ObjectOpenHashSet<>();
    private final ObjectOpenHashSet<ResourceLocation> prosperityMilestones =
            new ObjectOpenHashSet<>();
    /**
     * Positions are stored as packed longs, so membership is an exact-block match and adding the
     * same position twice keeps one entry.
     */
    private final LongOpenHashSet jobBlocks = new LongOpenHashSet();
    /**
     * Keyed by resource id string with int values; a missing key means the resource still has its
     * initial reserve.
     */
    private final CompoundTag miningReserves = new CompoundTag();
    /**
     * Keyed by resource id string with long times; a missing key reads as 0.
     */
    private final CompoundTag miningSurveyAt = new CompoundTag();
    private final CompoundTag leaderData = new CompoundTag();

    public TownRecord(UUID id, UUID ownerId, BlockPos corePos, int radius) {
        this.id = id;
        this.ownerId = ownerId;
        this.corePos = corePos.m_7949_();
        // A radius of 0 or less becomes 1, so a town always covers at least a 3x3 column area.
        this.radius = Math.max(1, radius);
    }

    public UUID getId() {
        return id;
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    public BlockPos getCorePos() {
        return corePos;
    }

    public int getRadius() {
        return radius;
    }

    void setRadius(int radius) {
        this.radius = Math.max(1, radius);
    }

    public long getProsperity() {
        return prosperity;
    }

    void setProsperity(long prosperity) {
        this.prosperity = Math.max(0L, prosperity);
    }

    public boolean hasResearch(ResourceLocation id) {
        return id != null && research.contains(id);
    }

    public boolean hasAllResearch(Collection<ResourceLocation> required) {
        // A null or empty requirement counts as met.
        return required == null || required.isEmpty() || research.containsAll(required);
    }

    public Set<ResourceLocation> getResearch() {
        // The returned set is an unmodifiable copy, so changes must go through unlockResearch or
        // revokeResearch.
        return Set.copyOf(research);
    }

    boolean unlockResearch(ResourceLocation id) {
        return id != null && research.add(id);
    }

    boolean revokeResearch(ResourceLocation id) {
        return id != null && research.remove(id);
    }

    public boolean hasProsperityMilestone(ResourceLocation id) {
        return id != null && prosperityMilestones.contains(id);
    }

    public Set<ResourceLocation> getProsperityMilestones() {
        return Set.copyOf(prosperityMilestones);
    }

    boolean completeProsperityMilestone(ResourceLocation id) {
        return id != null && prosperityMilestones.add(id);
    }

    public boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    /** Square horizontal check around the core; height is ignored. */
    public boolean contains(BlockPos pos) {
        // The long casts keep the subtraction from overflowing at extreme coordinates. With the
        // core at x=10 and radius 3, x values 7 through 13 are inside and 14 is not, at any
        // height.
        return Math.abs((long) pos.m_123341_() - corePos.m_123341_()) <= radius
                && Math.abs((long) pos.m_123343_() - corePos.m_123343_()) <= radius;
    }

    public boolean hasJobBlock(BlockPos pos) {
        return jobBlocks.contains(pos.m_121878_());
    }

    boolean addJobBlock(BlockPos pos) {
        // Returns false when the position was already registered.
        return jobBlocks.add(pos.m_121878_());
    }

    boolean removeJobBlock(BlockPos pos) {
        return jobBlocks.remove(pos.m_121878_());
    }

    public long[] getJobBlocks() {
        return jobBlocks.toLongArray();
    }

    public int getJobBlockCount() {
        return jobBlocks.size();
    }

    /**
     * The live compound is returned, so a caller's edits are kept in this record and written by
     * the next save.
     */
    public CompoundTag getLeaderData() {
        return leaderData;
    }

    /** Returns -1 for unlimited resources. */
    public int getMiningReserve(MinerResources.Resource resource) {
        if (resource.unlimited()) {
            return -1;
        }
        String key = resource.id().toString();
        // Only an int-typed entry (NBT type 3) counts, and a stored negative reads as 0. With no
        // entry, the resource's initial reserve is returned; a stored 5 returns 5.
        return miningReserves.m_128425_(key, 3)
                ? Math.max(0, miningReserves.m_128451_(key))
                : resource.initialReserve();
    }

    public long getNextMiningSurvey(ResourceLocation resourceId) {
        // A missing key reads 0, meaning a survey is allowed at any time.
        return Math.max(0L, miningSurveyAt.m_128454_(resourceId.toString()));
    }

    void setMiningReserve(ResourceLocation resourceId, int count) {
        miningReserves.m_128405_(resourceId.toString(), Math.max(0, count));
    }

    void setNextMiningSurvey(ResourceLocation resourceId, long nextTime) {
        miningSurveyAt.m_128356_(resourceId.toString(), Math.max(0L, nextTime));
    }

    public int getProsperityMilestoneCount() {
        return prosperityMilestones.size();
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128362_("Owner", ownerId);
        tag.m_128356_("Core", corePos.m_121878_());
        tag.m_128405_("Radius", radius);
        tag.m_128356_("Prosperity", prosperity);
        tag.m_128379_("Active", active);
        tag.m_128388_("JobBlocks", jobBlocks.toLongArray());
        tag.m_128365_("LeaderData", leaderData.m_6426_());
        ListTag researchTag = new ListTag();
        for (ResourceLocation id : research) {
            researchTag.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_("Research", researchTag);
        ListTag milestoneTag = new ListTag();
        for (ResourceLocation id : prosperityMilestones) {
            milestoneTag.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_("ProsperityMilestones", milestoneTag);
        tag.m_128365_("MiningReserves", miningReserves.m_6426_());
        tag.m_128365_("MiningSurveyAt", miningSurveyAt.m_6426_());
        return tag;
    }

    /**
     * Goes through the constructor, so the core position and the radius floor of 1 apply just as
     * they do to a new town.
     */
    static TownRecord load(CompoundTag tag) {
        TownRecord town = new TownRecord(
                tag.m_128342_("Id"),
                tag.m_128342_("Owner"),
                BlockPos.m_122022_(tag.m_128454_("Core")),
                Math.max(1, tag.m_128451_("Radius")));
        // A negative saved prosperity is raised to 0.
        town.prosperity = Math.max(0L, tag.m_128454_("Prosperity"));
        town.active = tag.m_128471_("Active");
        for (long pos : tag.m_128467_("JobBlocks")) {
            town.jobBlocks.add(pos);
        }
        // Only string entries (NBT type 8) are read; entries of any other type yield an empty
        // list.
        ListTag researchTag = tag.m_128437_("Research", 8);
        if (tag.m_128425_("LeaderData", 10)) {
            town.leaderData.m_128391_(tag.m_128469_("LeaderData"));
        }
        for (int i = 0; i < researchTag.size(); i++) {
            // Strings that parse to null are skipped instead of failing the load.
            ResourceLocation id = ResourceLocation.m_135820_(researchTag.m_128778_(i));
            if (id != null) {
                town.research.add(id);
            }
        }
        ListTag milestoneTag = tag.m_128437_("ProsperityMilestones", 8);
        for (int i = 0; i < milestoneTag.size(); i++) {
            ResourceLocation id = ResourceLocation.m_135820_(milestoneTag.m_128778_(i));
            if (id != null) {
                town.prosperityMilestones.add(id);
            }
        }
        // Entries are merged only when stored as compounds (NBT type 10); otherwise reserves fall
        // back to their initial values and survey times to 0.
        if (tag.m_128425_("MiningReserves", 10)) {
            town.miningReserves.m_128391_(tag.m_128469_("MiningReserves"));
        }
        if (tag.m_128425_("MiningSurveyAt", 10)) {
            town.miningSurveyAt.m_128391_(tag.m_128469_("MiningSurveyAt"));
        }
        return town;
    }
}
