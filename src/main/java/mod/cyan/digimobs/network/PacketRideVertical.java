/*
 * A client-to-server input message with static encode, decode and handle. The handler passes the
 * value and HOLD_TICKS to setRideVertical, but only on the DigimonEntity the sender rides.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The rider's vertical input (+1 up, -1 down), sent each client tick while the key is held. The
 * server hands it to the Digimon the sender rides; its countdown clears the input a few ticks after
 * the last message.
 */
public final class PacketRideVertical {

    /**
     * This value is given to setRideVertical with every accepted message, so while the client
     * keeps resending each tick the input stays set.
     */
    private static final int HOLD_TICKS = 2;

    private final int vertical;

    public PacketRideVertical(int vertical) {
        this.vertical = vertical;
    }

    public static void encode(PacketRideVertical msg, FriendlyByteBuf buf) {
        // Only one byte is written. For example, 200 is read back as -56, which signum in handle
        // still turns into -1.
        buf.writeByte(msg.vertical);
    }

    public static PacketRideVertical decode(FriendlyByteBuf buf) {
        return new PacketRideVertical(buf.readByte());
    }

    public static void handle(PacketRideVertical msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        // Only the controlling rider steers, and only with +1, 0 or -1.
        if (player != null && player.m_20202_() instanceof DigimonEntity digimon && digimon.m_6688_() == player) {
            // Any nonzero value collapses to its sign; for example, 5 becomes 1 and -3 becomes -1.
            digimon.setRideVertical(Integer.signum(msg.vertical), HOLD_TICKS);
        }
        ctx.setPacketHandled(true);
    }
}
