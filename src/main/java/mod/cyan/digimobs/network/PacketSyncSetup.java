/*
 * Works like PacketSyncEvolutions but for the setup tag. sendUpdate returns early when the level's
 * f_46443_ flag is true; otherwise it sends the entity's network id and getDigimon().m_6426_() to
 * every tracking client. handleClient finds the entity in the client level and passes the tag to
 * setDigimon.
 */
package mod.cyan.digimobs.network;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;

/**
 * Pushes a Digimon's setup tag (species, model, colour, passive, pvp flag...) to the clients that
 * track it. The tag is edited in place on the server, which the entity's own data sync does not
 * notice.
 */
public class PacketSyncSetup extends Packet {

    int entityId;
    /**
     * The default is an empty tag, so a packet built without sendUpdate still writes a compound.
     */
    CompoundTag setup = new CompoundTag();

    public static void sendUpdate(DigimonEntity digi) {
        if (digi.m_9236_().f_46443_) return;
        PacketSyncSetup packet = new PacketSyncSetup();
        packet.entityId = digi.m_19879_();
        packet.setup = digi.getDigimon().m_6426_();
        Digimobs.packets.sendToTracking(packet, digi);
    }

    public PacketSyncSetup() {
    }

    public PacketSyncSetup(FriendlyByteBuf buf) {
        this.entityId = buf.readInt();
        this.setup = buf.m_130260_();
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.m_130079_(setup);
    }

    @Override
    public void handleClient() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // An entity the client cannot find, or one that is not a DigimonEntity, is skipped
        // silently.
        Entity entity = mc.level.getEntity(entityId);
        if (entity instanceof DigimonEntity digi) {
            digi.setDigimon(setup);
        }
    }
}
