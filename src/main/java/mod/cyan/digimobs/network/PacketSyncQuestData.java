/*
 * Carries the quest table, a map from quest id to a JSON string, from the server to a client and
 * installs it there. encode writes the entry count and then each id and JSON pair. decode reads
 * them back into a new map and rejects counts outside 0 to 4096. handle replaces the client's
 * QuestDatabase contents with the received map, but only when the packet has no sending player.
 */
package mod.cyan.digimobs.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import mod.cyan.digimobs.quests.QuestDatabase;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public final class PacketSyncQuestData {

    /**
     * Upper bound that decode checks before sizing the HashMap, so a count of 5000 throws before
     * anything is allocated.
     */
    private static final int MAX_QUESTS = 4096;
    private static final int MAX_ID_LENGTH = 256;
    /**
     * encode and decode share the same caps, so any string that encode writes can be read back by
     * decode.
     */
    private static final int MAX_JSON_LENGTH = 32767;
    private final Map<String, String> quests;

    private PacketSyncQuestData(Map<String, String> quests) {
        this.quests = quests;
    }

    public static PacketSyncQuestData of(Map<String, String> quests) {
        return new PacketSyncQuestData(quests);
    }

    public static void encode(PacketSyncQuestData msg, FriendlyByteBuf buf) {
        // The count goes first so that decode knows how many id and JSON pairs follow.
        buf.m_130130_(msg.quests.size());
        for (Map.Entry<String, String> entry : msg.quests.entrySet()) {
            buf.m_130072_(entry.getKey(), MAX_ID_LENGTH);
            buf.m_130072_(entry.getValue(), MAX_JSON_LENGTH);
        }
    }

    public static PacketSyncQuestData decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        if (size < 0 || size > MAX_QUESTS) {
            throw new IllegalArgumentException("Invalid quest sync size: " + size);
        }
        Map<String, String> quests = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            // The key is read before the value, matching the write order in encode; if an id
            // repeats in the stream, the later JSON wins.
            quests.put(buf.m_130136_(MAX_ID_LENGTH), buf.m_130136_(MAX_JSON_LENGTH));
        }
        return new PacketSyncQuestData(quests);
    }

    public static void handle(PacketSyncQuestData msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // A null sender means the packet came from the server; a copy sent by a client is ignored
        // but still marked handled.
        if (ctx.getSender() == null) {
            QuestDatabase.replaceFromNetwork(msg.quests);
        }
        ctx.setPacketHandled(true);
    }
}
