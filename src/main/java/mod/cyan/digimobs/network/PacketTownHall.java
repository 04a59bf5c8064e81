/*
 * Runs the town hall screen. The client sends a REFRESH, INSPECT, ACCEPT or TURN_IN request that
 * names a core position or a visitor entity id. The server answers with a STATE packet whose view
 * tag is a snapshot of the town built by sendState. handle passes STATE packets to the client
 * screen code. For the other actions, the server first checks that the chunk is loaded, the block
 * is a TownCoreTile, the town is active and owned by the player, and the player is within 8
 * blocks. The view tag goes over the wire only for STATE.
 */
package mod.cyan.digimobs.network;

import java.util.function.Supplier;

import mod.cyan.digimobs.block.town.TownCoreTile;
import mod.cyan.digimobs.block.town.TownJobTile;
import mod.cyan.digimobs.block.town.TownRecord;
import mod.cyan.digimobs.block.town.TownSavedData;
import mod.cyan.digimobs.block.town.TownVPetUtil;
import mod.cyan.digimobs.block.town.TownWorkplaceValidator;
import mod.cyan.digimobs.block.town.blacksmith.TownLeaderSystem;
import mod.cyan.digimobs.entities.DigimonNPCEntity;
import mod.cyan.digimobs.entities.npc.ClientNpcScreens;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;
import mod.cyan.digimobs.quests.EndQuestline;
import mod.cyan.digimobs.quests.QuestData;
import mod.cyan.digimobs.quests.QuestDatabase;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class PacketTownHall {

    /**
     * The first four values are client requests; STATE is the server's reply and the only action
     * that carries a view.
     */
    public enum Action {
        REFRESH,
        INSPECT,
        ACCEPT,
        TURN_IN,
        STATE
    }

    private final Action action;
    private final BlockPos pos;
    private final int entityId;
    /**
     * For STATE this holds the town snapshot; for requests it is an empty tag. decode never leaves
     * it null.
     */
    private final CompoundTag view;

    private PacketTownHall(Action action, BlockPos pos, int entityId, CompoundTag view) {
        this.action = action;
        // Stored as an immutable copy, so a mutable position passed in cannot change after
        // construction.
        this.pos = pos.m_7949_();
        this.entityId = entityId;
        this.view = view;
    }

    public BlockPos pos() {
        return pos;
    }

    public CompoundTag view() {
        return view;
    }

    /**
     * A missing key reads as false, so request packets, whose tag is empty, never report Open.
     */
    public boolean shouldOpen() {
        return this.view.m_128471_("Open");
    }

    public static void refresh(BlockPos pos) {
        // REFRESH and TURN_IN are resolved by position; handle does not read the entity id for
        // them.
        send(Action.REFRESH, pos, -1);
    }

    public static void inspect(int entityId) {
        // INSPECT is resolved only through the entity id; handle never reads the position for this
        // action.
        send(Action.INSPECT, BlockPos.f_121853_, entityId);
    }

    public static void accept(BlockPos pos, int entityId) {
        send(Action.ACCEPT, pos, entityId);
    }

    public static void turnIn(BlockPos pos) {
        send(Action.TURN_IN, pos, -1);
    }

    private static void send(Action action, BlockPos pos, int entityId) {
        // Every request carries an empty view, which encode skips because the action is not STATE.
        NewDigimonNetwork.CHANNEL.sendToServer(new PacketTownHall(action, pos, entityId, new CompoundTag()));
    }

    public static void sendState(ServerPlayer player, TownCoreTile core, boolean open, String message) {
        sendState(player, core, open, message, false);
    }

    /**
     * Builds the full snapshot and sends it to the player. Nothing is sent if the player, the core
     * or the core's town id is null, or if the town is missing, inactive or owned by someone else.
     * The inspect flag is passed through as Inspect, and a null message is sent as an empty
     * string.
     */
    public static void sendState(ServerPlayer player, TownCoreTile core, boolean open, String message, boolean inspect) {
        if (player == null || core == null || core.getTownId() == null) return;
        TownRecord town = TownSavedData.get(player.m_284548_()).getTown(core.getTownId());
        if (town == null || !town.isActive() || !town.getOwnerId().equals(player.m_20148_())) return;

        CompoundTag tag = new CompoundTag();
        CompoundTag leader = town.getLeaderData();
        // The hall flags are computed once so that HallFlags, HallValid and Missing all describe
        // the same state.
        int hallFlags = TownLeaderSystem.hallFlags(player.m_284548_(), town);
        tag.m_128379_("Open", open);
        tag.m_128379_("Inspect", inspect);
        tag.m_128359_("Message", message == null ? "" : message);
        tag.m_128356_("Prosperity", town.getProsperity());
        tag.m_128356_("NextProsperity", TownLeaderSystem.nextProsperityThreshold(town.getProsperity()));
        tag.m_128405_("WorkerCapacity", TownSavedData.getMaxJobBlocks(town.getProsperity()));
        tag.m_128356_("NextWorkerCapacity", TownSavedData.getNextJobSlotThreshold(town.getProsperity()));
        tag.m_128405_("HallFlags", hallFlags);
        tag.m_128379_("HallValid", TownWorkplaceValidator.isLeaderValid(hallFlags));
        tag.m_128359_("Missing", TownWorkplaceValidator.missingLeaderRequirements(hallFlags));
        tag.m_128405_("Jobs", town.getJobBlocks().length);
        tag.m_128405_("LeaderLevel", TownVPetUtil.getLevel(core.getLeaderVPet()));
        tag.m_128405_("LeaderWeight", TownVPetUtil.getWeight(core.getLeaderVPet()));

        // Counts only job blocks in loaded chunks whose tile has a worker. For example, with 5 job
        // blocks, 2 of them in unloaded chunks and 2 staffed, Workers is 2 while Jobs is 5.
        int workers = 0;
        for (long packed : town.getJobBlocks()) {
            BlockPos pos = BlockPos.m_122022_(packed);
            if (!player.m_284548_().m_46805_(pos)) continue;
            if (player.m_284548_().m_7702_(pos) instanceof TownJobTile job && job.hasWorker()) workers++;
        }
        tag.m_128405_("Workers", workers);
        tag.m_128405_("ResearchCount", town.getResearch().size());
        tag.m_128356_("LastVisitorDay", leader.m_128454_("LastVisitorDay"));

        // Defaults are written first, so the client sees no visitor when no UUID is stored, the
        // entity is not loaded, or it is no longer the active visitor.
        tag.m_128379_("HasVisitor", false);
        tag.m_128405_("VisitorEntity", -1);
        if (leader.m_128403_("VisitorId")) {
            Entity entity = player.m_284548_().m_8791_(leader.m_128342_("VisitorId"));
            if (entity instanceof DigimonNPCEntity visitor && TownLeaderSystem.isActiveVisitor(player.m_284548_(), town, visitor)) {
                tag.m_128379_("HasVisitor", true);
                tag.m_128405_("VisitorEntity", visitor.m_19879_());
                tag.m_128359_("VisitorName", visitor.m_5446_().getString());
                TownLeaderSystem.Visitor data = TownLeaderSystem.getVisitor(town);
                if (data != null) {
                    tag.m_128359_("VisitorType", data.role());
                    tag.m_128379_("VisitorQuest", data.hasQuest());
                    // True only when the stored accepted UUID matches this visitor's own UUID.
                    tag.m_128379_("VisitorAccepted", leader.m_128403_("AcceptedVisitor") && leader.m_128342_("AcceptedVisitor").equals(visitor.m_20148_()));
                    if (data.hasQuest()) {
                        QuestData quest = QuestDatabase.getQuestById(data.questId());
                        if (quest != null) {
                            tag.m_128359_("VisitorQuestTitle", quest.title);
                            tag.m_128359_("VisitorQuestDescription", quest.description);
                        }
                    }
                }
            }
        }
        DigimobsPlayerData playerData = PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);
        // The player's active quest for this town decides whether any Quest fields are added
        // beyond an empty ActiveQuest.
        String questId = TownLeaderSystem.findActiveQuest(playerData, town.getId());
        tag.m_128359_("ActiveQuest", questId == null ? "" : questId);
        if (questId != null) {
            QuestData quest = QuestDatabase.getQuestById(questId);
            TownLeaderSystem.Visitor data = TownLeaderSystem.getQuestVisitor(questId);
            if (quest != null) {
                tag.m_128359_("QuestTitle", quest.title);
                tag.m_128359_("QuestDescription", quest.description);
            }
            // End questline quests fill their own fields through EndQuestline, so the delivery and
            // hunting branches are skipped for them.
            if (EndQuestline.hasSpecialObjective(questId)) {
                EndQuestline.populateTownView(playerData, questId, tag);
            } else if (data != null) {
                if (data.isDelivery()) {
                    tag.m_128359_("QuestType", "Delivery");
                    tag.m_128359_("QuestObjective", data.deliveryItem().toString());
                    tag.m_128405_("QuestGoal", data.deliveryCount());
                    // Progress is the number of matching items currently in the player's inventory
                    int amount = 0;
                    var item = BuiltInRegistries.f_257033_.m_7745_(data.deliveryItem());
                    // Every inventory slot is summed. For example, with a goal of 10 and matching
                    // stacks of 6 and 3, QuestProgress is 9.
                    for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                        var stack = player.m_150109_().m_8020_(i);
                        if (stack.m_150930_(item)) amount += stack.m_41613_();
                    }
                    tag.m_128405_("QuestProgress", amount);
                } else if (data.isHunting()) {
                    tag.m_128359_("QuestType", "Hunting");
                    tag.m_128359_("QuestObjective", data.huntSpecies());
                    tag.m_128405_("QuestGoal", data.huntCount());
                    // Kills is read from the quest's entry in the player's active quests; if the
                    // entry or key is missing, it reads as 0.
                    tag.m_128405_("QuestProgress", playerData.getActiveQuests().m_128469_(questId).m_128451_("Kills"));
                }
            }
        }

        // The Events list is copied so the sent tag does not share the list object held in the
        // leader data.
        tag.m_128365_("Events", leader.m_128437_("Events", 8).m_6426_());
        // The reply carries the core's own position rather than any position sent by the client.
        NewDigimonNetwork.sendToPlayer(player, new PacketTownHall(Action.STATE, core.m_58899_(), -1, tag));
    }

    public static void encode(PacketTownHall msg, FriendlyByteBuf buf) {
        // Field order is action, position, entity id and then the optional view; decode reads them
        // in the same order.
        buf.m_130068_(msg.action);
        buf.m_130064_(msg.pos);
        buf.m_130130_(msg.entityId);
        if (msg.action == Action.STATE) buf.m_130079_(msg.view);
    }

    public static PacketTownHall decode(FriendlyByteBuf buf) {
        Action action = buf.m_130066_(Action.class);
        BlockPos pos = buf.m_130135_();
        int entityId = buf.m_130242_();
        // The view is read only for STATE, mirroring encode. A null read becomes an empty tag, so
        // view() and shouldOpen never see null.
        CompoundTag view = action == Action.STATE ? buf.m_130260_() : new CompoundTag();
        return new PacketTownHall(action, pos, entityId, view == null ? new CompoundTag() : view);
    }

    public static void handle(PacketTownHall msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        // STATE goes only to clients, so it is acted on only when there is no sender. DistExecutor
        // keeps the client screen call off a dedicated server.
        if (msg.action == Action.STATE) {
            if (ctx.getSender() == null) {
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientNpcScreens.handleTownHall(msg));
            }
            ctx.setPacketHandled(true);
            return;
        }

        ServerPlayer player = ctx.getSender();
        // Requests from a missing sender or a spectator are dropped.
        if (player == null || player.m_5833_()) {
            ctx.setPacketHandled(true);
            return;
        }
        // For a visitor action, the visitor must be within 8 blocks (a squared distance of 64),
        // and its town must be owned by the player with a loaded core tile. ACCEPT runs before
        // sendState, so the reply already shows the quest as accepted; the screen opens with
        // Inspect set.
        if (msg.action == Action.INSPECT || msg.action == Action.ACCEPT) {
            Entity entity = player.m_284548_().m_6815_(msg.entityId);
            if (entity instanceof DigimonNPCEntity visitor && player.m_20280_(visitor) <= 64.0D) {
                TownRecord town = TownLeaderSystem.getVisitorTown(player.m_284548_(), visitor);
                if (town != null && town.getOwnerId().equals(player.m_20148_())
                        && player.m_284548_().m_46805_(town.getCorePos())
                        && player.m_284548_().m_7702_(town.getCorePos()) instanceof TownCoreTile core) {
                    if (msg.action == Action.ACCEPT) TownLeaderSystem.acceptVisitorQuest(player, visitor);
                    sendState(player, core, true, "", true);
                }
            }
            ctx.setPacketHandled(true);
            return;
        }
        // The chunk is checked before getBlockEntity, so an unloaded position is rejected and not
        // loaded.
        if (!player.m_284548_().m_46805_(msg.pos)) {
            ctx.setPacketHandled(true);
            return;
        }
        if (!(player.m_284548_().m_7702_(msg.pos) instanceof TownCoreTile core)) {
            ctx.setPacketHandled(true);
            return;
        }
        TownRecord town = TownSavedData.get(player.m_284548_()).getTown(core.getTownId());
        if (town == null || !town.isActive() || !town.getOwnerId().equals(player.m_20148_())) {
            ctx.setPacketHandled(true);
            return;
        }
        // Squared distance to the block's centre. A player 6 blocks off on x and 5 on z gives 36 +
        // 25 = 61, which is allowed; 7 and 6 gives 85, which is refused.
        boolean nearby = player.m_20275_(msg.pos.m_123341_() + 0.5D, msg.pos.m_123342_() + 0.5D, msg.pos.m_123343_() + 0.5D) <= 64.0D;
        // Away from the core, only a refresh while standing near the active visitor is allowed
        if (!nearby) {
            // TURN_IN from away from the core is always refused; REFRESH passes only within 8
            // blocks of a loaded, still-active visitor.
            if (msg.action == Action.REFRESH && town.getLeaderData().m_128403_("VisitorId")) {
                Entity entity = player.m_284548_().m_8791_(town.getLeaderData().m_128342_("VisitorId"));
                if (!(entity instanceof DigimonNPCEntity visitor) || !TownLeaderSystem.isActiveVisitor(player.m_284548_(), town, visitor) || player.m_20280_(visitor) > 64.0D) {
                    ctx.setPacketHandled(true);
                    return;
                }
            } else {
                ctx.setPacketHandled(true);
                return;
            }
        }
        String message = "";
        // Only TURN_IN changes anything; its result message is sent back, while REFRESH replies
        // with an empty message and open set to false.
        if (msg.action == Action.TURN_IN) message = TownLeaderSystem.turnInQuest(player, town);
        sendState(player, core, false, message);
        ctx.setPacketHandled(true);
    }
}
