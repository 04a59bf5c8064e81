// Stand-in for Forge's SimpleChannel: numbered message types, each sent message encoded to bytes, decoded and handled on the other side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Client and server share this process, so a message is handled as it is sent, on the game thread. */
public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, Optional<NetworkDirection> direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /** The handler runs as the message arrives and marks nothing handled itself. */
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
        // Forge calls such a handler on the network thread; here it runs on the game thread, so
        // its own enqueueWork runs at once.
        add(new Message<>(index, type, Optional.empty(), encoder, decoder, consumer));
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index) {
        return new MessageBuilder<>(this, type, index, Optional.empty());
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index, Optional.of(direction));
    }

    private void add(Message<?> message) {
        if (byIndex.containsKey(message.index())) {
            throw new IllegalArgumentException("Channel " + name + ": message index " + message.index() + " is already used by " + byIndex.get(message.index()).type().getName());
        }
        byIndex.put(message.index(), message);
        byType.put(message.type(), message);
    }

    /** Sends from the client to the server: the server handles it with the client's player as sender. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = Minecraft.m_91087_().getServerPlayer();
        if (sender == null) {
            throw new IllegalStateException("Channel " + name + ": no connection to a server to send " + message.getClass().getSimpleName());
        }
        deliver(encode(message), NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /** Sends from the server to the clients of the target's players; only the local player has a client here. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            FriendlyByteBuf bytes = encode(message);
            if (player == Minecraft.m_91087_().getServerPlayer()) {
                deliver(bytes, target.getDirection(), null);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) {
            throw new IllegalArgumentException("Channel " + name + ": invalid message " + message.getClass().getName());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Written as a VarInt here, so any int index works; Forge writes one unsigned byte,
        // keeping only 0 to 255 distinct.
        buf.m_130130_(m.index());
        m.encoder().accept(message, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        int index = buf.m_130242_();
        Message<M> m = (Message<M>) byIndex.get(index);
        if (m == null) {
            System.err.println("[network] Channel " + name + ": received invalid discriminator byte " + index);
            return;
        }
        if (m.direction().isPresent() && m.direction().get() != direction) {
            System.err.println("[network] Channel " + name + ": received " + m.type().getSimpleName() + " in the wrong direction " + direction + ", dropped");
            return;
        }
        M message = m.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        Minecraft.runAs(direction != NetworkDirection.PLAY_TO_SERVER, () -> m.consumer().accept(message, () -> context));
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private final Optional<NetworkDirection> direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int index, Optional<NetworkDirection> direction) {
            this.channel = channel;
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** Runs the handler on the game thread and marks the message handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (msg, ctx) -> {
                ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            channel.add(new Message<>(index, type, direction, encoder == null ? (m, b) -> { } : encoder, decoder, consumer));
        }
    }
}
