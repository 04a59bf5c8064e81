/*
 * Holds one wild Digimon's state while it is out of the world and converts that state to and from
 * a tag. fromEntity captures a live entity. MigrationSavedData stores the records and changes
 * chunkX, chunkZ, respawnAfter and nextMoveAt as its simulation moves them. MigrationSpawnBridge
 * later rebuilds an entity from entityData. save and load use the same keys, so a new field must
 * be added to both.
 */
package mod.cyan.digimobs.entities.migration;

import java.util.UUID;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;

/**
 * A wild Digimon that left the loaded world: who it was (its full save data, species and level),
 * where it is now and where it came from (chunk coordinates), and its timers in game ticks.
 */
public final class MigrationRecord {
	final UUID id;
	final String species;
	final int level;
	final CompoundTag entityData;
	final int originChunkX;
	final int originChunkZ;
	/**
	 * The current chunk position starts equal to the origin, and it is the only position the
	 * simulation changes.
	 */
	int chunkX;
	int chunkZ;
	int blockY;
	final long despawnedAt;
	/** Earliest game time at which the record may come back into the world. */
	long respawnAfter;
	/** Next game time at which the simulation may move it. */
	long nextMoveAt;

	private MigrationRecord(UUID id, String species, int level, CompoundTag entityData, int originChunkX, int originChunkZ,
			int chunkX, int chunkZ, int blockY, long despawnedAt, long respawnAfter, long nextMoveAt) {
		this.id = id;
		this.species = species;
		this.level = level;
		this.entityData = entityData;
		this.originChunkX = originChunkX;
		this.originChunkZ = originChunkZ;
		this.chunkX = chunkX;
		this.chunkZ = chunkZ;
		this.blockY = blockY;
		this.despawnedAt = despawnedAt;
		this.respawnAfter = respawnAfter;
		this.nextMoveAt = nextMoveAt;
	}

	/**
	 * Snapshot of a Digimon about to be discarded (its save data with its entity type under "id", so
	 * a butterfly comes back a butterfly); it may respawn after the initial delay.
	 */
	public static MigrationRecord fromEntity(DigimonEntity digi, long now) {
		CompoundTag data = new CompoundTag();
		digi.m_7380_(data);
		data.m_128359_("id", EntityType.m_20613_(digi.m_6095_()).toString());
		// The shift floors the block coordinate by 16 into a chunk coordinate: block x 35 gives
		// chunk 2, and block x -1 gives chunk -1.
		int cx = digi.m_20183_().m_123341_() >> 4;
		int cz = digi.m_20183_().m_123343_() >> 4;
		// The origin and the current chunk start out equal, and respawnAfter is now plus the
		// initial delay. nextMoveAt starts at now, but MigrationSavedData.tryAddFromDespawn
		// replaces it with a random delay when it stores the record.
		return new MigrationRecord(digi.m_20148_(), digi.getInternalDigimonName(), digi.stats.getLevel(), data,
				cx, cz, cx, cz, digi.m_20183_().m_123342_(), now, now + MigrationConfig.INITIAL_RESPAWN_DELAY_TICKS, now);
	}

	CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.m_128362_("Id", this.id);
		tag.m_128359_("Species", this.species);
		tag.m_128405_("Level", this.level);
		tag.m_128365_("Data", this.entityData);
		tag.m_128405_("OriginX", this.originChunkX);
		tag.m_128405_("OriginZ", this.originChunkZ);
		tag.m_128405_("ChunkX", this.chunkX);
		tag.m_128405_("ChunkZ", this.chunkZ);
		tag.m_128405_("Y", this.blockY);
		tag.m_128356_("DespawnedAt", this.despawnedAt);
		tag.m_128356_("RespawnAfter", this.respawnAfter);
		tag.m_128356_("NextMoveAt", this.nextMoveAt);
		return tag;
	}

	static MigrationRecord load(CompoundTag tag) {
		// Reads back exactly the keys that save writes, in constructor argument order. A record
		// that comes back with level 0 or empty data is one that pruneInvalidRecords removes.
		return new MigrationRecord(tag.m_128342_("Id"), tag.m_128461_("Species"), tag.m_128451_("Level"), tag.m_128469_("Data"),
				tag.m_128451_("OriginX"), tag.m_128451_("OriginZ"), tag.m_128451_("ChunkX"), tag.m_128451_("ChunkZ"),
				tag.m_128451_("Y"), tag.m_128454_("DespawnedAt"), tag.m_128454_("RespawnAfter"), tag.m_128454_("NextMoveAt"));
	}
}
