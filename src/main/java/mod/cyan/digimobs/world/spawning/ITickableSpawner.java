/*
 * TickingSpawnerWrapper also implements this, so wrapped and plain spawners are used alike.
 */
package mod.cyan.digimobs.world.spawning;

import net.minecraft.server.level.ServerLevel;

/**
 * A spawner that SpawnHandler runs for one level.
 */
public interface ITickableSpawner {
	void tick(ServerLevel level);
}
