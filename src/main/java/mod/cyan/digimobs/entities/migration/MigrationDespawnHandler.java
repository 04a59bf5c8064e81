/*
 * Turns eligible wild Digimon into stored migration records and removes them from the world.
 * tickWildDespawn passes each entity through a chain of gates in a fixed order: the check
 * interval, migration protection, canEnterMigration, and then the distance roll in shouldDespawn.
 * Only after all of these pass does it build a record and hand it to the level's
 * MigrationSavedData. The entity is discarded only if that store accepts the record.
 */
package mod.cyan.digimobs.entities.migration;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.boss.BossEntityHelper;
import mod.cyan.digimobs.entities.boss.DiaboromonEncounter;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Converts stable wild Digimon into migration records.
 */
public final class MigrationDespawnHandler {

	private MigrationDespawnHandler() {}

	public static void tickWildDespawn(ServerLevel level, DigimonEntity digi) {
		if (!MigrationConfig.ENABLE_MIGRATION_DESPAWN) {
			return;
		}
		// Uses the entity's own tickCount, so checks fall on different ticks for different
		// entities; for example, tickCount 128 is checked and 130 is not.
		if ((digi.tickCount % MigrationConfig.DESPAWN_CHECK_INTERVAL_TICKS) != 0) {
			return;
		}

		long now = level.getGameTime();
		if (MigrationIdentity.isProtectedFromMigration(digi, now)) {
			return;
		}
		if (!canEnterMigration(level, digi, now)) {
			return;
		}
		if (!shouldDespawn(level, digi)) {
			return;
		}

		MigrationRecord record = MigrationRecord.fromEntity(digi, now);
		// If the saved data refuses the record, the method returns and the entity stays alive, so
		// no Digimon vanishes without a record.
		boolean stored = MigrationSavedData.get(level).tryAddFromDespawn(record, now);
		if (!stored) {
			return;
		}
		digi.getNavigation().stop();
		digi.setTarget(null);
		digi.discard();
	}

	/**
	 * Returns true only if every gate passes. Any combat link (a target or a last attacker),
	 * riding, leash, evolution or special role keeps the entity in the world.
	 */
	public static boolean canEnterMigration(ServerLevel level, DigimonEntity digi, long now) {
		if (digi == null) {
			return false;
		}
		if (digi.level().isClientSide) {
			return false;
		}
		if (!digi.isAlive()) {
			return false;
		}
		if (DiaboromonEncounter.isMember(digi)) {
			return false;
		}
		if (digi.isTame()) {
			return false;
		}
		if (digi.isFarmResident()) {
			return false;
		}
		if (digi.isNPC()) {
			return false;
		}
		if (digi.isAmbientDigital()) {
			return false;
		}
		if (BossEntityHelper.isBoss(digi)) {
			return false;
		}
		if (digi.isPassenger()) {
			return false;
		}
		if (digi.isVehicle()) {
			return false;
		}
		if (digi.isLeashed()) {
			return false;
		}
		if (digi.getTarget() != null) {
			return false;
		}
		if (digi.getLastHurtByMob() != null) {
			return false;
		}
		if (digi.digivolutions.isEvolving()) {
			return false;
		}
		if (digi.stats.getLevel() <= 0) {
			return false;
		}
		// 600 ticks is 30 seconds at the normal 20 ticks per second.
		if (digi.tickCount < MigrationConfig.MIN_ENTITY_AGE_TICKS) {
			return false;
		}
		String id = digi.getInternalDigimonName();
		if (id == null || id.isBlank()) {
			return false;
		}
		if ("evolution".equalsIgnoreCase(id)) {
			return false;
		}
		if (MigrationIdentity.migrationDisabled(digi)) {
			return false;
		}
		if (MigrationIdentity.isProtectedFromMigration(digi, now)) {
			return false;
		}
		return true;
	}

	/**
	 * A distance of -1 means any distance, so nearest is null only when the level has no players,
	 * and then the entity despawns. Squared distances are compared: above 16384 (128 blocks) the
	 * entity always despawns; above 2304 (48 blocks) it has a 1-in-800 chance per check; closer
	 * than that it never despawns.
	 */
	private static boolean shouldDespawn(ServerLevel level, DigimonEntity digi) {
		ServerPlayer nearest = (ServerPlayer) level.getNearestPlayer(digi, -1.0D);
		if (nearest == null) {
			return true;
		}
		double distSq = digi.distanceToSqr(nearest);
		double hard = MigrationConfig.HARD_DESPAWN_DISTANCE;
		if (distSq > hard * hard) {
			return true;
		}
		double soft = MigrationConfig.SOFT_DESPAWN_DISTANCE;
		if (distSq > soft * soft) {
			return digi.getRandom().nextInt(MigrationConfig.SOFT_DESPAWN_RANDOM_CHANCE) == 0;
		}
		return false;
	}
}
