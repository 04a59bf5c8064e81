/*
 * Sends the tutorial definitions, a map from tutorial id to a JSON string, from the server to a
 * client and installs them in TutorialRegistry. The wire format is a count followed by id and JSON
 * pairs. decode accepts at most 512 entries, with ids up to 128 characters. handle applies the map
 * only when there is no sending player.
 */
package mod.cyan.digimobs.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import mod.cyan.digimobs.client.gui.fieldguide.TutorialRegistry;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public final class PacketSyncTutorialData {

    /**
     * decode throws for any count above this, before the map is created.
     */
    private static final int MAX_TUTORIALS = 512;
    private static final int MAX_ID_LENGTH = 128;
    private static final int MAX_JSON_LENGTH = 32767;
    private final Map<String, String> tutorials;

    private PacketSyncTutorialData(Map<String, String> tutorials) {
        // Map.copyOf takes an immutable snapshot, so later changes to the caller's map do not
        // reach encode or the registry; a null id or JSON value throws NullPointerException here.
        this.tutorials = Map.copyOf(tutorials);
    }

    public static PacketSyncTutorialData of(Map<String, String> tutorials) {
        return new PacketSyncTutorialData(tutorials);
    }

    public static void encode(PacketSyncTutorialData msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.tutorials.size());
        for (Map.Entry<String, String> entry : msg.tutorials.entrySet()) {
            buf.m_130072_(entry.getKey(), MAX_ID_LENGTH);
            buf.m_130072_(entry.getValue(), MAX_JSON_LENGTH);
        }
    }

    public static PacketSyncTutorialData decode(FriendlyByteBuf buf) {
        // The count is read first, as encode wrote it; a negative value also fails the check
        // below.
        int size = buf.m_130242_();
        if (size < 0 || size > MAX_TUTORIALS) {
            throw new IllegalArgumentException("Invalid tutorial sync size: " + size);
        }

        Map<String, String> tutorials = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            // If an id repeats in the stream, the last JSON wins before the map is copied.
            tutorials.put(buf.m_130136_(MAX_ID_LENGTH), buf.m_130136_(MAX_JSON_LENGTH));
        }
        return new PacketSyncTutorialData(tutorials);
    }

    public static void handle(PacketSyncTutorialData msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Only packets from the server, which have a null sender, replace the registry; the packet
        // is marked handled either way.
        if (ctx.getSender() == null) {
            TutorialRegistry.replaceFromNetwork(msg.tutorials);
        }
        ctx.setPacketHandled(true);
    }
}
