/*
 * Turns a Digimon's taming into a migration mark by calling MigrationIdentity.disableMigration,
 * which also drops any respawn protection the Digimon still held.
 */
package mod.cyan.digimobs.entities.migration;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.server.level.ServerLevel;

/**
 * Migration side of a Digimon's life events.
 */
public final class MigrationLifecycleHandler {
	private MigrationLifecycleHandler() {
	}

	/**
	 * A tamed Digimon leaves the wild population for good: it is marked so that it never turns
	 * into a migration record, even after it is released.
	 */
	public static void onTamed(ServerLevel level, DigimonEntity digi) {
		MigrationIdentity.disableMigration(digi);
	}
}
