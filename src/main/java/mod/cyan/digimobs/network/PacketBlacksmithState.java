/*
 * Snapshot of a town blacksmith, sent from server to client for the blacksmith screen. create
 * gathers the tile's queue, finished outputs and worker stats, plus its town's prosperity and
 * research. send applies the access checks and delivers the snapshot to one player. encode writes
 * each list after its count, and decode reads every announced entry but keeps at most 256 research
 * ids, 8 queue entries and 16 outputs. On the client, handle passes the result to
 * ClientNpcScreens.handleBlacksmith.
 */
package mod.cyan.digimobs.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import mod.cyan.digimobs.block.town.TownJobTile;
import mod.cyan.digimobs.block.town.TownRecord;
import mod.cyan.digimobs.block.town.TownSavedData;
import mod.cyan.digimobs.block.town.TownVPetUtil;
import mod.cyan.digimobs.block.town.blacksmith.BlacksmithWorkOrder;
import mod.cyan.digimobs.entities.npc.ClientNpcScreens;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class PacketBlacksmithState {
    /**
     * Cap on research ids kept when decoding. The queue and output caps of 8 and 16 are written
     * inline in decode.
     */
    private static final int MAX_RESEARCH = 256;

    private final BlockPos pos;
    private final boolean open;
    private final long prosperity;
    private final List<ResourceLocation> research;
    private final boolean hasWorker;
    private final boolean workplaceValid;
    private final boolean canWork;
    private final boolean outputBlocked;
    private final int workerWeight;
    private final int workerLevel;
    private final List<QueueEntry> queue;
    private final List<ItemStack> completedOutputs;
    private final String message;

    /**
     * Clamps prosperity and worker weight to at least 0 and worker level to at least 1, and turns
     * a null message into an empty string. It stores the lists through List.copyOf, which throws
     * on a null element, so research and queue must contain no nulls.
     */
    public PacketBlacksmithState(BlockPos pos, boolean open, long prosperity, List<ResourceLocation> research,
                                 boolean hasWorker, boolean workplaceValid, boolean canWork, boolean outputBlocked,
                                 int workerWeight, int workerLevel, List<QueueEntry> queue, List<ItemStack> completedOutputs,
                                 String message) {
        this.pos = pos.m_7949_();
        this.open = open;
        this.prosperity = Math.max(0L, prosperity);
        this.research = List.copyOf(research);
        this.hasWorker = hasWorker;
        this.workplaceValid = workplaceValid;
        this.canWork = canWork;
        this.outputBlocked = outputBlocked;
        this.workerWeight = Math.max(0, workerWeight);
        this.workerLevel = Math.max(1, workerLevel);
        this.queue = List.copyOf(queue);
        // Outputs are rebuilt stack by stack through m_41777_ before being made unmodifiable, the
        // same treatment that getCompletedOutputs and QueueEntry give their stacks.
        List<ItemStack> outputs = new ArrayList<>(completedOutputs.size());
        for (ItemStack stack : completedOutputs) outputs.add(stack.m_41777_());
        this.completedOutputs = List.copyOf(outputs);
        this.message = message == null ? "" : message;
    }

    /**
     * With no town id, or when getTown returns null, prosperity is 0 and research is empty. The
     * worker stack is read even when there is no worker and passed to TownVPetUtil as it is.
     */
    public static PacketBlacksmithState create(ServerPlayer player, TownJobTile tile, boolean open, String message) {
        TownRecord town = tile.getTownId() == null ? null
            : TownSavedData.get(player.m_284548_()).getTown(tile.getTownId());
        ItemStack worker = tile.getWorkerVPet();
        long prosperity = town == null ? 0L : town.getProsperity();
        List<ResourceLocation> research = town == null ? List.of() : new ArrayList<>(town.getResearch());
        List<QueueEntry> queue = new ArrayList<>();
        // Converts each queue view into a QueueEntry in the tile's order, so the first-entry
        // getters below report the tile's first order.
        for (BlacksmithWorkOrder.QueueView entry : tile.getBlacksmithQueue()) {
            queue.add(new QueueEntry(entry.orderId(), entry.recipeId(), entry.output(),
                entry.progressTicks(), entry.requiredTicks()));
        }
        return new PacketBlacksmithState(tile.m_58899_(), open, prosperity, research, tile.hasWorker(),
            tile.isWorkplaceValid(), tile.canWork(), tile.isBlacksmithOutputBlocked(),
            TownVPetUtil.getWeight(worker), TownVPetUtil.getLevel(worker), queue,
            tile.getBlacksmithOutputs(), message);
    }

    /**
     * Returns without sending when player or tile is null, when the tile is not a blacksmith, or
     * when the player may not use it. Callers such as PacketBlacksmithAction rely on this check.
     */
    public static void send(ServerPlayer player, TownJobTile tile, boolean open, String message) {
        if (player == null || tile == null || !tile.isBlacksmith() || !tile.canPlayerUse(player)) return;
        NewDigimonNetwork.sendToPlayer(player, create(player, tile, open, message));
    }

    /**
     * Each list is preceded by its size. The message is written with a limit of 256, the same
     * limit decode reads it with.
     */
    public static void encode(PacketBlacksmithState msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeBoolean(msg.open);
        buf.writeLong(msg.prosperity);
        buf.m_130130_(msg.research.size());
        for (ResourceLocation id : msg.research) buf.m_130085_(id);
        buf.writeBoolean(msg.hasWorker);
        buf.writeBoolean(msg.workplaceValid);
        buf.writeBoolean(msg.canWork);
        buf.writeBoolean(msg.outputBlocked);
        buf.m_130130_(msg.workerWeight);
        buf.m_130130_(msg.workerLevel);
        buf.m_130130_(msg.queue.size());
        for (QueueEntry entry : msg.queue) {
            buf.m_130130_(entry.orderId);
            buf.m_130085_(entry.recipeId);
            buf.m_130055_(entry.output);
            buf.m_130130_(entry.progressTicks);
            buf.m_130130_(entry.requiredTicks);
        }
        buf.m_130130_(msg.completedOutputs.size());
        for (ItemStack stack : msg.completedOutputs) buf.m_130055_(stack);
        buf.m_130072_(msg.message, 256);
    }

    public static PacketBlacksmithState decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        boolean open = buf.readBoolean();
        long prosperity = buf.readLong();
        // Every announced id is read, even past the cap, so that the buffer stays aligned for the
        // fields after it. With researchCount 300, all 300 ids are read and the first 256 are
        // kept.
        int researchCount = buf.m_130242_();
        List<ResourceLocation> research = new ArrayList<>(Math.min(researchCount, MAX_RESEARCH));
        for (int i = 0; i < researchCount; i++) {
            ResourceLocation id = buf.m_130281_();
            if (i < MAX_RESEARCH) research.add(id);
        }
        boolean hasWorker = buf.readBoolean();
        boolean workplaceValid = buf.readBoolean();
        boolean canWork = buf.readBoolean();
        boolean outputBlocked = buf.readBoolean();
        int workerWeight = buf.m_130242_();
        int workerLevel = buf.m_130242_();
        int queueCount = buf.m_130242_();
        // The queue follows the same pattern with a cap of 8: ten entries on the wire are all
        // read, and only the first eight are kept.
        List<QueueEntry> queue = new ArrayList<>(Math.min(queueCount, 8));
        for (int i = 0; i < queueCount; i++) {
            int orderId = buf.m_130242_();
            ResourceLocation recipeId = buf.m_130281_();
            ItemStack output = buf.m_130267_();
            int progress = buf.m_130242_();
            int required = buf.m_130242_();
            if (i < 8) queue.add(new QueueEntry(orderId, recipeId, output, progress, required));
        }
        int outputCount = buf.m_130242_();
        // Outputs are capped at 16 in the same way, reading every stack but keeping only the first
        // sixteen.
        List<ItemStack> outputs = new ArrayList<>(Math.min(outputCount, 16));
        for (int i = 0; i < outputCount; i++) {
            ItemStack output = buf.m_130267_();
            if (i < 16) outputs.add(output);
        }
        String message = buf.m_130136_(256);
        return new PacketBlacksmithState(pos, open, prosperity, research, hasWorker, workplaceValid,
            canWork, outputBlocked, workerWeight, workerLevel, queue, outputs, message);
    }

    /**
     * DistExecutor runs the screen update only on the client, so a dedicated server never reaches
     * ClientNpcScreens from here.
     */
    public static void handle(PacketBlacksmithState msg, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientNpcScreens.handleBlacksmith(msg));
        ctx.get().setPacketHandled(true);
    }

    public BlockPos getPos() { return pos; }
    public boolean shouldOpen() { return open; }
    public long getProsperity() { return prosperity; }
    public List<ResourceLocation> getResearch() { return research; }
    public boolean hasWorker() { return hasWorker; }
    public boolean isWorkplaceValid() { return workplaceValid; }
    public boolean canWork() { return canWork; }
    public boolean isOutputBlocked() { return outputBlocked; }
    public int getWorkerWeight() { return workerWeight; }
    public int getWorkerLevel() { return workerLevel; }
    public List<QueueEntry> getQueue() { return queue; }
    /**
     * Builds a new list on every call, so a caller can add or remove entries without changing the
     * snapshot.
     */
    public List<ItemStack> getCompletedOutputs() {
        List<ItemStack> result = new ArrayList<>(completedOutputs.size());
        for (ItemStack stack : completedOutputs) result.add(stack.m_41777_());
        return result;
    }
    /**
     * These three getters describe the first queue entry, and give null or 0 when the queue is
     * empty.
     */
    public ResourceLocation getRecipeId() { return queue.isEmpty() ? null : queue.get(0).recipeId; }
    public int getProgressTicks() { return queue.isEmpty() ? 0 : queue.get(0).progressTicks; }
    public int getRequiredTicks() { return queue.isEmpty() ? 0 : queue.get(0).requiredTicks; }
    /**
     * Returns the first finished output, or ItemStack.f_41583_ when there is none.
     */
    public ItemStack getOutput() { return completedOutputs.isEmpty() ? ItemStack.f_41583_ : completedOutputs.get(0).m_41777_(); }
    public String getMessage() { return message; }

    /**
     * One queued order as shown to the client. Progress and required ticks are clamped to at least
     * 0 in the constructor.
     */
    public static final class QueueEntry {
        private final int orderId;
        private final ResourceLocation recipeId;
        private final ItemStack output;
        private final int progressTicks;
        private final int requiredTicks;

        public QueueEntry(int orderId, ResourceLocation recipeId, ItemStack output,
                          int progressTicks, int requiredTicks) {
            this.orderId = orderId;
            this.recipeId = recipeId;
            this.output = output.m_41777_();
            this.progressTicks = Math.max(0, progressTicks);
            this.requiredTicks = Math.max(0, requiredTicks);
        }

        public int getOrderId() { return orderId; }
        public ResourceLocation getRecipeId() { return recipeId; }
        public ItemStack getOutput() { return output.m_41777_(); }
        public int getProgressTicks() { return progressTicks; }
        public int getRequiredTicks() { return requiredTicks; }
    }
}
