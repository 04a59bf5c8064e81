/*
 * Reads and writes two persistent-data marks that the migration code consults on a Digimon: a
 * permanent opt-out and a protection deadline in game time. isProtectedFromMigration and
 * migrationDisabled are the public queries. protectUntil and disableMigration are package-level
 * writers, and disabling also clears any pending protection.
 */
package mod.cyan.digimobs.entities.migration;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.nbt.CompoundTag;

/**
 * Per-Digimon migration marks, kept in the entity's persistent data so they survive saves.
 */
public final class MigrationIdentity {
	/** Set once the Digimon has been tamed: it never migrates again, even if released. */
	private static final String DISABLED = "DigimobsMigrationDisabled";
	/** Game time until which a freshly respawned migrant may not despawn again. */
	private static final String PROTECTED_UNTIL = "DigimobsMigrationProtectedUntil";

	private MigrationIdentity() {
	}

	/** A name-tagged Digimon stays where it is, as named vanilla mobs do; so does a fresh migrant. */
	public static boolean isProtectedFromMigration(DigimonEntity digi, long now) {
		if (digi.m_8077_()) return true;
		CompoundTag tag = digi.getPersistentData();
		// The comparison is strict: with PROTECTED_UNTIL at 1000, a Digimon is protected at 999
		// and not at 1000. A missing key means no protection.
		return tag.m_128441_(PROTECTED_UNTIL) && now < tag.m_128454_(PROTECTED_UNTIL);
	}

	public static boolean migrationDisabled(DigimonEntity digi) {
		return digi.getPersistentData().m_128471_(DISABLED);
	}

	static void protectUntil(DigimonEntity digi, long until) {
		digi.getPersistentData().m_128356_(PROTECTED_UNTIL, until);
	}

	static void disableMigration(DigimonEntity digi) {
		CompoundTag tag = digi.getPersistentData();
		tag.m_128379_(DISABLED, true);
		tag.m_128473_(PROTECTED_UNTIL);
	}
}
