// Stand-in for Forge's OnDatapackSyncEvent: loaded data is sent to one joining player, or to all after a reload.
package net.minecraftforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class OnDatapackSyncEvent extends Event {
    private final ServerPlayer player;

    public OnDatapackSyncEvent(ServerPlayer player) {
        this.player = player;
    }

    /** null when every player is synced */
    public ServerPlayer getPlayer() {
        return player;
    }
}
