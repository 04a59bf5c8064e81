/*
 * Holds one level's migration records, keyed by UUID in insertion order, and moves them about
 * while no one sees them. Records enter through tryAddFromDespawn, drift in simulateMigration, and
 * leave through takeDueNear when a nearby spawn attempt finds them due. They return through
 * putBack when that spawn fails, and the prune methods drop old or unusable ones. get obtains the
 * shared instance under DATA_NAME, and m_7176_ writes the records as a list under "Records", the
 * list that load reads.
 */
package mod.cyan.digimobs.entities.migration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import mod.cyan.digimobs.entities.FieldGuideDatabase;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The migration records of one level, saved with that level ("digimobs_migration"). Records are
 * kept oldest first. While unseen, the simulation lets each record wander: every 1 to 5 minutes a
 * record either stays put (1 in STAY_STILL_CHANCE) or moves 2 to 4 chunks in a random direction,
 * and may not respawn for a short while after a move.
 */
public final class MigrationSavedData extends SavedData {
	private static final String DATA_NAME = "digimobs_migration";

	/**
	 * Insertion order stands for age: the first key is the oldest record, and both eviction and
	 * takeDueNear depend on that.
	 */
	private final LinkedHashMap<UUID, MigrationRecord> records = new LinkedHashMap<>();
	/** Game time of the last simulation pulse; both tick drivers share one pulse per interval. */
	private long lastSimulation = Long.MIN_VALUE;
	/**
	 * Holds the game time being counted and how many despawns that time has accepted. The count
	 * resets when a call arrives with a different time.
	 */
	private long despawnTick = Long.MIN_VALUE;
	private int despawnsThisTick;

	public static MigrationSavedData get(ServerLevel level) {
		return level.m_8895_().m_164861_(MigrationSavedData::load, MigrationSavedData::new, DATA_NAME);
	}

	private static MigrationSavedData load(CompoundTag tag) {
		MigrationSavedData data = new MigrationSavedData();
		ListTag list = tag.m_128437_("Records", 10);
		for (int i = 0; i < list.size(); i++) {
			MigrationRecord record = MigrationRecord.load(list.m_128728_(i));
			data.records.put(record.id, record);
		}
		return data;
	}

	public int size() {
		return this.records.size();
	}

	/**
	 * Stores a despawning Digimon. Refused past MAX_DESPAWNS_PER_LEVEL_TICK in one tick; at the
	 * record cap the oldest record makes room (or the new one is refused when eviction is off).
	 */
	public boolean tryAddFromDespawn(MigrationRecord record, long now) {
		if (now != this.despawnTick) {
			this.despawnTick = now;
			this.despawnsThisTick = 0;
		}
		if (this.despawnsThisTick >= MigrationConfig.MAX_DESPAWNS_PER_LEVEL_TICK) return false;
		// Only a new id needs room, so replacing a record that is already stored never evicts
		// anything. Eviction removes the first key, which is the oldest record.
		if (!this.records.containsKey(record.id) && this.records.size() >= MigrationConfig.MAX_RECORDS_PER_LEVEL) {
			if (!MigrationConfig.EVICT_OLDEST_RECORD_WHEN_FULL) return false;
			Iterator<UUID> oldest = this.records.keySet().iterator();
			oldest.next();
			oldest.remove();
		}
		// The record waits a random move delay before it first wanders. This overrides the
		// nextMoveAt of now that fromEntity set.
		record.nextMoveAt = now + moveDelay(RandomSource.m_216327_());
		// Removing the id before putting it moves an id that is already present to the end, so it
		// becomes the newest record.
		this.records.remove(record.id);
		this.records.put(record.id, record);
		this.despawnsThisTick++;
		this.m_77762_();
		return true;
	}

