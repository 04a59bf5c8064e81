/*
 * Links the natural spawner to migration storage. At a spawn attempt it takes the due records near
 * the position out of MigrationSavedData and rebuilds each one as an entity from its saved data.
 * It places each entity at the attempt position with a random yaw and a protection deadline.
 * Records it cannot use go back with a retry time.
 */
package mod.cyan.digimobs.entities.migration;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.init.ModEntities;
import mod.cyan.digimobs.util.Vector3;
import mod.cyan.digimobs.world.spawning.NewSpawner;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Brings migration records back into the world where the natural spawner tries to spawn.
 */
public final class MigrationSpawnBridge {

	private MigrationSpawnBridge() {
	}

	/**
	 * Respawns the records due near pos, at most MAX_RESPAWNS_PER_LEVEL_TICK, each with its saved
	 * data. A record that may not enter here goes back and is tried again after the retry delay.
	 * Returns how many came back; the spawner then skips its normal draw.
	 */
	public static int trySpawnMigratedAt(ServerLevel world, Vector3 pos, int level) {
		if (!MigrationConfig.ENABLE_MIGRATION_RESPAWN) return 0;
		long now = world.m_46467_();
		MigrationSavedData data = MigrationSavedData.get(world);
		int spawned = 0;
		for (MigrationRecord record : data.takeDueNear(pos.intX() >> 4, pos.intZ() >> 4, MigrationConfig.MIGRATION_RESPAWN_CHUNK_RADIUS,
				now, MigrationConfig.MAX_CANDIDATES_PER_SPAWN_ATTEMPT)) {
			// spawned counts only this call's respawns. Records past that cap, and records the
			// spawner's rules refuse here, are not lost: they are put back with the retry delay.
			if (spawned >= MigrationConfig.MAX_RESPAWNS_PER_LEVEL_TICK || !NewSpawner.canMigratedDigimonEnterAt(world, pos, record.species)) {
				data.putBack(record, now + MigrationConfig.FAILED_RESPAWN_RETRY_DELAY_TICKS);
				continue;
			}
			// The saved "id" picks the entity type, and an unknown id falls back to the generic
			// Digimon type.
			Entity created = EntityType.m_20632_(record.entityData.m_128461_("id")).orElse(ModEntities.DIGIMON.get()).m_20615_(world);
			if (!(created instanceof DigimonEntity digi)) {
				data.putBack(record, now + MigrationConfig.FAILED_RESPAWN_RETRY_DELAY_TICKS);
				continue;
			}
			digi.m_7378_(record.entityData);
			digi.m_7678_(pos.x, pos.y, pos.z, world.f_46441_.m_188501_() * 360.0F, 0.0F);
			// The fresh migrant gets a deadline that isProtectedFromMigration checks before
			// letting it migrate again.
			MigrationIdentity.protectUntil(digi, now + MigrationConfig.RESPAWNED_ENTITY_PROTECTION_TICKS);
			world.m_7967_(digi);
			spawned++;
		}
		return spawned;
	}
}
