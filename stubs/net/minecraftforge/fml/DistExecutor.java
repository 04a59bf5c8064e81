// Stand-in for Forge's DistExecutor: runs code meant for one physical side; this process is a client with its own server.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

/**
 * This process is a game client with its own server in it (as in single-player), so CLIENT work always runs and
 * DEDICATED_SERVER work never does; callers that must run only on the logical client check the level's side
 * themselves, as they do in the game.
 */
public class DistExecutor {
    /**
     * Fixed here; Forge takes the side from the launched distribution instead.
     */
    private static final Dist DIST = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == DIST) {
            toRun.get().run();
        }
    }
}
