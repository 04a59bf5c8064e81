/*
 * Owns one Forge SimpleChannel and routes every Packet subclass through it. register uses write as
 * the encoder and each class's buffer constructor as the decoder, and sends every message to the
 * shared handle, which chooses the handler by reception side. The send methods only choose a
 * PacketDistributor target, so callers deal with Packet alone and never with the channel.
 */
package mod.cyan.digimobs.network;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The channel behind Digimobs.packets: carries every Packet subclass. Each message is written with
 * write, read back with its (FriendlyByteBuf) constructor and handled on the main thread, by
 * handleServer(sender) on the server and handleClient() on the client. Messages are numbered in
 * registration order, so both sides must register the same classes in the same order.
 */
public class LegacyChannel {

    /**
     * Both the client and server checks compare against this same string with equals, so a peer
     * whose channel reports a different version is refused. Change it whenever the message list or
     * any wire format changes.
     */
    private static final String PROTOCOL_VERSION = "1";

    private final SimpleChannel channel = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("digimobs", "legacy"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    /**
     * This is an instance counter, so ids start at 0 for each LegacyChannel; the list below makes
     * PacketDigiBank id 0 and PacketDegeneration id 10.
     */
    private int nextId = 0;

    public LegacyChannel() {
        register(PacketDigiBank.class, PacketDigiBank::new);
        register(PacketDigimonSelection.class, PacketDigimonSelection::new);
        register(PacketDigimonInventory.class, PacketDigimonInventory::new);
        register(PacketEvolution.class, PacketEvolution::new);
        register(PacketExchangeItems.class, PacketExchangeItems::new);
        register(PacketSelectEvolution.class, PacketSelectEvolution::new);
        register(PacketSyncPlayer.class, PacketSyncPlayer::new);
        register(PacketSyncSetup.class, PacketSyncSetup::new);
        register(PacketSyncEvolutions.class, PacketSyncEvolutions::new);
        register(PacketModeChange.class, PacketModeChange::new);
        register(PacketDegeneration.class, PacketDegeneration::new);
    }

    private <T extends Packet> void register(Class<T> type, Function<FriendlyByteBuf, T> decoder) {
        // nextId++ hands out the current id and then advances it, so inserting a register call in
        // the middle shifts every later id on both sides.
        channel.messageBuilder(type, nextId++)
                .encoder((T msg, FriendlyByteBuf buf) -> msg.write(buf))
                .decoder(decoder)
                .consumerMainThread(LegacyChannel::handle)
                .add();
    }

    private static <T extends Packet> void handle(T msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The client branch needs no sender. On the server a null sender is skipped, so
        // handleServer always receives a real player.
        if (context.getDirection().getReceptionSide().isClient()) {
            msg.handleClient();
        } else if (context.getSender() != null) {
            msg.handleServer(context.getSender());
        }
        // This is set on every path, including a dropped null-sender message, so no message is
        // left unmarked.
        context.setPacketHandled(true);
    }

    public void sendToServer(Packet packet) {
        channel.sendToServer(packet);
    }

    public void sendTo(Packet packet, ServerPlayer player) {
        // The supplier returns the captured player, who is the only recipient.
        channel.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /** To every player that has the entity loaded. */
    public void sendToTracking(Packet packet, Entity entity) {
        channel.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), packet);
    }

    public void sendToAll(Packet packet) {
        channel.send(PacketDistributor.ALL.noArg(), packet);
    }
}
