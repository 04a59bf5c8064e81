/*
 * Unlike the Packet subclasses, this message uses static encode, decode and handle methods and
 * travels through NewDigimonNetwork. Server code calls sendTamedLog or sendEnemyLog, both of which
 * go through send. The client handler passes the text and side on to DigimonCombatLog.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import mod.cyan.digimobs.client.gui.overlay.DigimonCombatLog;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * A line of a battle's log for a Digimon's owner: what happened to the owner's own side (TAMED)
 * or what the owner's Digimon did to the other side (ENEMY). The client keeps it in the combat
 * log the HUD draws.
 */
public class PacketCombatLog {

    public enum LogSide { TAMED, ENEMY }

    /**
     * Both encode and decode pass this cap, so text longer than it cannot be written or read; the
     * two must keep the same value.
     */
    private static final int MAX_LENGTH = 1024;

    private final String message;
    private final LogSide side;

    public PacketCombatLog(String message, LogSide side) {
        this.message = message;
        this.side = side;
    }

    public static void sendTamedLog(ServerPlayer player, String message) {
        send(player, message, LogSide.TAMED);
    }

    public static void sendEnemyLog(ServerPlayer player, String message) {
        send(player, message, LogSide.ENEMY);
    }

    public static void send(ServerPlayer player, String message, LogSide side) {
        // A null player, null text or empty text is dropped silently, so callers may pass text
        // without checking it first.
        if (player == null || message == null || message.isEmpty()) return;
        NewDigimonNetwork.sendToPlayer(player, new PacketCombatLog(message, side));
    }

    public static void encode(PacketCombatLog msg, FriendlyByteBuf buf) {
        // The side is written before the text, and decode reads them back in that same order.
        buf.m_130068_(msg.side);
        buf.m_130072_(msg.message, MAX_LENGTH);
    }

    public static PacketCombatLog decode(FriendlyByteBuf buf) {
        LogSide side = buf.m_130066_(LogSide.class);
        return new PacketCombatLog(buf.m_130136_(MAX_LENGTH), side);
    }

    public static void handle(PacketCombatLog msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        if (context.getDirection().getReceptionSide().isClient()) {
            // enqueueWork moves the combat log update onto the main thread. A copy received on the
            // server is only marked handled.
            context.enqueueWork(() -> DigimonCombatLog.add(msg.message, msg.side));
        }
        context.setPacketHandled(true);
    }
}
