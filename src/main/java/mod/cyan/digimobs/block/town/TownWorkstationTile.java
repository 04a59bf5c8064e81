/*
 * Abstract block entity for a town workstation that holds at most one worker V-Pet item and keeps
 * a live NPC projection of that worker next to the block. Binding to a town and assigning a worker
 * stores the item and its projection UUID, then spawns the NPC through ensureWorkerProjection.
 * Releasing the worker or removing the block writes the NPC's state back into the stored item
 * before the NPC is dropped. Only a HasWorker flag and the model variant reach the client through
 * the update tag, so client-side hasWorker relies on clientHasWorker rather than the item.
 */
package mod.cyan.digimobs.block.town;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.DigimonNPCEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;
import software.bernie.geckolib.util.RenderUtils;

public abstract class TownWorkstationTile extends BlockEntity implements GeoAnimatable, TownOwnedBlockEntity {
    @Nullable
    private UUID townId;
    @Nullable
    private UUID placementOwner;
    @Nullable
    private UUID workerProjectionId;
    /**
     * Server-side worker item, empty when no worker is assigned; it is the source of truth for
     * whether a projection should exist.
     */
    private ItemStack workerVPet = ItemStack.f_41583_;
    private String modelVariant = "default";
    /**
     * Client-visible copy of "has a worker", filled from the update tag because the client never
     * receives the item itself.
     */
    private boolean clientHasWorker;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    protected TownWorkstationTile(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super((BlockEntityType)type, pos, state);
    }

    protected abstract String getRequiredWorkerJob();

    @Override
    @Nullable
    public UUID getTownId() {
        return this.townId;
    }

    @Override
    @Nullable
    public UUID getLocalOwnerId() {
        return this.placementOwner;
    }

    @Nullable
    public UUID getPlacementOwner() {
        return this.placementOwner;
    }

    /**
     * Null or an unchanged owner returns early, so an owner can be replaced but never cleared
     * through this method, and no dirty mark is made for a no-op.
     */
    public void setPlacementOwner(UUID owner) {
        if (owner == null || owner.equals(this.placementOwner)) {
            return;
        }
        this.placementOwner = owner;
        this.m_6596_();
    }

    public boolean hasWorker() {
        // On the server the item decides; on the client the item stays empty, so the synced flag
        // decides.
        return !this.workerVPet.m_41619_() || this.clientHasWorker;
    }

    public ItemStack getWorkerVPet() {
        return this.workerVPet.m_41777_();
    }

    /**
     * Returns the live stack rather than a copy, so subclasses that change it change the stored
     * worker directly.
     */
    protected ItemStack getStoredWorkerVPet() {
        return this.workerVPet;
    }

    public String getModelVariant() {
        return this.modelVariant;
    }

    public void setModelVariant(String variant) {
        String normalized = TownWorkstationTile.normalizeVariant(variant);
        if (this.modelVariant.equals(normalized)) {
            return;
        }
        this.modelVariant = normalized;
        this.syncVisual();
    }

    /**
     * Binds only once: with a town already set it returns whether the ids match and never
     * overwrites, so a second town is refused.
     */
    protected boolean bindTown(UUID townId) {
        if (townId == null) {
            return false;
        }
        if (this.townId != null) {
            return this.townId.equals(townId);
        }
        this.townId = townId;
        this.m_6596_();
        return true;
    }

    /**
     * All checks run before any field changes, so a rejected worker leaves the tile untouched: a
     * null town, an empty stack, an occupied slot, a wrong job or a different bound town each
     * return false.
     */
    protected boolean assignWorker(UUID townId, ItemStack worker) {
        if (townId == null || worker.m_41619_() || !this.workerVPet.m_41619_()) {
            return false;
        }
        if (!this.acceptsWorker(worker)) {
            return false;
        }
        if (this.townId != null && !this.townId.equals(townId)) {
            return false;
        }
        this.townId = townId;
        // Stores a one-item copy, so the caller still owns and must consume its own stack.
        this.workerVPet = worker.m_255036_(1);
        // A fresh UUID is chosen before spawning, so ensureWorkerProjection creates the NPC under
        // this id instead of adopting a stray one nearby.
        this.workerProjectionId = UUID.randomUUID();
        this.clientHasWorker = true;
        this.syncVisual();
        if (this.f_58857_ instanceof ServerLevel) {
            ServerLevel serverLevel = (ServerLevel)this.f_58857_;
            this.ensureWorkerProjection(serverLevel);
        }
        return true;
    }

