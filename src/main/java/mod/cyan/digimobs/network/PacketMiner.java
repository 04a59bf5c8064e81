/*
 * Carries miner requests from the client to the server and a miner status snapshot back. Client
 * helpers build a request from an action, block position, optional resource id, a number and a
 * continuous flag. The server handler checks that the player may use the miner tile at that
 * position, performs the action, and answers each accepted request with a STATE message built by
 * sendState. encode and decode share one field order, split on whether the action is STATE, so
 * they must change together. Received STATE messages go to the client screen code, which reads the
 * snapshot through the accessors.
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
import mod.cyan.digimobs.block.town.blacksmith.MinerJob;
import mod.cyan.digimobs.block.town.blacksmith.MinerResources;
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

public final class PacketMiner {
    /**
     * STATE is the only server-to-client action; the other five are client requests and use the
     * short request layout in encode and decode.
     */
    public enum Action { REFRESH, QUEUE, CANCEL, CLEAR, COLLECT, STATE }
    /**
     * Per-resource status: the town's mining reserve, the time left until its next survey (clamped
     * at zero in sendState), and whether the resource is unlocked for this town and worker level.
     */
    public record Availability(int reserve, long surveyWait, boolean unlocked) {}
    private final Action action;
    private final BlockPos pos;
    /**
     * Request-only fields, set by request and sent only for non-STATE actions.
     */
    private ResourceLocation requestedResource;
    /**
     * Holds the cycle count for QUEUE and the order id for CANCEL; other requests send 0.
     */
    private int number;
    private boolean continuous;
    private boolean open;
    private String message = "";
    /**
     * Snapshot fields are filled only for STATE messages; requests keep these defaults.
     */
    private long prosperity;
    private int workerLevel;
    private int workerWeight;
    private boolean workplaceValid;
    private boolean canWork;
    private boolean outputBlocked;
    /**
     * Stays empty unless sendState runs with open true, so the replies after actions carry no
     * catalog.
     */
    private Map<ResourceLocation, String> catalog = Map.of();
    private Map<ResourceLocation, Availability> availability = Map.of();
    private List<MinerJob.QueueView> queue = List.of();
    private List<ItemStack> outputs = List.of();

    private PacketMiner(Action action, BlockPos pos) { this.action = action; this.pos = pos.m_7949_(); }
    public BlockPos pos() { return pos; }
    public boolean open() { return open; }
    public String message() { return message; }
    public long prosperity() { return prosperity; }
    public int workerLevel() { return workerLevel; }
    public int workerWeight() { return workerWeight; }
    public boolean workplaceValid() { return workplaceValid; }
    public boolean canWork() { return canWork; }
    public boolean outputBlocked() { return outputBlocked; }
    public List<MinerJob.QueueView> queue() { return queue; }
    public List<ItemStack> outputs() { return outputs; }
    public Map<ResourceLocation, String> catalog() { return catalog; }
    /**
     * Unknown ids fall back to zero reserve, no wait and locked, so the screen can ask about any
     * resource without a null check.
     */
    public Availability availability(ResourceLocation id) { return availability.getOrDefault(id, new Availability(0, 0, false)); }

    /**
     * Shared builder behind the public helpers; it sends through the mod channel to the server.
     */
    private static void request(Action action, BlockPos pos, ResourceLocation resource, int number, boolean continuous) {
        PacketMiner msg = new PacketMiner(action, pos); msg.requestedResource = resource; msg.number = number; msg.continuous = continuous;
        NewDigimonNetwork.CHANNEL.sendToServer(msg);
    }
    public static void refresh(BlockPos pos) { request(Action.REFRESH, pos, null, 0, false); }
    public static void queue(BlockPos pos, ResourceLocation id, int cycles, boolean continuous) {
        // Drops bad requests before sending: for example, 0 or 65 cycles send nothing. The server
        // repeats the same 1 to 64 check.
        if (id == null || cycles < 1 || cycles > 64) return;
        request(Action.QUEUE, pos, id, cycles, continuous);
    }
    /**
     * The order id travels in the number field.
     */
    public static void cancel(BlockPos pos, int orderId) { request(Action.CANCEL, pos, null, orderId, false); }
    public static void clear(BlockPos pos) { request(Action.CLEAR, pos, null, 0, false); }
    public static void collect(BlockPos pos) { request(Action.COLLECT, pos, null, 0, false); }

    /**
     * Builds the snapshot for one player and sends it. It does nothing if the tile is not a miner,
     * the player may not use it, or the tile's town cannot be found.
     */
    public static void sendState(ServerPlayer player, TownJobTile tile, boolean open, String message) {
        if (player == null || tile == null || !tile.isMiner() || !tile.canPlayerUse(player)) return;
        TownRecord town = TownSavedData.get(player.m_284548_()).getTown(tile.getTownId());
        if (town == null) return;
        PacketMiner msg = new PacketMiner(Action.STATE, tile.m_58899_());
        // A null message becomes empty because encode always writes the string.
        msg.open = open; msg.message = message == null ? "" : message;
        msg.prosperity = town.getProsperity();
        msg.workerLevel = TownVPetUtil.getLevel(tile.getWorkerVPet());
        msg.workerWeight = TownVPetUtil.getWeight(tile.getWorkerVPet());
        msg.workplaceValid = tile.isWorkplaceValid();
        msg.canWork = tile.canWork();
        msg.outputBlocked = tile.miner().isOutputBlocked();
        msg.queue = tile.miner().queueView();
        msg.outputs = tile.miner().outputView();
        // The catalog is sent only when opening, and it can be large (entries up to 65536
        // characters each).
        if (open) msg.catalog = MinerResources.getSyncData();
        Map<ResourceLocation, Availability> status = new HashMap<>();
        long now = player.m_284548_().m_46467_();
        for (MinerResources.Resource resource : MinerResources.getServerResources()) {
            // The wait is clamped at zero: a survey due at 1000 with now at 1200 gives 0, not
            // -200.
            int reserve = town.getMiningReserve(resource); long wait = Math.max(0, town.getNextMiningSurvey(resource.id()) - now);
            status.put(resource.id(), new Availability(reserve, wait, resource.unlocked(town, msg.workerLevel)));
        }
        // Stored as an immutable copy so the message cannot change after it is built.
        msg.availability = Map.copyOf(status);
        NewDigimonNetwork.sendToPlayer(player, msg);
    }

    /**
     * Action and position go first so decode can choose the layout before reading anything else;
     * requests stop after the resource flag, number and continuous flag.
     */
    public static void encode(PacketMiner msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.action); buf.m_130064_(msg.pos);
        if (msg.action != Action.STATE) {
            // A presence flag comes before the resource because REFRESH, CANCEL, CLEAR and COLLECT
            // send no resource.
            buf.writeBoolean(msg.requestedResource != null); if (msg.requestedResource != null) buf.m_130085_(msg.requestedResource);
            buf.m_130130_(msg.number); buf.writeBoolean(msg.continuous); return;
        }
        // The message is capped at 256 here and in decode.
        buf.writeBoolean(msg.open); buf.m_130072_(msg.message, 256); buf.writeLong(msg.prosperity);
        buf.m_130130_(msg.workerLevel); buf.m_130130_(msg.workerWeight); buf.writeBoolean(msg.workplaceValid); buf.writeBoolean(msg.canWork); buf.writeBoolean(msg.outputBlocked);
        // Each collection is a count followed by its entries. decode accepts at most 32 catalog,
        // 256 availability, 8 queue and 16 output entries, so a larger collection makes decoding
        // throw.
        buf.m_130130_(msg.catalog.size()); for (Map.Entry<ResourceLocation, String> entry : msg.catalog.entrySet()) { buf.m_130085_(entry.getKey()); buf.m_130072_(entry.getValue(), 65536); }
        buf.m_130130_(msg.availability.size()); for (Map.Entry<ResourceLocation, Availability> entry : msg.availability.entrySet()) { Availability a = entry.getValue(); buf.m_130085_(entry.getKey()); buf.writeInt(a.reserve()); buf.m_130103_(a.surveyWait()); buf.writeBoolean(a.unlocked()); }
        buf.m_130130_(msg.queue.size()); for (MinerJob.QueueView order : msg.queue) { buf.m_130130_(order.id()); buf.m_130085_(order.resourceId()); buf.m_130130_(order.remaining()); buf.m_130130_(order.progress()); buf.writeBoolean(order.continuous()); }
        buf.m_130130_(msg.outputs.size()); for (ItemStack stack : msg.outputs) buf.m_130055_(stack);
    }

    /**
     * Reads in encode's order. Constructor arguments are evaluated left to right, so the action is
     * read before the position.
     */
    public static PacketMiner decode(FriendlyByteBuf buf) {
        PacketMiner msg = new PacketMiner(buf.m_130066_(Action.class), buf.m_130135_());
        if (msg.action != Action.STATE) { if (buf.readBoolean()) msg.requestedResource = buf.m_130281_(); msg.number = buf.m_130242_(); msg.continuous = buf.readBoolean(); return msg; }
        msg.open = buf.readBoolean(); msg.message = buf.m_130136_(256); msg.prosperity = buf.readLong();
        msg.workerLevel = buf.m_130242_(); msg.workerWeight = buf.m_130242_(); msg.workplaceValid = buf.readBoolean(); msg.canWork = buf.readBoolean(); msg.outputBlocked = buf.readBoolean();
        // With a repeated key, the later entry replaces the earlier one before the map is made
        // immutable.
        Map<ResourceLocation, String> catalog = new HashMap<>(); int catalogSize = bounded(buf.m_130242_(), 32); for (int i = 0; i < catalogSize; i++) catalog.put(buf.m_130281_(), buf.m_130136_(65536));
        msg.catalog = Map.copyOf(catalog);
        Map<ResourceLocation, Availability> availability = new HashMap<>(); int availabilitySize = bounded(buf.m_130242_(), 256); for (int i = 0; i < availabilitySize; i++) { ResourceLocation id = buf.m_130281_(); availability.put(id, new Availability(buf.readInt(), buf.m_130258_(), buf.readBoolean())); }
        msg.availability = Map.copyOf(availability);
        // QueueView arguments are read in the order encode writes them: id, resource, remaining,
        // progress, continuous.
        List<MinerJob.QueueView> queue = new ArrayList<>(); int queueSize = bounded(buf.m_130242_(), 8); for (int i = 0; i < queueSize; i++) queue.add(new MinerJob.QueueView(buf.m_130242_(), buf.m_130281_(), buf.m_130242_(), buf.m_130242_(), buf.readBoolean()));
        msg.queue = List.copyOf(queue);
        List<ItemStack> outputs = new ArrayList<>(); int outputSize = bounded(buf.m_130242_(), 16); for (int i = 0; i < outputSize; i++) outputs.add(buf.m_130267_()); msg.outputs = List.copyOf(outputs);
        return msg;
    }
    // Rejects collection sizes outside the expected range before allocating anything.
    private static int bounded(int value, int max) { if (value < 0 || value > max) throw new IllegalArgumentException("Invalid Miner packet collection size"); return value; }

    /**
     * Runs on both sides; the reception side picks the branch.
     */
    public static void handle(PacketMiner msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        if (context.getDirection().getReceptionSide().isClient()) {
            // Only STATE is acted on here. DistExecutor keeps the client screen class from being
            // loaded on a server.
            context.enqueueWork(() -> { if (msg.action == Action.STATE) { DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientNpcScreens.handleMiner(msg)); } });
            context.setPacketHandled(true); return;
        }
        // Server work is queued so the world is accessed on the main thread, not the network
        // thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Ignores STATE sent by a client, a missing sender, and positions that fail the level
            // check, all before the block entity is looked up.
            if (msg.action == Action.STATE || player == null || !player.m_284548_().m_46805_(msg.pos)) return;
            BlockEntity blockEntity = player.m_284548_().m_7702_(msg.pos);
            if (!(blockEntity instanceof TownJobTile tile) || !tile.isMiner() || !tile.canPlayerUse(player)) return;
            String response = switch (msg.action) {
                case REFRESH -> "";
                // The client's 1 to 64 bound is checked again because a request can arrive with
                // any values.
                case QUEUE -> msg.requestedResource != null && msg.number >= 1 && msg.number <= 64 && tile.queueMining(player, msg.requestedResource, msg.number, msg.continuous) ? "Mining assignment queued." : "Unable to queue that resource.";
                case CANCEL -> tile.cancelMining(player, msg.number) ? "Assignment canceled." : "Unable to cancel assignment.";
                case CLEAR -> tile.clearMining(player) ? "Assignments cleared." : "Unable to clear assignments.";
                // hasOutput is read before collecting so that a zero count can be explained:
                // output that was present but not moved reports a full inventory, and no output
                // reports nothing to collect.
                case COLLECT -> { boolean had = tile.miner().hasOutput(); int n = tile.collectMining(player); yield n > 0 ? "Collected " + n + " items." : had ? "Inventory full." : "Nothing to collect."; }
                // Only STATE reaches this case, and it has already returned above.
                default -> "";
            };
            // Replies with open false, so the catalog is not sent again; REFRESH just gets a fresh
            // snapshot with an empty message.
            sendState(player, tile, false, response);
        });
        // Marked handled at once; the queued work runs later.
        context.setPacketHandled(true);
    }
}
