/*
 * Sends a Digimon NPC's entity id and an active flag from the client to the server. The client
 * calls sendPacket. The handler, on the server's work queue, looks the id up in the sender's level
 * and passes the sender and the flag to the NPC's updateConversation, but only when the entity is
 * a DigimonNPCEntity.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import mod.cyan.digimobs.entities.DigimonNPCEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public final class PacketNPCConversation {
    private final int entityId;
    private final boolean active;

    public PacketNPCConversation(int entityId, boolean active) { this.entityId = entityId; this.active = active; }

    public static void sendPacket(int entityId, boolean active) {
        NewDigimonNetwork.CHANNEL.sendToServer(new PacketNPCConversation(entityId, active));
    }

    public static void encode(PacketNPCConversation msg, FriendlyByteBuf buf) {
        // decode reads the fields back in this same order.
        buf.m_130130_(msg.entityId);
        buf.writeBoolean(msg.active);
    }

    public static PacketNPCConversation decode(FriendlyByteBuf buf) {
        return new PacketNPCConversation(buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(PacketNPCConversation msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // Ids that resolve to nothing or to another entity type are ignored without a reply.
            Entity entity = player.m_284548_().m_6815_(msg.entityId);
            if (entity instanceof DigimonNPCEntity npc) npc.updateConversation(player, msg.active);
        });
        context.setPacketHandled(true);
    }
}
