/*
 * Server-to-client snapshot of a researcher workplace: position, town prosperity, worker level and
 * weight, workplace flags, unlocked research ids, the current queue, an optional project catalog
 * and a feedback message. send collects these from the tile and its TownRecord after refreshing
 * workplace validity. encode writes the fixed fields and then three count-prefixed collections;
 * decode reads them in the same order and caps each count. handle passes the result to
 * ClientNpcScreens on the client.
 */
package mod.cyan.digimobs.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import mod.cyan.digimobs.block.town.TownJobTile;
import mod.cyan.digimobs.block.town.TownRecord;
import mod.cyan.digimobs.block.town.TownSavedData;
import mod.cyan.digimobs.block.town.TownVPetUtil;
import mod.cyan.digimobs.block.town.blacksmith.ResearchProjects;
import mod.cyan.digimobs.block.town.blacksmith.ResearchWorkOrder;
import mod.cyan.digimobs.entities.npc.ClientNpcScreens;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record PacketResearchState(BlockPos pos, boolean open, long prosperity,
                                  int workerLevel, int workerWeight, int workplaceFlags,
                                  List<ResourceLocation> unlocked,
                                  List<Queued> queue,
                                  Map<ResourceLocation, String> catalog,
                                  String message) {
    /**
     * One queue entry; progress and required are taken from the order's progressTicks and
     * requiredTicks.
     */
    public record Queued(int orderId, ResourceLocation projectId, int progress, int required) {}

    /**
     * The lists and map pass through List.copyOf and Map.copyOf, which return unmodifiable copies
     * and throw on null elements; a null message becomes the empty string.
     */
    public PacketResearchState {
        pos = pos.m_7949_();
        unlocked = List.copyOf(unlocked);
        queue = List.copyOf(queue);
        catalog = Map.copyOf(catalog);
        message = message == null ? "" : message;
    }

    public static void send(ServerPlayer player, TownJobTile tile, boolean open, String message) {
        // The same researcher and canPlayerUse checks as in PacketResearchAction apply, and a
        // failure sends nothing.
        if (player == null || tile == null || !tile.isResearcher() || !tile.canPlayerUse(player)) return;
        // Refreshed first so that getWorkplaceFlags below reports the current state.
        tile.refreshWorkplaceValidity();
        TownRecord town = TownSavedData.get(player.m_284548_()).getTown(tile.getTownId());
        // No town record for the tile's town id means no packet is sent.
        if (town == null) return;
        List<Queued> queue = new ArrayList<>();
        for (ResearchWorkOrder.QueueView view : tile.getResearchQueue()) {
            queue.add(new Queued(view.orderId(), view.projectId(), view.progressTicks(), view.requiredTicks()));
        }

        // The catalog is filled only when open is true, so routine updates after an action stay
        // small.
        NewDigimonNetwork.sendToPlayer(player, new PacketResearchState(
                tile.m_58899_(),
                open,
                town.getProsperity(),
                TownVPetUtil.getLevel(tile.getWorkerVPet()),
                TownVPetUtil.getWeight(tile.getWorkerVPet()),
                tile.getWorkplaceFlags(),
                new ArrayList<>(town.getResearch()),
                queue,
                open ? ResearchProjects.getSyncData() : Map.of(),
                message
        ));
    }

    public static void encode(PacketResearchState state, FriendlyByteBuf buffer) {
        buffer.m_130064_(state.pos);
        buffer.writeBoolean(state.open);
        buffer.writeLong(state.prosperity);
        buffer.m_130130_(state.workerLevel);
        buffer.m_130130_(state.workerWeight);
        buffer.m_130130_(state.workplaceFlags);
        // Each collection is prefixed by its size so decode can bound and preallocate it.
        buffer.m_130130_(state.unlocked.size());
        for (ResourceLocation id : state.unlocked) {
            buffer.m_130085_(id);
        }
        buffer.m_130130_(state.queue.size());
        for (Queued order : state.queue) {
            buffer.m_130130_(order.orderId);
            buffer.m_130085_(order.projectId);
            buffer.m_130130_(order.progress);
            buffer.m_130130_(order.required);
        }
        buffer.m_130130_(state.catalog.size());
        state.catalog.forEach((id, json) -> {
            buffer.m_130085_(id);
            // Each catalog string uses an 8192 limit here and in decode, and the message uses 512
            // on both sides; the two sides must agree.
            buffer.m_130072_(json, 8192);
        });
        buffer.m_130072_(state.message, 512);
    }

    public static PacketResearchState decode(FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        boolean open = buffer.readBoolean();
        long prosperity = buffer.readLong();
        int level = buffer.m_130242_();
        int weight = buffer.m_130242_();
        int flags = buffer.m_130242_();
        int unlockedCount = buffer.m_130242_();
        // Counts are checked before any allocation; an out-of-range count throws
        // IllegalArgumentException and the packet is rejected.
        if (unlockedCount < 0 || unlockedCount > 4096) {
            throw new IllegalArgumentException("Research unlock list too large");
        }
        List<ResourceLocation> unlocked = new ArrayList<>(unlockedCount);
        for (int i = 0; i < unlockedCount; i++) {
            unlocked.add(buffer.m_130281_());
        }
        int queueCount = buffer.m_130242_();
        // At most 4 queue entries are accepted, so a server queue longer than 4 would make the
        // client fail to decode. Example: a count of 5 throws here.
        if (queueCount < 0 || queueCount > 4) {
            throw new IllegalArgumentException("Research queue too large");
        }
        List<Queued> queue = new ArrayList<>(queueCount);
        for (int i = 0; i < queueCount; i++) {
            queue.add(new Queued(buffer.m_130242_(), buffer.m_130281_(), buffer.m_130242_(), buffer.m_130242_()));
        }
        int catalogCount = buffer.m_130242_();
        if (catalogCount < 0 || catalogCount > 256) {
            throw new IllegalArgumentException("Research catalog too large");
        }
        // The order of entries is not kept, since the constructor copies the map again with
        // Map.copyOf, whose iteration order is unspecified.
        Map<ResourceLocation, String> catalog = new HashMap<>();
        for (int i = 0; i < catalogCount; i++) {
            catalog.put(buffer.m_130281_(), buffer.m_130136_(8192));
        }
        return new PacketResearchState(pos, open, prosperity, level, weight, flags, unlocked, queue,
                catalog, buffer.m_130136_(512));
    }

    public static void handle(PacketResearchState state, Supplier<NetworkEvent.Context> context) {
        // DistExecutor keeps the ClientNpcScreens call on the client dist only.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientNpcScreens.handleResearch(state)));
        context.get().setPacketHandled(true);
    }
}