    /**
     * The projection is removed with write-back first, so the returned item already carries the
     * NPC's latest state; copying before that would lose it.
     */
    protected ItemStack releaseWorker(boolean clearTown) {
        if (this.f_58857_ instanceof ServerLevel) {
            ServerLevel serverLevel = (ServerLevel)this.f_58857_;
            this.removeWorkerProjection(serverLevel, true);
        }
        ItemStack worker = this.workerVPet.m_41777_();
        this.workerVPet = ItemStack.f_41583_;
        this.workerProjectionId = null;
        this.clientHasWorker = false;
        if (clearTown) {
            this.townId = null;
        }
        this.syncVisual();
        return worker;
    }

    protected boolean acceptsWorker(ItemStack worker) {
        return TownVPetUtil.hasJob(worker, this.getRequiredWorkerJob());
    }

    /**
     * Does nothing while a worker is held, so a town link cannot be dropped from under an assigned
     * worker.
     */
    protected void clearTownBinding() {
        if (!this.workerVPet.m_41619_()) {
            return;
        }
        this.townId = null;
        this.workerProjectionId = null;
        this.m_6596_();
    }

    /**
     * Stricter than isProjectionForThisWorkstation: the NPC must also carry the exact UUID
     * recorded here, and a worker and town must be present.
     */
    public boolean isCurrentProjection(DigimonNPCEntity npc) {
        return npc != null && this.townId != null && !this.workerVPet.m_41619_() && this.workerProjectionId != null && this.workerProjectionId.equals(npc.m_20148_()) && npc.isTownWorkerProjection() && this.f_58858_.equals(npc.getTownWorkstationPos());
    }

    /**
     * Keeps exactly one projection per workstation: it reuses the NPC with the recorded UUID,
     * otherwise adopts the first matching NPC nearby, discards every other match, and spawns a new
     * NPC only when none is left.
     */
    public void ensureWorkerProjection(ServerLevel level) {
        if (level == null || this.m_58901_() || this.townId == null || this.workerVPet.m_41619_()) {
            return;
        }
        if (!this.acceptsWorker(this.workerVPet)) {
            return;
        }
        DigimonNPCEntity projection = null;
        if (this.workerProjectionId != null) {
            Entity entity = level.m_8791_(this.workerProjectionId);
            if (entity instanceof DigimonNPCEntity && this.isProjectionForThisWorkstation((DigimonNPCEntity)entity)) {
                projection = (DigimonNPCEntity)entity;
            } else if (entity != null) {
                Digimobs.LOGGER.warn("Town workstation at {} has a conflicting projection UUID {}", (Object)this.f_58858_, (Object)this.workerProjectionId);
                this.workerProjectionId = null;
                this.m_6596_();
            }
        }
        List<DigimonNPCEntity> nearby = this.findExistingProjections(level);
        // Adoption happens only when no id is recorded, so a recorded id whose NPC is merely
        // unloaded is not replaced by some other nearby match.
        if (projection == null && this.workerProjectionId == null && !nearby.isEmpty()) {
            projection = nearby.get(0);
            this.workerProjectionId = projection.m_20148_();
            this.m_6596_();
        }
        for (DigimonNPCEntity existingProjection : nearby) {
            if (existingProjection == projection) continue;
            existingProjection.m_146870_();
        }
        if (projection != null) {
            return;
        }
        // Reached when the recorded id names no loaded entity; that id is kept so the new NPC
        // reuses it.
        if (this.workerProjectionId == null) {
            this.workerProjectionId = UUID.randomUUID();
            this.m_6596_();
        }
        // The NPC is built from the stored item, then tagged with this position and given the
        // recorded UUID before placement, so later lookups by id and by position both find it.
        DigimonNPCEntity npc = TownWorkerVPetCodec.spawnNpc(level, this.workerVPet);
        if (npc == null) {
            Digimobs.LOGGER.warn("Unable to realize {} worker at {}", (Object)this.getRequiredWorkerJob(), (Object)this.f_58858_);
            return;
        }
        npc.setTownWorkerProjection(this.f_58858_);
        npc.m_20084_(this.workerProjectionId);
        // A spawn that finds no free spot or is refused by the level is discarded, and the
        // recorded id stays, so a later call tries again.
        if (!this.placeProjection(level, npc)) {
            Digimobs.LOGGER.warn("No safe position available for {} worker at {}", (Object)this.getRequiredWorkerJob(), (Object)this.f_58858_);
            npc.m_146870_();
            return;
        }
        if (!level.m_7967_((Entity)npc)) {
            Digimobs.LOGGER.warn("Unable to add town worker projection {} at {}", (Object)this.workerProjectionId, (Object)this.f_58858_);
            npc.m_146870_();
        }
    }

