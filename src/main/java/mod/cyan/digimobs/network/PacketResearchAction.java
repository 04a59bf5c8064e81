/*
 * Client-to-server request against a researcher TownJobTile, in three kinds: refresh, queue a
 * project id, or cancel an order id. The client helpers fill unused fields with null or -1, and
 * skip sending a queue with a null id or a cancel whose id is not positive. On the server, handle
 * defers to enqueueWork, checks the position and tile again, then performs the action. Each
 * request that passes those checks is answered through PacketResearchState.send, with a feedback
 * message that is empty for a refresh.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import mod.cyan.digimobs.block.town.TownJobTile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public record PacketResearchAction(BlockPos pos, Action action,
                                   @Nullable ResourceLocation projectId,
                                   int orderId) {
    public enum Action {
        REFRESH,
        QUEUE,
        CANCEL
    }

    public static void refresh(BlockPos pos) {
        send(new PacketResearchAction(pos, Action.REFRESH, null, -1));
    }

    public static void queue(BlockPos pos, ResourceLocation projectId) {
        if (projectId != null) {
            send(new PacketResearchAction(pos, Action.QUEUE, projectId, -1));
        }
    }

    public static void cancel(BlockPos pos, int orderId) {
        // Ids of zero or below are never sent; -1 serves as the no-order value in the other two
        // kinds.
        if (orderId > 0) {
            send(new PacketResearchAction(pos, Action.CANCEL, null, orderId));
        }
    }

    private static void send(PacketResearchAction message) {
        NewDigimonNetwork.CHANNEL.sendToServer(message);
    }

    public static void encode(PacketResearchAction message, FriendlyByteBuf buffer) {
        buffer.m_130064_(message.pos);
        buffer.m_130068_(message.action);
        // A boolean flag comes before the optional id so decode knows whether to read one; decode
        // must mirror this exact field order.
        buffer.writeBoolean(message.projectId != null);
        if (message.projectId != null) {
            buffer.m_130085_(message.projectId);
        }
        buffer.m_130130_(message.orderId);
    }

    public static PacketResearchAction decode(FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        Action action = buffer.m_130066_(Action.class);
        ResourceLocation projectId = buffer.readBoolean() ? buffer.m_130281_() : null;
        int orderId = buffer.m_130242_();
        return new PacketResearchAction(pos, action, projectId, orderId);
    }

    public static void handle(PacketResearchAction message, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context networkContext = context.get();
        // The work runs later, so setPacketHandled at the end is called before the action itself
        // completes.
        networkContext.enqueueWork(() -> {
            ServerPlayer player = networkContext.getSender();
            // A position failing m_46805_ is ignored with no reply at all.
            if (player == null || !player.m_284548_().m_46805_(message.pos)) return;
            BlockEntity blockEntity = player.m_284548_().m_7702_(message.pos);
            if (!(blockEntity instanceof TownJobTile tile) || !tile.isResearcher() || !tile.canPlayerUse(player)) {
                return;
            }

            String feedback = switch (message.action) {
                case REFRESH -> "";
                // projectId is checked again here because a packet built outside the helpers may
                // still carry null.
                case QUEUE -> message.projectId != null && tile.queueResearch(player, message.projectId)
                        ? "Research queued."
                        : "Unable to queue research. Check the project requirements.";
                case CANCEL -> tile.cancelResearch(player, message.orderId)
                        ? "Research canceled. Materials refunded."
                        : "Unable to cancel research.";
            };
            // The reply passes open as false, so PacketResearchState sends an empty catalog.
            PacketResearchState.send(player, tile, false, feedback);
        });
        networkContext.setPacketHandled(true);
    }
}
