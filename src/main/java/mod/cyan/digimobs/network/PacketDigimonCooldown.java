/*
 * Syncs a Digimon's physical and special attack cooldowns from the server to clients as three
 * var-ints: entity id, physical remaining and special remaining. The server builds packets from
 * live entity state with create and sends them either to everyone tracking the entity or to a
 * single player. The client applies them on its main thread by looking up the entity by id.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record PacketDigimonCooldown(int entityId, int physicalRemaining, int specialRemaining) {
  public static void encode(PacketDigimonCooldown msg, FriendlyByteBuf buf) {
    // Field order here must match the argument order in decode.
    buf.writeVarInt(msg.entityId);
    buf.writeVarInt(msg.physicalRemaining);
    buf.writeVarInt(msg.specialRemaining);
  }

  public static PacketDigimonCooldown decode(FriendlyByteBuf buf) {
    return new PacketDigimonCooldown(buf.readVarInt(), buf.readVarInt(), buf.readVarInt());
  }

  public static void handle(PacketDigimonCooldown msg, Supplier<NetworkEvent.Context> ctx) {
    // The update is queued onto the client thread. It is dropped if no world is loaded or if the
    // id no longer resolves to a DigimonEntity.
    ctx.get().enqueueWork(() -> {
      Minecraft mc = Minecraft.getInstance();
      if (mc.level == null) {
        return;
      }
      Entity entity = mc.level.getEntity(msg.entityId);
      if (entity instanceof DigimonEntity digi) {
        digi.setClientCooldownState(msg.physicalRemaining, msg.specialRemaining);
      }
    });
    ctx.get().setPacketHandled(true);
  }

  public static void sendTracking(DigimonEntity digi) {
    // Sends to every client tracking this entity, so all viewers see the same cooldowns.
    NewDigimonNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> digi), create(digi));
  }

  public static void sendToPlayer(ServerPlayer player, DigimonEntity digi) {
    NewDigimonNetwork.sendToPlayer(player, create(digi));
  }

  private static PacketDigimonCooldown create(DigimonEntity digi) {
    return new PacketDigimonCooldown(
        digi.getId(),
        digi.getPhysicalAttackCooldownRemaining(),
        digi.getSpecialAttackCooldownRemaining()
    );
  }
}
