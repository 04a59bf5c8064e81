// Stand-in for Forge's OnDatapackSyncEvent: loaded data is sent to one joining player, or to all after a reload.
package net.minecraftforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.ServerLifecycleHooks;

public class OnDatapackSyncEvent extends Event {
    private final PlayerList playerList;
    private final ServerPlayer player;

    public OnDatapackSyncEvent(PlayerList playerList, ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    /** For one player on the running server. */
    public OnDatapackSyncEvent(ServerPlayer player) {
        this(ServerLifecycleHooks.getCurrentServer().m_6846_(), player);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** null when every player is synced */
    public ServerPlayer getPlayer() {
        return player;
    }
}
