// Stand-in for Minecraft's Packet: a message of the game's own protocol, handled by a listener of its side.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/**
 * Only handle is declared, with no writing to a buffer as in Minecraft's Packet.
 */
public interface Packet<T extends PacketListener> {
    /** handle */
    void m_5797_(T handler);
}
