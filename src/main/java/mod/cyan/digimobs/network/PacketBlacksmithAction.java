/*
 * Carries a player's blacksmith request from client to server and answers it with a fresh
 * PacketBlacksmithState. The four static senders build the message on the client, and encode and
 * decode carry it across in a fixed field order. handle checks the sender, the position and the
 * tile before acting on one of four actions. Every path through handle marks the packet handled,
 * and every accepted action replies with a state packet whose open flag is false.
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

public final class PacketBlacksmithAction {
    /**
     * Selects the server-side operation. Fields that an action does not use are sent as null, 0 or
     * -1.
     */
    public enum Action { REFRESH, QUEUE, COLLECT_ALL, CANCEL }

    private final BlockPos pos;
    private final Action action;
    @Nullable private final ResourceLocation recipeId;
    private final int quantity;
    private final int orderId;

    private PacketBlacksmithAction(BlockPos pos, Action action, @Nullable ResourceLocation recipeId, int quantity, int orderId) {
        this.pos = pos.m_7949_();
        this.action = action;
        this.recipeId = recipeId;
        this.quantity = quantity;
        this.orderId = orderId;
    }

    /**
     * Asks only for the current state. Recipe, quantity and order id are placeholders that the
     * REFRESH branch ignores.
     */
    public static void refresh(BlockPos pos) {
        NewDigimonNetwork.CHANNEL.sendToServer(new PacketBlacksmithAction(pos, Action.REFRESH, null, 0, -1));
    }

    /**
     * Drops the request on the client when the recipe is null or the quantity is outside 1 to 8,
     * so queue(pos, id, 9) sends nothing.
     */
    public static void queue(BlockPos pos, ResourceLocation recipeId, int quantity) {
        if (recipeId == null || quantity < 1 || quantity > 8) return;
        NewDigimonNetwork.CHANNEL.sendToServer(new PacketBlacksmithAction(pos, Action.QUEUE, recipeId, quantity, -1));
    }

    public static void collectAll(BlockPos pos) {
        NewDigimonNetwork.CHANNEL.sendToServer(new PacketBlacksmithAction(pos, Action.COLLECT_ALL, null, 0, -1));
    }

    /**
     * Negative ids are dropped here. The other senders put -1 in this field.
     */
    public static void cancel(BlockPos pos, int orderId) {
        if (orderId < 0) return;
        NewDigimonNetwork.CHANNEL.sendToServer(new PacketBlacksmithAction(pos, Action.CANCEL, null, 0, orderId));
    }

    /**
     * The presence flag is written before the optional recipe id so that decode knows whether to
     * read it. decode reads the fields in this same order.
     */
    public static void encode(PacketBlacksmithAction msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130068_(msg.action);
        buf.writeBoolean(msg.recipeId != null);
        if (msg.recipeId != null) buf.m_130085_(msg.recipeId);
        buf.m_130130_(msg.quantity);
        buf.m_130130_(msg.orderId);
    }

    public static PacketBlacksmithAction decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        Action action = buf.m_130066_(Action.class);
        ResourceLocation recipeId = buf.readBoolean() ? buf.m_130281_() : null;
        int quantity = buf.m_130242_();
        int orderId = buf.m_130242_();
        return new PacketBlacksmithAction(pos, action, recipeId, quantity, orderId);
    }

    /**
     * A null sender, or a position that fails the check on the player's level, ends the packet
     * with no reply.
     */
    public static void handle(PacketBlacksmithAction msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player == null || !player.m_284548_().m_46805_(msg.pos)) {
            ctx.get().setPacketHandled(true);
            return;
        }
        BlockEntity blockEntity = player.m_284548_().m_7702_(msg.pos);
        // The block entity must be a TownJobTile working as a blacksmith that this player may use;
        // otherwise nothing is sent back.
        if (!(blockEntity instanceof TownJobTile tile) || !tile.isBlacksmith() || !tile.canPlayerUse(player)) {
            ctx.get().setPacketHandled(true);
            return;
        }

        switch (msg.action) {
            case REFRESH -> PacketBlacksmithState.send(player, tile, false, "");
            case QUEUE -> {
                // The 1 to 8 range is checked again because these values were decoded from the
                // client, not produced by queue().
                boolean queued = msg.recipeId != null
                    && msg.quantity >= 1
                    && msg.quantity <= 8
                    && tile.queueBlacksmithOrders(player, msg.recipeId, msg.quantity);
                String message = queued
                    ? "Added " + msg.quantity + (msg.quantity == 1 ? " order" : " orders") + " to the queue."
                    : "Unable to queue that order.";
                PacketBlacksmithState.send(player, tile, false, message);
            }
            // Outputs are sampled before and after collecting to choose the message. With 3
            // collected and some left, the reply is the inventory-full text. With 3 collected and
            // none left, it is the finished text. With 0 collected while outputs existed, it is
            // the no-space text. With nothing there at all, the message is empty.
            case COLLECT_ALL -> {
                boolean hadOutputs = tile.hasBlacksmithOutput();
                int collected = tile.collectBlacksmithOutputs(player);
                boolean remaining = tile.hasBlacksmithOutput();
                String message;
                if (collected > 0 && remaining) {
                    message = "Collected " + collected + (collected == 1 ? " item. " : " items. ")
                        + "Inventory full; remaining items are still at the Blacksmith.";
                } else if (collected > 0) {
                    message = "Finished items collected.";
                } else if (hadOutputs) {
                    message = "Not enough inventory space. Finished items are still at the Blacksmith.";
                } else {
                    message = "";
                }
                PacketBlacksmithState.send(player, tile, false, message);
            }
            case CANCEL -> {
                boolean canceled = tile.cancelBlacksmithOrder(player, msg.orderId);
                PacketBlacksmithState.send(player, tile, false, canceled
                    ? "Queued order canceled."
                    : "Unable to cancel that order.");
            }
        }
        ctx.get().setPacketHandled(true);
    }
}
