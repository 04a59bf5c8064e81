/*
 * Counts calls and passes every delay-th one on to the wrapped spawner.
 */
package mod.cyan.digimobs.world.spawning;

import net.minecraft.server.level.ServerLevel;

/**
 * Runs a spawner once every delay ticks of its level. The delay is fixed when the wrapper is built;
 * a delay of 1 or less runs the spawner on every tick.
 */
public class TickingSpawnerWrapper implements ITickableSpawner {
	private final ITickableSpawner spawner;
	private final int delay;
	/**
	 * The counter belongs to the wrapper, not to a level, so levels that share one wrapper count
	 * together.
	 */
	private int ticks;

	public TickingSpawnerWrapper(ITickableSpawner spawner, int delay) {
		this.spawner = spawner;
		this.delay = delay;
	}

	@Override
	public void tick(ServerLevel level) {
		// With delay 3, calls 1 and 2 return early, and call 3 resets the count and runs the
		// spawner.
		if (++this.ticks < this.delay) return;
		this.ticks = 0;
		this.spawner.tick(level);
	}
}