    /**
     * Uses the same lookup and adoption as ensureWorkerProjection, but then discards every match;
     * with writeBack set, the chosen NPC's state is written into the held item first.
     */
    protected void removeWorkerProjection(ServerLevel level, boolean writeBack) {
        DigimonNPCEntity projection = null;
        if (this.workerProjectionId != null) {
            Entity entity = level.m_8791_(this.workerProjectionId);
            if (entity instanceof DigimonNPCEntity && this.isProjectionForThisWorkstation((DigimonNPCEntity)entity)) {
                projection = (DigimonNPCEntity)entity;
            }
        }
        List<DigimonNPCEntity> nearby = this.findExistingProjections(level);
        if (projection == null && this.workerProjectionId == null && !nearby.isEmpty()) {
            projection = nearby.get(0);
            this.workerProjectionId = projection.m_20148_();
            this.m_6596_();
        }
        if (writeBack && projection != null && !this.workerVPet.m_41619_()) {
            TownWorkerVPetCodec.writeNpcIntoVPet(this.workerVPet, projection);
            this.m_6596_();
        }
        if (projection != null) {
            projection.m_146870_();
        }
        for (DigimonNPCEntity existingProjection : nearby) {
            if (existingProjection == projection) continue;
            existingProjection.m_146870_();
        }
    }

    /**
     * Searches a box centered on the block, 8 blocks out horizontally and 5 vertically; for a
     * block at (10, 64, -3) that spans x 2.5 to 18.5, y 59.5 to 69.5 and z -11.5 to 4.5.
     */
    private List<DigimonNPCEntity> findExistingProjections(ServerLevel level) {
        double x = (double)this.f_58858_.m_123341_() + 0.5;
        double y = (double)this.f_58858_.m_123342_() + 0.5;
        double z = (double)this.f_58858_.m_123343_() + 0.5;
        AABB box = new AABB(x - 8.0, y - 5.0, z - 8.0, x + 8.0, y + 5.0, z + 8.0);
        return level.m_6443_(DigimonNPCEntity.class, box, this::isProjectionForThisWorkstation);
    }

    /**
     * Matches any live projection tied to this position whatever its UUID, which is how duplicates
     * and orphans are found.
     */
    private boolean isProjectionForThisWorkstation(DigimonNPCEntity npc) {
        return npc != null && npc.m_6084_() && npc.isTownWorkerProjection() && this.f_58858_.equals(npc.getTownWorkstationPos());
    }

    /**
     * Tries eight spots in a fixed order: front, the two sides, back, directly above, then the
     * blocks above front and the two sides; the first spot where the NPC's box does not collide
     * wins.
     */
    private boolean placeProjection(ServerLevel level, DigimonNPCEntity npc) {
        // Blocks without a horizontal facing property are treated as facing north.
        Direction facing = this.m_58900_().m_61138_(BlockStateProperties.f_61374_) ? (Direction)this.m_58900_().m_61143_(BlockStateProperties.f_61374_) : Direction.NORTH;
        BlockPos[] candidates = new BlockPos[]{this.f_58858_.m_121945_(facing), this.f_58858_.m_121945_(facing.m_122427_()), this.f_58858_.m_121945_(facing.m_122428_()), this.f_58858_.m_121945_(facing.m_122424_()), this.f_58858_.m_7494_(), this.f_58858_.m_121945_(facing).m_7494_(), this.f_58858_.m_121945_(facing.m_122427_()).m_7494_(), this.f_58858_.m_121945_(facing.m_122428_()).m_7494_()};
        for (BlockPos candidate : candidates) {
            double x = (double)candidate.m_123341_() + 0.5;
            double y = candidate.m_123342_();
            double z = (double)candidate.m_123343_() + 0.5;
            double dx = (double)this.f_58858_.m_123341_() + 0.5 - x;
            double dz = (double)this.f_58858_.m_123343_() + 0.5 - z;
            // Turn the worker to face the workstation
            float yaw = (float)(Math.atan2(dz, dx) * 57.29577951308232) - 90.0f;
            npc.m_7678_(x, y, z, yaw, 0.0f);
            if (!level.m_45756_((Entity)npc, npc.m_20191_())) continue;
            return true;
        }
        return false;
    }

    /**
     * Spawning is deferred to the server's task queue rather than run during loading; the task
     * checks again that this tile was not removed or replaced at its position in the meantime.
     */
    public void onLoad() {
        super.onLoad();
        if (this.f_58857_ instanceof ServerLevel) {
            ServerLevel serverLevel = (ServerLevel)this.f_58857_;
            if (this.workerVPet.m_41619_() || this.townId == null) {
                return;
            }
            serverLevel.m_7654_().execute(() -> {
                if (this.m_58901_()) {
                    return;
                }
                if (serverLevel.m_7702_(this.f_58858_) != this) {
                    return;
                }
                this.ensureWorkerProjection(serverLevel);
            });
        }
    }

