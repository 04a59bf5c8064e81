/*
 * Moves the NPC price table as three parallel arrays plus a version number. of flattens a price
 * map into ids, buy and sell arrays at matching indices, and encode writes a count followed by
 * (id, buy, sell) triples. decode reads them back the same way, and handle rebuilds a map on the
 * queued work and passes it with the version to NPCPriceDatabase.applyFromNetwork.
 */
package mod.cyan.digimobs.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import mod.cyan.digimobs.entities.npc.NPCPriceDatabase;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public final class PacketSyncNpcPrices {
    private final int version;
    /**
     * ids, buy and sell share one index per entry and must have equal lengths; encode loops by
     * ids.length alone.
     */
    private final ResourceLocation[] ids;
    private final int[] buy;
    private final int[] sell;

    public PacketSyncNpcPrices(int version, ResourceLocation[] ids, int[] buy, int[] sell) {
        this.version = version;
        this.ids = ids;
        this.buy = buy;
        this.sell = sell;
    }

    /**
     * Index i advances once per map entry, so all three arrays follow the map's iteration order.
     */
    public static PacketSyncNpcPrices of(int version, java.util.Map<ResourceLocation, NPCPriceDatabase.Price> prices) {
        int size = prices.size();
        ResourceLocation[] ids = new ResourceLocation[size];
        int[] buy = new int[size];
        int[] sell = new int[size];
        int i = 0;
        for (java.util.Map.Entry<ResourceLocation, NPCPriceDatabase.Price> e : prices.entrySet()) {
            ids[i] = e.getKey();
            NPCPriceDatabase.Price p = e.getValue();
            buy[i] = p.buy;
            sell[i] = p.sell;
            i++;
        }
        return new PacketSyncNpcPrices(version, ids, buy, sell);
    }

    public static void encode(PacketSyncNpcPrices msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.version);
        buf.m_130130_(msg.ids.length);
        for (int i = 0; i < msg.ids.length; i++) {
            buf.m_130085_(msg.ids[i]);
            buf.m_130130_(msg.buy[i]);
            buf.m_130130_(msg.sell[i]);
        }
    }

    public static PacketSyncNpcPrices decode(FriendlyByteBuf buf) {
        int version = buf.m_130242_();
        // All three arrays are allocated from this single count.
        int size = buf.m_130242_();
        ResourceLocation[] ids = new ResourceLocation[size];
        int[] buy = new int[size];
        int[] sell = new int[size];
        for (int i = 0; i < size; i++) {
            ids[i] = buf.m_130281_();
            buy[i] = buf.m_130242_();
            sell[i] = buf.m_130242_();
        }
        return new PacketSyncNpcPrices(version, ids, buy, sell);
    }

    public static void handle(PacketSyncNpcPrices msg, java.util.function.Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            int size = msg.ids.length;
            // Capacity size/0.75+1 keeps the map within the default load factor, with 16 as a
            // floor; e.g. 100 prices give (int)133.33+1 = 134.
            java.util.Map<ResourceLocation, NPCPriceDatabase.Price> map = new java.util.HashMap<>(Math.max(16, (int)(size / 0.75f) + 1));
            for (int i = 0; i < size; i++) {
                // A repeated id keeps the later price.
                map.put(msg.ids[i], new NPCPriceDatabase.Price(msg.buy[i], msg.sell[i]));
            }
            NPCPriceDatabase.applyFromNetwork(msg.version, map);
        });
        ctx.get().setPacketHandled(true);
    }
}
