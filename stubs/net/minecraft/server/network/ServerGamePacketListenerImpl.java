// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server's end of a player's connection; sends the game's packets to that player's client.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** player */
    public final ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
    }

    /** send: only the local player has a client here */
    public void m_9829_(Packet<?> packet) {
        Minecraft mc = Minecraft.m_91087_();
        // Packets for any other player are dropped; the game sends over each player's own
        // connection.
        if (mc.getServerPlayer() == f_9743_ && mc.m_91403_() != null) {
            mc.m_91403_().getConnection().m_129512_(packet);
        }
    }
}
