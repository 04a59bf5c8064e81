// Stand-in for Minecraft's ClientLevel: the client's view of a dimension, over the server's level (same blocks, entities, time).
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel serverLevel;

    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel);
        this.serverLevel = serverLevel;
    }

    /** The server's level this view shows (the stand-in's own). */
    public ServerLevel getServerLevel() {
        return serverLevel;
    }
}
