// Stand-in for Minecraft's Connection: one end of a player's link; what is sent goes to the listener at the other end.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;

public class Connection {
    private final PacketListener receiver;

    public Connection(PacketListener receiver) {
        this.receiver = receiver;
    }

    /** send: the other side handles the packet (client and server share this process, so at once) */
    @SuppressWarnings("unchecked")
    public void m_129512_(Packet<?> packet) {
        ((Packet<PacketListener>) packet).m_5797_(receiver);
    }
}
