/*
 * A debug message from the server to tracking clients, with static encode, decode and handle. Five
 * fields travel in a fixed order: an int id, three strings capped at 64 characters, and a double.
 * The client handler only logs them through Digimobs.LOGGER at info level and changes no game
 * state.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import mod.cyan.digimobs.Digimobs;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * A Digimon's brain state (mood, behaviour, temperament, stress), sent to the clients tracking it
 * while Digimobs.DEBUG is on. The client writes it to its log.
 */
public class PacketSyncBrainDebug {

    /**
     * The entity's network id is logged as is; the client never looks it up as an entity.
     */
    private final int entityId;
    private final String mood;
    private final String behaviorState;
    private final String temperament;
    private final double stress;

    public PacketSyncBrainDebug(int entityId, String mood, String behaviorState, String temperament, double stress) {
        this.entityId = entityId;
        this.mood = mood;
        this.behaviorState = behaviorState;
        this.temperament = temperament;
        this.stress = stress;
    }

    public static void encode(PacketSyncBrainDebug msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        // Each string is capped at 64 characters in both directions, so a longer value fails to
        // encode.
        buf.m_130072_(msg.mood, 64);
        buf.m_130072_(msg.behaviorState, 64);
        buf.m_130072_(msg.temperament, 64);
        buf.writeDouble(msg.stress);
    }

    public static PacketSyncBrainDebug decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the reads follow the write order: id, mood,
        // behaviour, temperament, stress.
        return new PacketSyncBrainDebug(buf.readInt(), buf.m_130136_(64), buf.m_130136_(64), buf.m_130136_(64), buf.readDouble());
    }

    public static void handle(PacketSyncBrainDebug msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // A copy that arrives on the server is only marked handled.
        if (context.getDirection().getReceptionSide().isClient()) {
            Digimobs.LOGGER.info("[BrainDebug] entity {}: mood={} behaviour={} temperament={} stress={}",
                    msg.entityId, msg.mood, msg.behaviorState, msg.temperament, msg.stress);
        }
        context.setPacketHandled(true);
    }
}
