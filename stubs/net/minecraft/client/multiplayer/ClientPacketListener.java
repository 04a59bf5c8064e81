// Stand-in for Minecraft's ClientPacketListener: the client's end of the game connection; applies what the server sends.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final Connection connection;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.connection = new Connection(this);
    }

    public Connection getConnection() {
        return connection;
    }

    /** The client level shows the server's entities, so the entity is already there. */
    @Override
    public void handleAddEntity(ClientboundAddEntityPacket packet) {
    }

    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        if (minecraft.f_91073_ != null) {
            // Any block entity at the position gets the packet, while Minecraft also requires its
            // type to match the packet's.
            BlockEntity be = minecraft.f_91073_.m_7702_(packet.getPos());
            if (be != null) {
                be.onDataPacket(connection, packet);
            }
        }
    }

    @Override
    public void setTitleText(ClientboundSetTitleTextPacket packet) {
        minecraft.gui.setTitle(packet.getText());
    }

    @Override
    public void setSubtitleText(ClientboundSetSubtitleTextPacket packet) {
        minecraft.gui.setSubtitle(packet.getText());
    }

    @Override
    public void setTitlesAnimation(ClientboundSetTitlesAnimationPacket packet) {
        minecraft.gui.setTimes(packet.getFadeIn(), packet.getStay(), packet.getFadeOut());
    }
}
