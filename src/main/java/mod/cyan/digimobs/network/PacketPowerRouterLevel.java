/*
 * Client-to-server request that sets the spawn level of a PowerRouterTile. It carries a block
 * position and a level index, written as a position and then a single byte, and read back in that
 * same order. On the server, handle applies the index through setSpawnLevel only after several
 * checks pass: the sender is present, the index is in 0..5, the 64.0 distance test passes, and
 * either held stack's m_41720_ is a DigiviceItem. Every path marks the packet handled.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import mod.cyan.digimobs.block.powerrouter.PowerRouterTile;
import mod.cyan.digimobs.item.DigiviceItem;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class PacketPowerRouterLevel {
    private final BlockPos pos;
    private final int levelIndex;

    public PacketPowerRouterLevel(BlockPos pos, int levelIndex) {
        this.pos = pos;
        this.levelIndex = levelIndex;
    }

    public static void encode(PacketPowerRouterLevel msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        // The index goes out as one byte, so a value outside -128..127 wraps; decode reads it back
        // as a signed byte, and handle rejects anything outside 0..5.
        buf.writeByte(msg.levelIndex);
    }

    public static PacketPowerRouterLevel decode(FriendlyByteBuf buf) {
        return new PacketPowerRouterLevel(buf.m_130135_(), buf.readByte());
    }

    public static void handle(PacketPowerRouterLevel msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        // A null sender or an out-of-range index falls through to the final setPacketHandled with
        // no effect; for example, index 6 changes nothing.
        if (player != null && msg.levelIndex >= 0 && msg.levelIndex <= 5) {
            // The three coordinates of pos are offset by 0.5 before m_20275_, and a result above
            // 64.0 ends the request early.
            if (player.m_20275_(msg.pos.m_123341_() + 0.5, msg.pos.m_123342_() + 0.5, msg.pos.m_123343_() + 0.5) > 64.0) {
                ctx.setPacketHandled(true);
                return;
            }
            if (!(player.m_21205_().m_41720_() instanceof DigiviceItem) && !(player.m_21206_().m_41720_() instanceof DigiviceItem)) {
                ctx.setPacketHandled(true);
                return;
            }
            // If no PowerRouterTile sits at pos, nothing changes, but the packet is still marked
            // handled below.
            BlockEntity blockEntity = player.m_9236_().m_7702_(msg.pos);
            if (blockEntity instanceof PowerRouterTile router) {
                router.setSpawnLevel(msg.levelIndex);
            }
            ctx.setPacketHandled(true);
            return;
        }
        ctx.setPacketHandled(true);
    }
}
