/*
 * Carries part of the field guide map from server to client, using static encode, decode and
 * handle. A full sync is a run of these messages: the chunk with first set clears
 * FieldGuideDatabase's map before adding its entries, and later chunks only add or overwrite. Each
 * entry is a species id and its JSON text, which the client parses back into a JsonObject.
 */
package mod.cyan.digimobs.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import mod.cyan.digimobs.entities.FieldGuideDatabase;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * One chunk of the server's field guide (species id to its JSON) for the client. The first chunk
 * of a sync clears the client's field guide before its entries go in.
 */
public class PacketSyncJsonData {

    private static final int MAX_ID_LENGTH = 256;
    /**
     * This caps the characters of one entry's JSON string on both write and read, so an entry
     * longer than this cannot be sent.
     */
    private static final int MAX_JSON_LENGTH = 262144;

    private final boolean first;
    private final Map<String, JsonObject> data;

    public PacketSyncJsonData(boolean first, Map<String, JsonObject> data) {
        this.first = first;
        this.data = data;
    }

    public static void encode(PacketSyncJsonData msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.first);
        // The count comes before the pairs so decode knows how many to read; an empty map sends 0
        // and decodes to an empty map.
        buf.m_130130_(msg.data.size());
        for (Map.Entry<String, JsonObject> entry : msg.data.entrySet()) {
            buf.m_130072_(entry.getKey(), MAX_ID_LENGTH);
            buf.m_130072_(entry.getValue().toString(), MAX_JSON_LENGTH);
        }
    }

    public static PacketSyncJsonData decode(FriendlyByteBuf buf) {
        boolean first = buf.readBoolean();
        int size = buf.m_130242_();
        Map<String, JsonObject> data = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String id = buf.m_130136_(MAX_ID_LENGTH);
            // Each value must parse as a JSON object; getAsJsonObject throws otherwise, and the
            // decode fails.
            data.put(id, JsonParser.parseString(buf.m_130136_(MAX_JSON_LENGTH)).getAsJsonObject());
        }
        return new PacketSyncJsonData(first, data);
    }

    /** Runs on the network thread, so the field guide is changed on the main thread; clients only. */
    public static void handle(PacketSyncJsonData msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        if (context.getDirection().getReceptionSide().isClient()) {
            context.enqueueWork(() -> {
                // Clearing and refilling happen in one queued task, so the main thread never sees
                // the map emptied by the first chunk without that chunk's entries.
                if (msg.first) {
                    FieldGuideDatabase.getData().clear();
                }
                // Entries go into a map, so an id that appears again replaces the earlier value
                // instead of adding a second one.
                FieldGuideDatabase.getData().putAll(msg.data);
            });
        }
        context.setPacketHandled(true);
    }
}
