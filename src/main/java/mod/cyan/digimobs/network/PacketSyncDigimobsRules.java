/*
 * Sends the world's Digimobs rules from server to client, using static encode, decode and handle.
 * As a Forge event subscriber, onPlayerLoggedIn sends every joining ServerPlayer a Rules.snapshot
 * of that player's level. The client passes the received tag to Rules.applyFromNetwork.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import mod.cyan.digimobs.util.Rules;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;

/**
 * The world's Digimobs rules for a client, whose levels have no saved data of their own (dot
 * mode and sprite spawns are read on the client). Sent to each player on login.
 */
@Mod.EventBusSubscriber(modid = "digimobs")
public class PacketSyncDigimobsRules {

    private final CompoundTag rules;

    public PacketSyncDigimobsRules(CompoundTag rules) {
        this.rules = rules;
    }

    /**
     * The snapshot is taken when send runs, so a later rule change reaches a client only through
     * another call to send.
     */
    public static void send(ServerPlayer player) {
        NewDigimonNetwork.sendToPlayer(player, new PacketSyncDigimobsRules(Rules.snapshot(player.m_284548_())));
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The instanceof check limits this to ServerPlayer, so a login event whose entity is not a
        // ServerPlayer sends nothing.
        if (event.getEntity() instanceof ServerPlayer player) {
            send(player);
        }
    }

    public static void encode(PacketSyncDigimobsRules msg, FriendlyByteBuf buf) {
        buf.m_130079_(msg.rules);
    }

    public static PacketSyncDigimobsRules decode(FriendlyByteBuf buf) {
        return new PacketSyncDigimobsRules(buf.m_130260_());
    }

    public static void handle(PacketSyncDigimobsRules msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        if (context.getDirection().getReceptionSide().isClient()) {
            // Applied only when the message is received on the client; on the server the message
            // is just marked handled.
            Rules.applyFromNetwork(msg.rules);
        }
        context.setPacketHandled(true);
    }
}
