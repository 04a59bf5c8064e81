// Stand-in for Minecraft's ClientboundSetTitleTextPacket: shows a title in the middle of the player's screen.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class ClientboundSetTitleTextPacket implements Packet<ClientGamePacketListener> {
    private final Component text;

    public ClientboundSetTitleTextPacket(Component text) {
        this.text = text;
    }

    public Component getText() {
        return text;
    }

    @Override
    public void m_5797_(ClientGamePacketListener handler) {
        handler.setTitleText(this);
    }
}
