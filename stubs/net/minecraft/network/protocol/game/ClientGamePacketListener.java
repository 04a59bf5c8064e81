// Stand-in for Minecraft's ClientGamePacketListener: what the client does with the game packets it receives.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/**
 * Only five handlers here, of the many Minecraft's listener declares.
 */
public interface ClientGamePacketListener extends PacketListener {
    void handleAddEntity(ClientboundAddEntityPacket packet);

    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);

    void setTitleText(ClientboundSetTitleTextPacket packet);

    void setSubtitleText(ClientboundSetSubtitleTextPacket packet);

    void setTitlesAnimation(ClientboundSetTitlesAnimationPacket packet);
}