    /**
     * Before the tile is removed, the current projection's state is saved into the held item; the
     * NPC itself is not discarded here.
     */
    public void m_7651_() {
        if (this.f_58857_ instanceof ServerLevel && this.workerProjectionId != null && !this.workerVPet.m_41619_()) {
            ServerLevel serverLevel = (ServerLevel)this.f_58857_;
            Entity entity = serverLevel.m_8791_(this.workerProjectionId);
            if (entity instanceof DigimonNPCEntity) {
                DigimonNPCEntity npc = (DigimonNPCEntity)entity;
                if (this.isCurrentProjection(npc)) {
                    TownWorkerVPetCodec.writeNpcIntoVPet(this.workerVPet, npc);
                    this.m_6596_();
                }
            }
        }
        super.m_7651_();
    }

    /**
     * Trims, lowercases and strips everything except a-z, 0-9, underscore and hyphen; " Oak Wood!
     * " becomes "oakwood", and input left empty falls back to "default".
     */
    private static String normalizeVariant(String variant) {
        if (variant == null || variant.isBlank()) {
            return "default";
        }
        String normalized = variant.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_-]", "");
        return normalized.isEmpty() ? "default" : normalized;
    }

    public boolean hasWorkerFuel() {
        return !this.workerVPet.m_41619_() && TownVPetUtil.hasFuel(this.workerVPet);
    }

    /**
     * Base behavior is idle with no per-tick work; subclasses override these two methods to give
     * the worker a job.
     */
    public boolean isWorkerWorking() {
        return false;
    }

    public void workerTick(DigimonNPCEntity npc) {
    }

    /**
     * Ignores any NPC other than the current projection, so stale or duplicate NPCs cannot
     * overwrite the stored worker.
     */
    public void syncWorkerFromProjection(DigimonNPCEntity npc) {
        if (!this.isCurrentProjection(npc)) {
            return;
        }
        TownWorkerVPetCodec.writeNpcIntoVPet(this.workerVPet, npc);
        this.m_6596_();
    }

    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (this.townId != null) {
            tag.m_128362_("TownId", this.townId);
        }
        if (this.placementOwner != null) {
            tag.m_128362_("PlacementOwner", this.placementOwner);
        }
        // The projection id is saved only with a worker, matching load, which also discards it
        // when the item is absent.
        if (this.workerProjectionId != null && !this.workerVPet.m_41619_()) {
            tag.m_128362_("WorkerProjectionId", this.workerProjectionId);
        }
        tag.m_128359_("ModelVariant", this.modelVariant);
        if (!this.workerVPet.m_41619_()) {
            CompoundTag worker = new CompoundTag();
            this.workerVPet.m_41739_(worker);
            tag.m_128365_("WorkerVPet", worker);
        }
    }

    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.townId = tag.m_128403_("TownId") ? tag.m_128342_("TownId") : null;
        this.placementOwner = tag.m_128403_("PlacementOwner") ? tag.m_128342_("PlacementOwner") : null;
        // A missing key reads as an empty string, which normalization turns into "default".
        this.modelVariant = TownWorkstationTile.normalizeVariant(tag.m_128461_("ModelVariant"));
        this.workerVPet = tag.m_128425_("WorkerVPet", 10) ? ItemStack.m_41712_((CompoundTag)tag.m_128469_("WorkerVPet")) : ItemStack.f_41583_;
        this.workerProjectionId = !this.workerVPet.m_41619_() && tag.m_128403_("WorkerProjectionId") ? tag.m_128342_("WorkerProjectionId") : null;
        // Restores the flag from the item, so a freshly loaded tile reports a worker on both
        // sides.
        this.clientHasWorker = !this.workerVPet.m_41619_();
    }

    /**
     * Marks the tile dirty and, on the server, sends a block update so clients get the new update
     * tag.
     */
    protected void syncVisual() {
        this.m_6596_();
        if (this.f_58857_ instanceof ServerLevel) {
            ServerLevel serverLevel = (ServerLevel)this.f_58857_;
            serverLevel.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    /**
     * Carries only what rendering needs; the worker item and ids stay on the server.
     */
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("HasWorker", !this.workerVPet.m_41619_());
        tag.m_128359_("ModelVariant", this.modelVariant);
        return tag;
    }

    /**
     * Runs on the client and overwrites only the two synced fields, leaving the client's item
     * empty.
     */
    public void handleUpdateTag(CompoundTag tag) {
        this.clientHasWorker = tag.m_128471_("HasWorker");
        this.modelVariant = TownWorkstationTile.normalizeVariant(tag.m_128461_("ModelVariant"));
    }

    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_((BlockEntity)this);
    }

    /**
     * Packets without a tag are ignored, keeping the previous client state.
     */
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) {
            this.handleUpdateTag(tag);
        }
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller loops the "idle" animation regardless of whether a worker is
        // present.
        controllers.add(new AnimationController[]{new AnimationController((GeoAnimatable)this, state -> state.setAndContinue(RawAnimation.begin().thenLoop("idle")))});
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    public double getTick(Object object) {
        return RenderUtils.getCurrentTick();
    }
}