	/** One pulse per MIGRATION_SIM_INTERVAL_TICKS, however often it is called. */
	public void simulateMigration(ServerLevel level, long now) {
		if (!MigrationConfig.ENABLE_MIGRATION_SIMULATION || this.records.isEmpty()) return;
		// The pulse is skipped while the last one was less than an interval ago. Long.MIN_VALUE
		// means no pulse has run yet. If the interval were 1200 and the last pulse ran at 5000, a
		// call at 5600 skips and one at 6200 runs. A call at 4000 also runs, because time went
		// backwards.
		if (this.lastSimulation != Long.MIN_VALUE && now - this.lastSimulation < MigrationConfig.MIGRATION_SIM_INTERVAL_TICKS
				&& now >= this.lastSimulation) return;
		this.lastSimulation = now;
		RandomSource random = level.f_46441_;
		int simulated = 0;
		for (MigrationRecord record : this.records.values()) {
			// Records are visited oldest first, and only records whose move is due count toward
			// the per-pulse cap.
			if (simulated >= MigrationConfig.MAX_RECORDS_SIMULATED_PER_PULSE) break;
			if (record.nextMoveAt > now) continue;
			simulated++;
			// The next move is rescheduled even when the record stays still or its move is
			// refused.
			record.nextMoveAt = now + moveDelay(random);
			if (random.m_188503_(MigrationConfig.STAY_STILL_CHANCE) == 0) continue;
			// The draw bound is max - min + 1, so with 2 and 4 the draw adds 0 to 2 and the
			// distance is 2, 3 or 4.
			int distance = MigrationConfig.MOVE_MIN_CHUNKS
					+ random.m_188503_(MigrationConfig.MOVE_MAX_CHUNKS - MigrationConfig.MOVE_MIN_CHUNKS + 1);
			double angle = random.m_188500_() * Math.PI * 2.0D;
			// Rounding lands on the nearest chunk: a move of 3 at 45 degrees adds 2 to both x and
			// z, since 3 × 0.707 ≈ 2.12.
			int x = record.chunkX + (int) Math.round(Math.cos(angle) * distance);
			int z = record.chunkZ + (int) Math.round(Math.sin(angle) * distance);
			int limit = MigrationConfig.MAX_CHUNK_DISTANCE_FROM_ORIGIN;
			// A limit of 0 or less leaves the range unbounded.
			if (limit > 0 && Math.max(Math.abs(x - record.originChunkX), Math.abs(z - record.originChunkZ)) > limit) continue;
			record.chunkX = x;
			record.chunkZ = z;
			// Math.max keeps a later respawn time that is already set, so a move can only push the
			// earliest return later.
			record.respawnAfter = Math.max(record.respawnAfter, now + MigrationConfig.POST_MOVE_RESPAWN_DELAY_TICKS);
		}
		if (simulated > 0) this.m_77762_();
	}

	/**
	 * Takes out up to max records that may respawn now and whose chunk lies within radius chunks of
	 * the given one, oldest first.
	 */
	List<MigrationRecord> takeDueNear(int chunkX, int chunkZ, int radius, long now, int max) {
		List<MigrationRecord> due = new ArrayList<>();
		Iterator<MigrationRecord> it = this.records.values().iterator();
		while (it.hasNext() && due.size() < max) {
			MigrationRecord record = it.next();
			// The radius is tested on each axis, which gives a square 2·radius+1 chunks wide. With
			// radius 2 around chunk (0,0), chunk (2,-2) is accepted and (3,0) is not.
			if (record.respawnAfter <= now && Math.abs(record.chunkX - chunkX) <= radius && Math.abs(record.chunkZ - chunkZ) <= radius) {
				due.add(record);
				it.remove();
			}
		}
		if (!due.isEmpty()) this.m_77762_();
		return due;
	}

	/** Puts a record that could not respawn back, to be tried again later. */
	void putBack(MigrationRecord record, long retryAt) {
		// takeDueNear has already removed the record, so put appends it at the end as the newest
		// record. Its respawn time is replaced, not extended.
		record.respawnAfter = retryAt;
		this.records.put(record.id, record);
		this.m_77762_();
	}

	/** Drops records that can no longer become a Digimon: no species, unknown species, no data. */
	public int pruneInvalidRecords() {
		int removed = 0;
		Iterator<MigrationRecord> it = this.records.values().iterator();
		while (it.hasNext()) {
			MigrationRecord record = it.next();
			if (record.species == null || record.species.isBlank() || record.level <= 0 || record.entityData.m_128456_()
					|| FieldGuideDatabase.getData(record.species) == null) {
				it.remove();
				removed++;
			}
		}
		if (removed > 0) this.m_77762_();
		return removed;
	}

	/** Drops records that despawned before the cutoff game time. */
	public int pruneOlderThan(long cutoff) {
		int removed = 0;
		Iterator<MigrationRecord> it = this.records.values().iterator();
		while (it.hasNext()) {
			// The cutoff is exclusive: a record that despawned exactly at cutoff stays.
			if (it.next().despawnedAt < cutoff) {
				it.remove();
				removed++;
			}
		}
		if (removed > 0) this.m_77762_();
		return removed;
	}

	private static long moveDelay(RandomSource random) {
		long span = MigrationConfig.MAX_RECORD_MOVE_DELAY_TICKS - MigrationConfig.MIN_RECORD_MOVE_DELAY_TICKS;
		// The draw is uniform over min to max inclusive, because the fraction times span+1
		// truncates to span at most. If min were 1200 and max 6000, the delay would be 1200 to
		// 6000 ticks.
		return MigrationConfig.MIN_RECORD_MOVE_DELAY_TICKS + (long) (random.m_188500_() * (span + 1));
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		ListTag list = new ListTag();
		for (MigrationRecord record : this.records.values()) list.add(record.save());
		tag.m_128365_("Records", list);
		return tag;
	}
}
