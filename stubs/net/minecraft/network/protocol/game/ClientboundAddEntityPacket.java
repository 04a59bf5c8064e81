// Stand-in for Minecraft's ClientboundAddEntityPacket: tells the client an entity came into view.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    /**
     * Only the entity id is kept, while Minecraft's packet also carries its type, UUID and
     * position.
     */
    private final int id;

    public ClientboundAddEntityPacket(Entity entity) {
        this.id = entity.m_19879_();
    }

    public int getId() {
        return id;
    }

    @Override
    public void m_5797_(ClientGamePacketListener handler) {
        handler.handleAddEntity(this);
    }
}
