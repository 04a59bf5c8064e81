/*
 * Transfers the equipment table keyed by ResourceLocation and replaces EquipmentDatabase's client
 * data with it. encode writes the entry count and, for each entry, its map key, file id, item id,
 * slot string and stat name/value pairs. decode reads that order back into fresh HashMaps, and
 * handle queues replaceClientData before marking the packet handled.
 */
package mod.cyan.digimobs.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import mod.cyan.digimobs.item.EquipmentDatabase;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public class PacketSyncEquipmentData {
    /**
     * Kept by reference, so changes to the caller's map before encoding show up in what is sent.
     */
    private final Map<ResourceLocation, EquipmentDatabase.EquipmentEntry> entries;

    public PacketSyncEquipmentData(Map<ResourceLocation, EquipmentDatabase.EquipmentEntry> entries) {
        this.entries = entries;
    }

    public static PacketSyncEquipmentData of(Map<ResourceLocation, EquipmentDatabase.EquipmentEntry> entries) {
        return new PacketSyncEquipmentData(entries);
    }

    public static void encode(PacketSyncEquipmentData packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entries.size());
        for (Map.Entry<ResourceLocation, EquipmentDatabase.EquipmentEntry> mapEntry : packet.entries.entrySet()) {
            EquipmentDatabase.EquipmentEntry entry = mapEntry.getValue();
            buf.m_130085_(mapEntry.getKey());
            buf.m_130085_(entry.fileId());
            buf.m_130085_(entry.itemId());
            buf.m_130070_(entry.slot());
            // Each stat map is prefixed by its own count so decode knows how many name/value pairs
            // follow.
            buf.m_130130_(entry.stats().size());
            for (Map.Entry<String, Double> stat : entry.stats().entrySet()) {
                buf.m_130070_(stat.getKey());
                buf.writeDouble(stat.getValue());
            }
        }
    }

    public static PacketSyncEquipmentData decode(FriendlyByteBuf buf) {
        int entryCount = buf.m_130242_();
        // Sized from the sent count; if a key repeats, the last entry read replaces the earlier
        // one.
        Map<ResourceLocation, EquipmentDatabase.EquipmentEntry> entries = new HashMap<>(entryCount);
        for (int i = 0; i < entryCount; i++) {
            ResourceLocation mapKey = buf.m_130281_();
            ResourceLocation fileId = buf.m_130281_();
            ResourceLocation itemId = buf.m_130281_();
            String slot = buf.m_130277_();
            int statCount = buf.m_130242_();
            Map<String, Double> stats = new HashMap<>(statCount);
            for (int statIndex = 0; statIndex < statCount; statIndex++) {
                String statName = buf.m_130277_();
                double statValue = buf.readDouble();
                stats.put(statName, statValue);
            }
            entries.put(mapKey, new EquipmentDatabase.EquipmentEntry(fileId, itemId, slot, stats));
        }
        return new PacketSyncEquipmentData(entries);
    }

    public static void handle(PacketSyncEquipmentData packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The decoded map built here is handed over as-is on the queued work.
        context.enqueueWork(() -> EquipmentDatabase.replaceClientData(packet.entries));
        context.setPacketHandled(true);
    }
}
