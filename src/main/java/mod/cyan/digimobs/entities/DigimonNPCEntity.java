/*
 * Runs a Digimon NPC that can freeze in place while players talk to it, and can act as a town
 * worker tied to a workstation block. Conversation state lives in a per-player expiry map:
 * updateConversation adds or removes entries, tickConversation prunes them, and
 * updateConversationFreeze turns the map's emptiness into goal-flag changes. The worker mode is a
 * synced flag set through setTownWorkerProjection; every combat and roaming goal checks it, and
 * the nested TownWorkerActivityGoal uses it to keep the NPC patrolling a small ring around its
 * workstation. Interaction routes job patches, worker food and dialogue screens.
 */
package mod.cyan.digimobs.entities;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import mod.cyan.digimobs.block.town.TownRecord;
import mod.cyan.digimobs.block.town.TownSavedData;
import mod.cyan.digimobs.block.town.TownWorkerFuel;
import mod.cyan.digimobs.block.town.TownWorkstationTile;
import mod.cyan.digimobs.entities.ai.DigimonAttackGoal;
import mod.cyan.digimobs.entities.ai.DigimonFollowOwnerGoal;
import mod.cyan.digimobs.entities.npc.ClientNpcScreens;
import mod.cyan.digimobs.entities.setup.helpers.FoodWeightValues;
import mod.cyan.digimobs.item.DigiviceItem;
import mod.cyan.digimobs.item.NPCJobPatchItem;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GolemRandomStrollInVillageGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveBackToVillageGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsTargetGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.apache.commons.lang3.EnumUtils;
import org.jetbrains.annotations.NotNull;

