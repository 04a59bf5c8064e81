// Stand-in for Minecraft's ClientLevel: the client's view of a dimension, over the server's level (same blocks, entities, time).
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel serverLevel;

    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel);
        this.serverLevel = serverLevel;
    }

    /** players: the server level's players as the client knows them, its own player being the LocalPlayer */
    @Override
    public List<? extends Player> m_6907_() {
        Minecraft mc = Minecraft.m_91087_();
        // Other players come back as the server's entities, not as the client-side remote players
        // Minecraft's level holds.
        return serverLevel.m_6907_().stream().map(p -> p == mc.getServerPlayer() && mc.f_91074_ != null ? mc.f_91074_ : p).toList();
    }

    /** The server's level this view shows (the stand-in's own). */
    public ServerLevel getServerLevel() {
        return serverLevel;
    }
}
