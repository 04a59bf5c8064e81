/*
 * Lets a player who interacts with a town worker projection reach the screen of that worker's
 * workstation. The client sends the worker's entity id. On the server thread, handle checks that
 * the entity is a living projection within 8 blocks and that its workstation chunk is loaded. It
 * then either sends the town hall state, when the workstation is a core of an active town the
 * player owns, or passes the job tile's station id to the matching state packet. Any failed check
 * ends with no reply.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import mod.cyan.digimobs.block.town.TownCoreTile;
import mod.cyan.digimobs.block.town.TownJobTile;
import mod.cyan.digimobs.block.town.TownRecord;
import mod.cyan.digimobs.block.town.TownSavedData;
import mod.cyan.digimobs.entities.DigimonNPCEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public final class PacketTownWorkerService {

    /**
     * Compared against squared distance, so 64 means 8 blocks.
     */
    private static final double MAX_DISTANCE_SQR = 64.0D;

    private final int entityId;

    public PacketTownWorkerService(int entityId) {
        this.entityId = entityId;
    }

    public static void sendPacket(int entityId) {
        NewDigimonNetwork.CHANNEL.sendToServer(new PacketTownWorkerService(entityId));
    }

    public static void encode(PacketTownWorkerService msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
    }

    public static PacketTownWorkerService decode(FriendlyByteBuf buf) {
        return new PacketTownWorkerService(buf.m_130242_());
    }

    public static void handle(PacketTownWorkerService msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The work is queued onto the main server thread so that world lookups happen there, while
        // the packet itself is marked handled straight away.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            Entity entity = player.m_284548_().m_6815_(msg.entityId);
            // The id comes from the client, so the entity's type, liveness, projection flag and
            // distance are all checked before use.
            if (!(entity instanceof DigimonNPCEntity worker) || !worker.m_6084_()
                    || !worker.isTownWorkerProjection() || player.m_20280_(worker) > MAX_DISTANCE_SQR) {
                return;
            }

            BlockPos workstation = worker.getTownWorkstationPos();
            // A missing workstation or one in an unloaded chunk ends the request without loading
            // the chunk.
            if (workstation == null || !player.m_284548_().m_46805_(workstation)) {
                return;
            }

            BlockEntity blockEntity = player.m_284548_().m_7702_(workstation);
            // Cores are checked before job tiles, and the return means a core never reaches the
            // station switch, even when the ownership check fails.
            if (blockEntity instanceof TownCoreTile core) {
                TownRecord town = TownSavedData.get(player.m_284548_()).getTown(core.getTownId());
                if (town != null && town.isActive() && town.getOwnerId().equals(player.m_20148_())) {
                    PacketTownHall.sendState(player, core, true, "");
                }
                return;
            }

            // Job screens open only if the tile's own canPlayerUse allows this player.
            if (!(blockEntity instanceof TownJobTile job) || !job.canPlayerUse(player)) {
                return;
            }

            // Each known station id maps to its own state packet with open set to true; unknown
            // ids send nothing.
            switch (job.getStationId()) {
                case "blacksmith" -> PacketBlacksmithState.send(player, job, true, "");
                case "researcher" -> PacketResearchState.send(player, job, true, "");
                case "miner" -> PacketMiner.sendState(player, job, true, "");
                case "farmer" -> PacketFarmer.sendState(player, job, true, "");
                default -> {
                }
            }
        });
        context.setPacketHandled(true);
    }
}