public class DigimonNPCEntity extends DigimonEntity {
    /**
     * Synced copy of whether this NPC is a town worker, so code on the f_46443_ side can read it
     * without the workstation position; it is registered as false in m_8097_.
     */
    private static final EntityDataAccessor<Boolean> TOWN_WORKER_PROJECTION =
            SynchedEntityData.m_135353_(DigimonNPCEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Squared reach, 64, compared against m_20280_ so no square root is needed; a viewer further
     * than this is dropped or never added.
     */
    private static final double CONVERSATION_DISTANCE_SQR = 8.0D * 8.0D;
    /**
     * Added to the level's m_46467_() value to give each viewer's expiry, so a viewer must renew
     * within 100 of that clock to keep the NPC frozen.
     */
    private static final long CONVERSATION_TIMEOUT = 100L;


    public DigimonNPCEntity(EntityType<? extends TamableAnimal> type, Level worldIn) {
        super(type, worldIn);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(TOWN_WORKER_PROJECTION, false);
    }
    
    /**
     * Viewer UUID mapped to the clock value after which that viewer no longer counts;
     * conversationFrozen mirrors whether this map is non-empty after each update.
     */
    private final Map<UUID, Long> conversationViewers = new HashMap<>();
    private boolean conversationFrozen = false;

    public boolean isInConversation() {
        return conversationFrozen;
    }

    /**
     * Called with active=false to drop a viewer at once, or true to add or renew one; only runs
     * where f_46443_ is false.
     */
    public void updateConversation(ServerPlayer player, boolean active) {
        if (this.m_9236_().f_46443_) return;
        UUID playerId = player.m_20148_();
        if (!active) {
            this.conversationViewers.remove(playerId);
            this.updateConversationFreeze();
            return;
        }
        // A renewal is silently ignored, not turned into a removal, when the NPC or player fails
        // these checks or the player is past 8 blocks; any old entry then expires through
        // tickConversation.
        if (!this.m_6084_() || player.m_5833_() || !player.m_6084_() ||
                player.m_9236_() != this.m_9236_() || player.m_20280_(this) > CONVERSATION_DISTANCE_SQR) {
            return;
        }
        // Captured before the update so the NPC turns to face only the player whose request starts
        // the freeze, not on each renewal.
        boolean wasFrozen = this.conversationFrozen;
        this.conversationViewers.put(playerId, this.m_9236_().m_46467_() + CONVERSATION_TIMEOUT);
        this.updateConversationFreeze();
        if (!wasFrozen && this.conversationFrozen) {
            double dx = player.m_20185_() - this.m_20185_();
            double dz = player.m_20189_() - this.m_20189_();
            // The heading comes from atan2 of the offsets to the player, with 90 subtracted; it is
            // written to all three rotation fields so body and head agree.
            float yaw = (float)(Mth.m_14136_(dz, dx) * 57.29577951308232D) - 90.0F;
            this.m_146922_(yaw);
            this.f_20883_ = yaw;
            this.f_20885_ = yaw;
        }
    }

    /**
     * Acts only on a change between frozen and unfrozen, which keeps each m_25355_ call on a flag
     * matched by exactly one m_25374_ call.
     */
    private void updateConversationFreeze() {
        boolean shouldFreeze = !this.conversationViewers.isEmpty();
        if (this.conversationFrozen == shouldFreeze) return;
        this.conversationFrozen = shouldFreeze;
        // Freezing stops navigation, clears the target and switches off MOVE, LOOK and JUMP on
        // f_21345_ and TARGET on f_21346_; unfreezing reverses exactly those four flags.
        if (shouldFreeze) {
            this.m_21573_().m_26573_();
            this.m_6710_(null);
            this.m_21561_(false);
            this.f_21345_.m_25355_(Goal.Flag.MOVE);
            this.f_21345_.m_25355_(Goal.Flag.LOOK);
            this.f_21345_.m_25355_(Goal.Flag.JUMP);
            this.f_21346_.m_25355_(Goal.Flag.TARGET);
            this.stopConversationMotion();
        } else {
            this.f_21345_.m_25374_(Goal.Flag.MOVE);
            this.f_21345_.m_25374_(Goal.Flag.LOOK);
            this.f_21345_.m_25374_(Goal.Flag.JUMP);
            this.f_21346_.m_25374_(Goal.Flag.TARGET);
        }
    }

    /**
     * Zeroes horizontal velocity but keeps the vertical part unless m_20068_ is true, so a frozen
     * NPC in the air still falls.
     */
    private void stopConversationMotion() {
        this.m_21573_().m_26573_();
        Vec3 motion = this.m_20184_();
        double vertical = this.m_20068_() ? 0.0D : motion.f_82480_;
        this.m_20334_(0.0D, vertical, 0.0D);
    }

    /**
     * Pruning runs only every 20th tick to limit player lookups, but motion and target are cleared
     * on every tick while frozen.
     */
    private void tickConversation() {
        if (this.conversationViewers.isEmpty()) return;
        if (this.f_19797_ % 20 == 0 && this.m_9236_() instanceof ServerLevel server) {
            long now = server.m_46467_();
            // An entry goes once its expiry is passed or its player is missing, fails the checks,
            // changed level or is out of range. Example: an entry renewed at clock 1000 holds 1100
            // and is removed at the first 20-tick check where now is 1101 or more.
            this.conversationViewers.entrySet().removeIf(entry -> {
                ServerPlayer viewer = server.m_7654_().m_6846_().m_11259_(entry.getKey());
                return now > entry.getValue() || viewer == null || !viewer.m_6084_() || viewer.m_5833_() ||
                        viewer.m_9236_() != this.m_9236_() || viewer.m_20280_(this) > CONVERSATION_DISTANCE_SQR;
            });
            this.updateConversationFreeze();
        }
        if (this.conversationFrozen) {
            this.stopConversationMotion();
            this.m_6710_(null);
        }
    }

    /**
     * Conversation pruning runs before the parent tick so a freeze change applies this tick, and
     * motion is cleared again after the parent tick so nothing it adds survives.
     */
    @Override
    public void m_8119_() {
        if (!this.m_9236_().f_46443_) this.tickConversation();
        super.m_8119_();
        if (!this.m_9236_().f_46443_ && this.conversationFrozen) this.stopConversationMotion();
    }

    @Override
    public void m_7023_(Vec3 movement) {
        if (!this.m_9236_().f_46443_ && this.conversationFrozen) {
            this.stopConversationMotion();
            super.m_7023_(Vec3.f_82478_);
            this.stopConversationMotion();
            return;
        }
        super.m_7023_(movement);
    }

    @Override
    public boolean isTownWorkerProjection() {
        return this.m_9236_().f_46443_
                ? this.f_19804_.m_135370_(TOWN_WORKER_PROJECTION)
                : super.isTownWorkerProjection();
    }

    @Override
    public void setTownWorkerProjection(BlockPos workstationPos) {
        // The synced flag is written only where f_46443_ is false and is true exactly when a
        // workstation position is given, so null clears worker mode on both sides.
        super.setTownWorkerProjection(workstationPos);
        if (!this.m_9236_().f_46443_) {
            this.f_19804_.m_135381_(TOWN_WORKER_PROJECTION, workstationPos != null);
        }
    }
    
    /**
     * Starts from Animal.m_21183_ and overrides six attribute values for all NPCs of this type.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Animal.m_21183_().m_22268_(Attributes.f_22276_, 100D).m_22268_(Attributes.f_22277_, 16D).m_22268_(Attributes.f_22279_, 0.3D).m_22268_(Attributes.f_22280_, 0.3D).m_22268_(Attributes.f_22282_, 0.5D).m_22268_(Attributes.f_22281_,2D);
    }

    @Override
    protected void m_8099_() {
        // The worker goal at priority 1 claims MOVE; each later goal that could move or fight the
        // NPC is overridden to refuse to start while it is a worker, and the attack and follow
        // goals also stop mid-run.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new TownWorkerActivityGoal(this));
        this.f_21345_.m_25352_(2, new DigimonAttackGoal(this, 1.0D, true, 0) {
            @Override
            public boolean m_8036_() {
                return !DigimonNPCEntity.this.isTownWorkerProjection() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !DigimonNPCEntity.this.isTownWorkerProjection() && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(3, new MoveTowardsTargetGoal(this, 0.9D, 32.0F){
            @Override
            public boolean m_8036_() {
                return !DigimonNPCEntity.this.isTownWorkerProjection() && super.m_8036_();
            }
        });
        // The three roaming goals additionally stay off when m_21824_ is true, so only NPCs for
        // which it is false roam.
        this.f_21345_.m_25352_(4, new MoveBackToVillageGoal(this, 0.6D, false) {
            @Override
            public boolean m_8036_() {
                return !DigimonNPCEntity.this.m_21824_() && !DigimonNPCEntity.this.isTownWorkerProjection() && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(5, new GolemRandomStrollInVillageGoal(this, 0.6D) {
            @Override
            public boolean m_8036_() {
                return !DigimonNPCEntity.this.m_21824_() && !DigimonNPCEntity.this.isTownWorkerProjection() && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.65D){
            @Override
            public boolean m_8036_() {
                return !DigimonNPCEntity.this.m_21824_() && !DigimonNPCEntity.this.isTownWorkerProjection() && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(7, new DigimonFollowOwnerGoal(this, 1.0D, 5.0F, 2.0F, false) {
            @Override
            public boolean m_8036_() {
                return !DigimonNPCEntity.this.isTownWorkerProjection() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !DigimonNPCEntity.this.isTownWorkerProjection() && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new OwnerHurtByTargetGoal(this){
            @Override
            public boolean m_8036_() {
                return !DigimonNPCEntity.this.isTownWorkerProjection() && super.m_8036_();
            }
        });
        this.f_21346_.m_25352_(2, new OwnerHurtTargetGoal(this){
            @Override
            public boolean m_8036_() {
                return !DigimonNPCEntity.this.isTownWorkerProjection() && super.m_8036_();
            }
        });
        this.f_21346_.m_25352_(3, new HurtByTargetGoal(this)  {
            @Override
            public boolean m_8036_() {
                return !DigimonNPCEntity.this.isTownWorkerProjection() && super.m_8036_();
            }
        });
    }

    /**
     * Keeps a worker NPC near its workstation: every cooldown expiry it validates the workstation
     * and town, teleports or walks it back when it has strayed, and otherwise picks a short path
     * on a ring around the block.
     */
    private static final class TownWorkerActivityGoal extends Goal {
        /**
         * DX and DZ together list the eight neighbours of a square ring in order around it; index
         * 0 is (0,-1), index 2 is (1,0), and so on.
         */
        private static final int[] DX = {0, 1, 1, 1, 0, -1, -1, -1};
        private static final int[] DZ = {-1, -1, 0, 1, 1, 1, 0, -1};
        /**
         * Height offsets tried for each ring cell, in the order level, one up, one down.
         */
        private static final int[] DY = {0, 1, -1};
        /**
         * At most three safe destinations are path-searched per run, bounding the pathfinding
         * cost.
         */
        private static final int MAX_PATH_ATTEMPTS = 3;
        private static final int MAX_PATH_NODES = 24;
        private static final int PATROL_BOUND = 3;
        private final DigimonNPCEntity npc;
        private int cooldown;
        private int waypoint;
        private int recoveryChecks;
        private boolean previouslyWorking;

        private TownWorkerActivityGoal(DigimonNPCEntity npc) {
            this.npc = npc;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // The goal keeps running only while the NPC is a worker with a workstation position
            // and m_20159_ is false; m_8045_ repeats the same test.
            return this.npc.isTownWorkerProjection() && this.npc.getTownWorkstationPos() != null &&
                    !this.npc.m_20159_();
        }

        @Override
        public boolean m_8045_() {
            return this.m_8036_();
        }

        @Override
        public void m_8056_() {
            // Set to 1 so the first m_8037_ call decrements to 0 and does its work immediately;
            // waypoint starts at a random ring index.
            this.cooldown = 1;
            this.waypoint = this.npc.m_217043_().m_188503_(DX.length);
            this.recoveryChecks = 0;
            this.previouslyWorking = false;
            this.npc.m_21573_().m_26573_();
        }

        @Override
        public void m_8041_() {
            this.npc.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            // Decrements first, so a cooldown of 20 means the work below runs on the 20th call;
            // each early return below leaves it at 20.
            if (--this.cooldown > 0) return;
            this.cooldown = 20;
            if (!(this.npc.m_9236_() instanceof ServerLevel level)) return;
            BlockPos home = this.npc.getTownWorkstationPos();
            // Each failed check stops navigation and waits, without clearing worker mode; only a
            // loaded workstation holding a TownWorkstationTile with a worker, inside an active
            // town that contains it, lets work continue.
            if (home == null || !level.m_46805_(home)) {
                this.npc.m_21573_().m_26573_();
                return;
            }
            BlockEntity block = level.m_7702_(home);
            if (!(block instanceof TownWorkstationTile station) || !station.hasWorker()) {
                this.npc.m_21573_().m_26573_();
                return;
            }
            var town = TownSavedData.get(level).getTown(station.getTownId());
            if (town == null || !town.isActive() || !town.contains(home)) {
                this.npc.m_21573_().m_26573_();
                return;
            }
            if (this.npc.m_21827_()) {
                this.npc.m_21839_(false);
                this.npc.m_21837_(false);
            }
            // Leaving the workstation's 16-block column is treated as lost and teleports at once,
            // whereas a short stray inside the column is walked back first.
            if (!sameChunk(home, this.npc.m_20183_())) {
                this.npc.m_21573_().m_26573_();
                this.teleportHome(level, town, home);
                return;
            }
            if (this.outsidePatrolArea(home)) {
                this.recoverHome(level, town, home);
                return;
            }
            this.recoveryChecks = 0;
            boolean working = station.isWorkerWorking();
            // A switch between working and idle drops the current path so the next patrol uses the
            // new preferred radius.
            if (working != this.previouslyWorking) {
                this.previouslyWorking = working;
                this.npc.m_21573_().m_26573_();
            }
            // While a path is still being followed the goal only rechecks; a new cooldown and
            // route are chosen once navigation is done.
            if (!this.npc.m_21573_().m_26571_()) return;
            // Working waits 50 plus m_188503_(40) and idle waits 80 plus m_188503_(80); for
            // example a draw of 10 gives 60 when working and 90 when idle.
            this.cooldown = working
                    ? 50 + this.npc.m_217043_().m_188503_(40)
                    : 80 + this.npc.m_217043_().m_188503_(80);
            int preferredRadius = working ? 1 : 2;
            this.patrol(level, town, home, preferredRadius);
            if (working) {
                this.npc.m_21563_().m_24950_(
                        home.m_123341_() + 0.5D,
                        home.m_123342_() + 0.5D,
                        home.m_123343_() + 0.5D,
                        30.0F,
                        30.0F);
            }
        }

        /**
         * Tries the preferred radius first and the other one second, since 3 minus 1 is 2 and 3
         * minus 2 is 1, walking the ring from waypoint onward.
         */
        private void patrol(ServerLevel level, TownRecord town, BlockPos home, int preferredRadius) {
            int searches = 0;
            for (int pass = 0; pass < 2; ++pass) {
                int radius = pass == 0 ? preferredRadius : 3 - preferredRadius;
                for (int offset = 0; offset < DX.length; ++offset) {
                    // The mask wraps the index into 0 to 7 because the ring has eight entries;
                    // waypoint 6 with offset 3 gives 9 & 7 = 1.
                    int point = (waypoint + offset) & 7;
                    int x = home.m_123341_() + DX[point] * radius;
                    int z = home.m_123343_() + DZ[point] * radius;
                    for (int dy : DY) {
                        BlockPos destination = new BlockPos(x, home.m_123342_() + dy, z);
                        if (!safeDestination(level, town, home, destination)) continue;
                        // Unsafe cells are skipped free; the fourth safe cell ends the run and
                        // advances waypoint so the next run starts from a new cell.
                        if (++searches > MAX_PATH_ATTEMPTS) {
                            waypoint = (waypoint + 1) & 7;
                            return;
                        }
                        Path path = npc.m_21573_().m_7864_(destination, 0);
                        if (!validPath(path, town, home, 3)) continue;
                        if (npc.m_21573_().m_26536_(path, 0.65D)) {
                            // Continuing from the cell after the one just reached moves the NPC
                            // around the ring over successive runs.
                            waypoint = (point + 1) & 7;
                            return;
                        }
                    }
                }
            }
            waypoint = (waypoint + 1) & 7;
        }

        /**
         * A path passes only if it exists, m_77403_ is true and it has 2 to 24 nodes, every node
         * stays in home's chunk column and the town, within bound blocks horizontally and 2
         * vertically of home, and no node after the first stands on home's own column.
         */
        private boolean validPath(Path path, TownRecord town, BlockPos home, int bound) {
            if (path == null || !path.m_77403_()) return false;
            int count = path.m_77398_();
            if (count < 2 || count > MAX_PATH_NODES) return false;
            for (int i = 0; i < count; ++i) {
                Node node = path.m_77375_(i);
                BlockPos pos = new BlockPos(node.f_77271_, node.f_77272_, node.f_77273_);
                // Chunk columns come from shifting by 4; with home at x 35 (column 2) a node at x
                // 32 passes and one at x 31 (column 1) fails.
                if (!sameChunk(home, pos) || !town.contains(pos)) return false;
                if (Math.abs(node.f_77271_ - home.m_123341_()) > bound ||
                        Math.abs(node.f_77273_ - home.m_123343_()) > bound ||
                        Math.abs(node.f_77272_ - home.m_123342_()) > 2) return false;
                if (i > 0 && node.f_77271_ == home.m_123341_() && node.f_77273_ == home.m_123343_()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * A cell is usable only inside home's column and the town, within 2 blocks of home's
         * height, accepted by m_6342_, and where the NPC's box, shifted so its feet sit at the
         * cell's centre, passes the level's m_45756_ check.
         */
        private boolean safeDestination(ServerLevel level, TownRecord town, BlockPos home, BlockPos pos) {
            if (!sameChunk(home, pos) || !town.contains(pos)) return false;
            if (Math.abs(pos.m_123342_() - home.m_123342_()) > 2) return false;
            if (!this.npc.m_21573_().m_6342_(pos)) return false;
            double x = pos.m_123341_() + 0.5D;
            double y = pos.m_123342_();
            double z = pos.m_123343_() + 0.5D;
            return level.m_45756_(this.npc,
                    this.npc.m_20191_().m_82386_(
                            x - this.npc.m_20185_(),
                            y - this.npc.m_20186_(),
                            z - this.npc.m_20189_()));
        }

        private boolean outsidePatrolArea(BlockPos home) {
            // The limit of 3.25 from the block centre gives slack beyond the farthest ring cell at
            // radius 2, so normal patrols never trigger recovery.
            return Math.abs(this.npc.m_20185_() - (home.m_123341_() + 0.5D)) > 3.25D
                    || Math.abs(this.npc.m_20189_() - (home.m_123343_() + 0.5D)) > 3.25D
                    || Math.abs(this.npc.m_20186_() - home.m_123342_()) > 2.5D;
        }

        /**
         * The first four checks in a row only try walking back to a radius-1 cell with a looser
         * node bound of 6 and higher speed; the fifth teleports. recoveryChecks is reset whenever
         * the NPC is back inside the area.
         */
        private void recoverHome(ServerLevel level, TownRecord town, BlockPos home) {
            ++this.recoveryChecks;
            if (this.recoveryChecks < 5) {
                // An active path is left alone so a walk already under way is not restarted every
                // check.
                if (!this.npc.m_21573_().m_26571_()) return;
                int attempts = 0;
                for (int i = 0; i < DX.length; ++i) {
                    for (int dy : DY) {
                        BlockPos destination = home.m_7918_(DX[i], dy, DZ[i]);
                        if (!safeDestination(level, town, home, destination)) continue;
                        if (++attempts > MAX_PATH_ATTEMPTS) return;
                        Path path = this.npc.m_21573_().m_7864_(destination, 0);
                        if (validPath(path, town, home, 6) && this.npc.m_21573_().m_26536_(path, 0.85D)) {
                            return;
                        }
                    }
                }
                return;
            }
            // Both outcomes reset the counter, so a failed teleport starts another four walking
            // checks after a 40 wait.
            this.npc.m_21573_().m_26573_();
            if (this.teleportHome(level, town, home)) {
                this.recoveryChecks = 0;
                this.cooldown = 60;
            } else {
                this.recoveryChecks = 0;
                this.cooldown = 40;
            }
        }

        /**
         * Places the NPC at the centre of the first safe radius-1 cell in ring and height order
         * and returns false when none is safe, leaving the NPC where it is.
         */
        private boolean teleportHome(ServerLevel level, TownRecord town, BlockPos home) {
            for (int i = 0; i < DX.length; ++i) {
                for (int dy : DY) {
                    BlockPos pos = home.m_7918_(DX[i], dy, DZ[i]);
                    if (!safeDestination(level, town, home, pos)) continue;
                    this.npc.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D,
                            this.npc.m_146908_(), this.npc.m_146909_());
                    this.npc.m_20256_(Vec3.f_82478_);
                    this.recoveryChecks = 0;
                    this.cooldown = 60;
                    return true;
                }
            }
            return false;
        }

        /**
         * Arithmetic shift floors negatives too, so x -1 and x -16 both fall in column -1.
         */
        private static boolean sameChunk(BlockPos a, BlockPos b) {
            return a.m_123341_() >> 4 == b.m_123341_() >> 4 &&
                    a.m_123343_() >> 4 == b.m_123343_() >> 4;
        }
    }

	/**
	 * These four overrides give fixed answers for every NPC: m_21532_ always true, m_6785_ and
	 * m_6573_ always false, and m_5757_ ignores the container.
	 */
	@Override
	public boolean m_21532_() {
		return true;
	}
	
	@Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

	@Override
	public boolean m_6573_(Player player) {
		return false;
	}
	
	@Override
	public void m_5757_(@NotNull Container container) {
    }
    
    @Override
	public boolean m_7998_(@NotNull Entity entity, boolean slient) {
		// Boats are refused outright; any other entity goes through the parent's rule.
		if(entity instanceof Boat) return false;
		return super.m_7998_(entity, slient);
	}
	
	@Override
	@NotNull
	public InteractionResult m_6071_(@NotNull Player player, @NotNull InteractionHand hand) {
		// Off-hand uses pass so one click is not handled twice.
		if(hand!=InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        ItemStack held = player.m_21120_(hand);
        // A job patch in hand takes over the whole interaction, before the Digivice, food and
        // dialogue cases.
        if (held.m_41720_() instanceof NPCJobPatchItem patch) {
            return patch.m_6880_(held, player, this, hand);
        }
        // A Digivice on one's own NPC is left to the Digivice, as on any partner Digimon.
        if (held.m_41720_() instanceof DigiviceItem && this.m_21830_(player)) return InteractionResult.PASS;
		// Food is accepted only while the NPC is a worker; for others, or for non-food items, the
		// click falls through to the dialogue.
		if(this.isTownWorkerProjection() && isWorkerFood(held)) {
			if(!this.m_9236_().f_46443_) {
				// A Gourmand passive doubles the item's weight value before it is added to the
				// stats.
				int multiplier = setup.getPassive().equals("Gourmand") ? 2 : 1;
				// valueOf cannot throw here because isWorkerFood already confirmed the uppercased
				// name is a FoodTypes constant.
				FoodWeightValues.FoodTypes food = FoodWeightValues.FoodTypes.valueOf(
						held.m_41720_().toString().toUpperCase(Locale.ROOT));
				triggerAnim("digi", "interaction");
				stats.incrementWeight(multiplier * food.getWeightValue());
				convo.eatingConvo();
				stats.updateStats();
				// No item is used up when the player's m_150110_().f_35937_ is set.
				if(!player.m_150110_().f_35937_) held.m_41774_(1);
				// Called after the stats change so the fed state is stored for the worker.
				TownWorkerFuel.persist(this);
			}
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		if(this.m_9236_().f_46443_) {
			// The dialogue screen opens only where f_46443_ is true; the same click on the other
			// side just returns the matching result.
			DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientNpcScreens.openNpcDialogue(player, this));
		}
			
		return InteractionResult.m_19078_(this.m_9236_().f_46443_);
	}

	/**
	 * An item counts as food only if its uppercased text names a FoodTypes constant and that
	 * constant's getItem is this very item, so an unrelated item with the same text is rejected;
	 * an empty stack always fails.
	 */
	private static boolean isWorkerFood(ItemStack stack) {
		if (stack.m_41619_()) return false;
		String foodName = stack.m_41720_().toString().toUpperCase(Locale.ROOT);
		return EnumUtils.isValidEnum(FoodWeightValues.FoodTypes.class, foodName) &&
				stack.m_41720_() == FoodWeightValues.FoodTypes.valueOf(foodName).getItem();
	}
}
