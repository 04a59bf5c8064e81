/*
 * Each run reads the butterfly entry once, then goes through the level's players. For each one it
 * counts nearby butterflies, asks NewSpawner for a random point, filters and raises that point,
 * and hands it to spawnButterfly, which builds, sets up and adds the entity.
 */
package mod.cyan.digimobs.world.spawning;

import com.google.gson.JsonObject;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.DEButterflyEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.init.ModEntities;
import mod.cyan.digimobs.util.Vector3;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * Lets butterflies (field guide species "butterfly") flutter up near each player: one per run and
 * player, on open ground 8 to 24 blocks away and a little above it, while fewer than MAX_NEARBY
 * butterflies are within 32 blocks of that player.
 */
public class ButterflySpawner implements ITickableSpawner {
	private static final String SPECIES = "butterfly";
	private static final int MAX_NEARBY = 4;

	@Override
	public void tick(ServerLevel world) {
		JsonObject data = FieldGuideDatabase.getData(SPECIES);
		if (data == null || !NewSpawner.canSpawnInWorld(world, false)) return;
		// One exception ends the whole run, so later players get no butterfly this time; the
		// exception is logged, not rethrown.
		try {
			for (ServerPlayer player : world.m_6907_()) {
				Vector3 at = Vector3.getNewVector().set(player);
				if (world.m_45976_(DEButterflyEntity.class, at.getAABB().m_82400_(32)).size() >= MAX_NEARBY) continue;
				Vector3 v = NewSpawner.getRandomPointNear(world, at, 24);
				if (v == null || v.distanceTo(at) < 8 || !world.m_6425_(v.getPos()).m_76178_()) continue;
				spawnButterfly(world, v.set(v.x, v.y + 1 + world.f_46441_.m_188503_(3), v.z), data);
			}
		} catch (Exception e) {
			Digimobs.LOGGER.error("Butterfly spawning failed", e);
		}
	}

	private static void spawnButterfly(ServerLevel world, Vector3 v, JsonObject data) {
		DEButterflyEntity butterfly = ModEntities.BUTTERFLY.get().m_20615_(world);
		if (butterfly == null) return;
		// Species and setup come before level and stats, and all of it comes before the
		// finalize-spawn event, so handlers of that event see a set-up butterfly.
		butterfly.m_7678_(v.x, v.y, v.z, world.f_46441_.m_188501_() * 360.0F, 0.0F);
		butterfly.setup.setDigimon(SPECIES);
		butterfly.setup.initDigimon();
		butterfly.stats.setLevel(1);
		butterfly.stats.setupStats();
		ForgeEventFactory.onFinalizeSpawn(butterfly, world, world.m_6436_(v.getPos()), MobSpawnType.NATURAL, null, null);
		// When m_213877_ is true, or the level does not add the butterfly, the hitbox is never
		// read.
		if (butterfly.m_213877_() || !world.m_7967_(butterfly)) return;
		// An entry without a hitbox object throws here, after the butterfly is already in the
		// world, and the catch in tick logs it.
		JsonObject hitbox = data.getAsJsonObject("hitbox");
		butterfly.setCustomSize(hitbox.get("width").getAsFloat(), hitbox.get("height").getAsFloat());
	}
}
