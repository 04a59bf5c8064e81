/*
 * Carries farmer workplace traffic in both directions over NewDigimonNetwork.CHANNEL. The client
 * helpers build a request that holds an action, a block position, an optional crop or project id
 * and a number. The server handler checks the block entity, runs the action on the TownJobTile,
 * and answers with sendState. A STATE packet carries a snapshot of the town and farmer job:
 * prosperity, worker level and weight, fields, order queue, stored outputs, unlock flags and, when
 * the screen opens, the catalog. The client passes that snapshot to ClientNpcScreens, and encode
 * and decode must agree field for field on both branches.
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
import mod.cyan.digimobs.block.town.blacksmith.FarmerCatalog;
import mod.cyan.digimobs.block.town.blacksmith.FarmerJob;
import mod.cyan.digimobs.entities.npc.ClientNpcScreens;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class PacketFarmer {
    /**
     * Every value except STATE is a client request; STATE is only ever the server's reply.
     */
    public enum Action {
        REFRESH, SCAN, DEPOSIT, CLEAR_FIELDS, RETURN_SEEDS, QUEUE, CANCEL, COLLECT, STATE
    }

    private final Action action;
    private final BlockPos pos;
    /**
     * Request fields: requested is a crop or project id, or null for actions that need none, and
     * number is the order id used by CANCEL.
     */
    private ResourceLocation requested;
    private int number;

    /**
     * The fields from here down are filled only for STATE packets; on request packets they keep
     * these empty defaults.
     */
    private boolean open;
    private String message = "";
    private boolean valid;
    private boolean canWork;
    private long prosperity;
    private int level;
    private int weight;
    private int assigned;
    private Map<ResourceLocation, String> catalog = Map.of();
    private Map<ResourceLocation, Boolean> unlocked = Map.of();
    private List<FarmerJob.FieldView> fields = List.of();
    private List<FarmerJob.OrderView> queue = List.of();
    private List<ItemStack> outputs = List.of();

    private PacketFarmer(Action action, BlockPos pos) {
        this.action = action;
        this.pos = pos.m_7949_();
    }

    public BlockPos pos() { return pos; }
    public boolean open() { return open; }
    public String message() { return message; }
    public boolean valid() { return valid; }
    public boolean canWork() { return canWork; }
    public long prosperity() { return prosperity; }
    public int level() { return level; }
    public int weight() { return weight; }
    public int assigned() { return assigned; }
    public List<FarmerJob.FieldView> fields() { return fields; }
    public List<FarmerJob.OrderView> queue() { return queue; }
    public List<ItemStack> outputs() { return outputs; }
    public Map<ResourceLocation, String> catalog() { return catalog; }
    /**
     * Ids missing from the map count as locked.
     */
    public boolean unlocked(ResourceLocation id) { return unlocked.getOrDefault(id, false); }

    /**
     * All client helpers go through here, and number is 0 except for cancel.
     */
    private static void request(Action action, BlockPos pos, ResourceLocation id, int number) {
        PacketFarmer packet = new PacketFarmer(action, pos);
        packet.requested = id; packet.number = number;
        NewDigimonNetwork.CHANNEL.sendToServer(packet);
    }
    public static void refresh(BlockPos pos) { request(Action.REFRESH, pos, null, 0); }
    public static void scan(BlockPos pos, ResourceLocation crop) { request(Action.SCAN, pos, crop, 0); }
    public static void deposit(BlockPos pos, ResourceLocation crop) { request(Action.DEPOSIT, pos, crop, 0); }
    public static void clearFields(BlockPos pos) { request(Action.CLEAR_FIELDS, pos, null, 0); }
    public static void returnSeeds(BlockPos pos) { request(Action.RETURN_SEEDS, pos, null, 0); }
    public static void queue(BlockPos pos, ResourceLocation project) { request(Action.QUEUE, pos, project, 0); }
    public static void cancel(BlockPos pos, int orderId) { request(Action.CANCEL, pos, null, orderId); }
    public static void collect(BlockPos pos) { request(Action.COLLECT, pos, null, 0); }

    /**
     * Sends nothing unless the tile is a farmer the player may use and its town record exists, so
     * the client screen stays as it was in those cases.
     */
    public static void sendState(ServerPlayer player, TownJobTile be, boolean open, String message) {
        if (player == null || be == null || !be.isFarmer() || !be.canPlayerUse(player)) return;
        TownRecord town = TownSavedData.get(player.m_284548_()).getTown(be.getTownId());
        if (town == null) return;
        PacketFarmer packet = new PacketFarmer(Action.STATE, be.m_58899_());
        packet.open = open; packet.message = message == null ? "" : message;
        // level is set here before the unlock loop below, which reads it.
        packet.prosperity = town.getProsperity(); packet.level = TownVPetUtil.getLevel(be.getWorkerVPet());
        packet.weight = TownVPetUtil.getWeight(be.getWorkerVPet()); packet.valid = be.isWorkplaceValid();
        packet.canWork = be.canWork(); packet.assigned = be.farmer().assignedCount();
        packet.fields = be.farmer().fieldView(player.m_284548_());
        packet.queue = be.farmer().queueView(); packet.outputs = be.farmer().outputView();
        // the full catalog is only sent when the screen opens
        if (open) packet.catalog = FarmerCatalog.syncData();
        // Unlock flags cover every server catalog entry on each snapshot and are evaluated against
        // the town and the worker level, so locks update even when the catalog text is not resent.
        Map<ResourceLocation, Boolean> status = new HashMap<>();
        for (FarmerCatalog.Entry entry : FarmerCatalog.allServer())
            status.put(entry.id(), entry.unlocked(town, packet.level));
        packet.unlocked = Map.copyOf(status);
        NewDigimonNetwork.sendToPlayer(player, packet);
    }

    /**
     * Request packets end after the optional id and the number; STATE packets skip those and write
     * the snapshot instead, with each collection prefixed by its size.
     */
    public static void encode(PacketFarmer packet, FriendlyByteBuf out) {
        out.m_130068_(packet.action); out.m_130064_(packet.pos);
        if (packet.action != Action.STATE) {
            out.writeBoolean(packet.requested != null);
            if (packet.requested != null) out.m_130085_(packet.requested);
            out.m_130130_(packet.number); return;
        }
        // The limits of 256 and 16384 passed for these strings match the ones decode reads them
        // with.
        out.writeBoolean(packet.open); out.m_130072_(packet.message, 256); out.writeBoolean(packet.valid);
        out.writeBoolean(packet.canWork); out.writeLong(packet.prosperity); out.m_130130_(packet.level);
        out.m_130130_(packet.weight); out.m_130130_(packet.assigned); out.m_130130_(packet.catalog.size());
        for (Map.Entry<ResourceLocation, String> entry : packet.catalog.entrySet()) {
            out.m_130085_(entry.getKey()); out.m_130072_(entry.getValue(), 16_384);
        }
        out.m_130130_(packet.unlocked.size());
        for (Map.Entry<ResourceLocation, Boolean> entry : packet.unlocked.entrySet()) {
            out.m_130085_(entry.getKey()); out.writeBoolean(entry.getValue());
        }
        out.m_130130_(packet.fields.size());
        for (FarmerJob.FieldView field : packet.fields) {
            out.m_130085_(field.cropId()); out.m_130130_(field.assigned());
            out.m_130130_(field.planted()); out.m_130130_(field.mature()); out.m_130130_(field.seeds());
        }
        out.m_130130_(packet.queue.size());
        for (FarmerJob.OrderView order : packet.queue) {
            out.m_130130_(order.id()); out.m_130085_(order.idKey());
            out.m_130055_(order.output()); out.m_130130_(order.progress());
            out.m_130130_(order.required());
        }
        out.m_130130_(packet.outputs.size());
        for (ItemStack stored : packet.outputs) out.m_130055_(stored);
    }

    /**
     * Reads the action and position first, then branches on STATE exactly as encode does.
     */
    public static PacketFarmer decode(FriendlyByteBuf in) {
        PacketFarmer packet = new PacketFarmer(in.m_130066_(Action.class), in.m_130135_());
        if (packet.action != Action.STATE) {
            if (in.readBoolean()) packet.requested = in.m_130281_();
            packet.number = in.m_130242_(); return packet;
        }
        packet.open = in.readBoolean(); packet.message = in.m_130136_(256); packet.valid = in.readBoolean();
        packet.canWork = in.readBoolean(); packet.prosperity = in.readLong(); packet.level = in.m_130242_();
        packet.weight = in.m_130242_(); packet.assigned = in.m_130242_();
        // Each count passes through bounded before anything is allocated, so a claimed 500 catalog
        // entries throws instead of building a large map. The limits are 128 for the catalog,
        // unlock and field lists, 8 for the queue and 16 for outputs, so a snapshot over these
        // sizes cannot be decoded.
        int files = bounded(in.m_130242_(), 128); Map<ResourceLocation, String> raw = new HashMap<>();
        for (int i = 0; i < files; i++) raw.put(in.m_130281_(), in.m_130136_(16_384));
        packet.catalog = Map.copyOf(raw);
        int entries = bounded(in.m_130242_(), 128); Map<ResourceLocation, Boolean> unlocked = new HashMap<>();
        for (int i = 0; i < entries; i++) unlocked.put(in.m_130281_(), in.readBoolean());
        packet.unlocked = Map.copyOf(unlocked);
        int fieldCount = bounded(in.m_130242_(), 128); List<FarmerJob.FieldView> fields = new ArrayList<>(fieldCount);
        // Java evaluates the arguments left to right, which matches encode's order: crop id,
        // assigned, planted, mature, seeds.
        for (int i = 0; i < fieldCount; i++) fields.add(new FarmerJob.FieldView(in.m_130281_(),
                in.m_130242_(), in.m_130242_(), in.m_130242_(), in.m_130242_()));
        packet.fields = List.copyOf(fields);
        int count = bounded(in.m_130242_(), 8); List<FarmerJob.OrderView> queue = new ArrayList<>(count);
        // Same left-to-right reliance here: id, key, output stack, progress, required.
        for (int i = 0; i < count; i++) queue.add(new FarmerJob.OrderView(in.m_130242_(), in.m_130281_(),
                in.m_130267_(), in.m_130242_(), in.m_130242_()));
        packet.queue = List.copyOf(queue);
        int stored = bounded(in.m_130242_(), 16); List<ItemStack> output = new ArrayList<>(stored);
        for (int i = 0; i < stored; i++) output.add(in.m_130267_());
        packet.outputs = List.copyOf(output); return packet;
    }

    // rejects negative or oversized collection lengths from the network
    private static int bounded(int value, int limit) {
        // Throwing aborts decoding of the whole packet; for example, 9 against a limit of 8 fails
        // while 8 passes.
        if (value < 0 || value > limit) throw new IllegalArgumentException("Oversized Farmer packet");
        return value;
    }

    public static void handle(PacketFarmer packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // On the client only STATE is acted on, and the work is queued onto the main thread rather
        // than run on the network thread.
        if (context.getDirection().getReceptionSide().isClient()) {
            context.enqueueWork(() -> {
                // DistExecutor confines the screen call to the client distribution, so a dedicated
                // server never runs it.
                if (packet.action == Action.STATE) DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT, () -> () ->
                                ClientNpcScreens.handleFarmer(packet));
            });
            context.setPacketHandled(true); return;
        }
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Ignores STATE packets arriving from a client, a missing sender, and positions the
            // level check refuses, before the block entity is looked up.
            if (packet.action == Action.STATE || player == null
                    || !player.m_284548_().m_46805_(packet.pos)) return;
            BlockEntity raw = player.m_284548_().m_7702_(packet.pos);
            // This is the same farmer and permission test that sendState applies.
            if (!(raw instanceof TownJobTile be) || !be.isFarmer() || !be.canPlayerUse(player)) return;
            // Each action's result becomes the status message, with counts embedded; for example,
            // a scan that assigns 4 plots gives "Assigned 4 plots.".
            String response = switch (packet.action) {
                case REFRESH -> "";
                case SCAN -> "Assigned " + be.scanFarming(player, packet.requested) + " plots.";
                case DEPOSIT -> "Deposited " + be.depositFarmingSeeds(player, packet.requested) + " seeds.";
                case CLEAR_FIELDS -> be.clearFarmingFields(player) ? "Assigned fields cleared." : "Cannot clear fields.";
                case RETURN_SEEDS -> "Returned " + be.returnFarmingSeeds(player) + " seeds.";
                case QUEUE -> be.queueFarming(player, packet.requested) ? "Cultivation queued." : "Cannot queue cultivation.";
                case CANCEL -> be.cancelFarming(player, packet.number) ? "Cultivation canceled." : "Cannot cancel cultivation.";
                case COLLECT -> "Collected " + be.collectFarming(player) + " items.";
                default -> "";
            };
            // Every accepted request, REFRESH included, is answered with a snapshot so the screen
            // shows the change; open is false, so the catalog is not resent.
            sendState(player, be, false, response);
        });
        context.setPacketHandled(true);
    }
}
