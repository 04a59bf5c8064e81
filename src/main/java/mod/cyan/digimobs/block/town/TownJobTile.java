/*
 * Runs whichever of four town jobs (blacksmith, researcher, miner, farmer) belongs to the worker
 * pet stored in this workstation. The job is read again from the stored worker on every check, so
 * the tile keeps all four job states but player actions and worker ticks only use the matching
 * one. Player actions check the job, workplace validity, worker fuel and town ownership through
 * getUsableTown. They take materials up front and refund them when queuing fails or an order is
 * cancelled. workerTick, driven by the worker's projected NPC, advances the current job, grants
 * worker experience and prosperity milestones on completion, then syncs the visual state, while
 * the cached workplace validity is saved with the job states.
 */
package mod.cyan.digimobs.block.town;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import mod.cyan.digimobs.block.town.blacksmith.BlacksmithRecipe;
import mod.cyan.digimobs.block.town.blacksmith.BlacksmithRecipeDatabase;
import mod.cyan.digimobs.block.town.blacksmith.BlacksmithWorkOrder;
import mod.cyan.digimobs.block.town.blacksmith.FarmerCatalog;
import mod.cyan.digimobs.block.town.blacksmith.FarmerJob;
import mod.cyan.digimobs.block.town.blacksmith.MinerJob;
import mod.cyan.digimobs.block.town.blacksmith.MinerResources;
import mod.cyan.digimobs.block.town.blacksmith.ResearchProjects;
import mod.cyan.digimobs.block.town.blacksmith.ResearchWorkOrder;
import mod.cyan.digimobs.block.town.blacksmith.TownMaterialHelper;
import mod.cyan.digimobs.entities.DigimonNPCEntity;
import mod.cyan.digimobs.init.ModTiles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class TownJobTile extends TownWorkstationTile {
    /**
     * Job ids are compared after normalizeJob, so a worker whose job reads " Miner" still matches
     * "miner".
     */
    private static final Set<String> SUPPORTED_JOBS = Set.of("blacksmith", "researcher", "miner", "farmer");
    /**
     * Last bit set returned by TownWorkplaceValidator.validate; it and workplaceValid are changed
     * only by refreshWorkplaceValidity and by loading saved data.
     */
    private int workplaceFlags;
    private boolean workplaceValid;
    /**
     * All four job states live for the whole life of the tile, whatever the current job, so work
     * left by an earlier job stays stored; assign and removeWorker refuse while any of them
     * reports work.
     */
    private final BlacksmithWorkOrder blacksmithOrder = new BlacksmithWorkOrder();
    private final ResearchWorkOrder researchOrder = new ResearchWorkOrder();
    private final MinerJob miner = new MinerJob();
    private final FarmerJob farmer = new FarmerJob();

    public TownJobTile(BlockPos pos, BlockState state) {
        super(ModTiles.TOWNJOBTILE.get(), pos, state);
    }

    /**
     * A null job becomes the empty string; otherwise the job is trimmed, lowercased in the root
     * locale so the result does not depend on the server's default locale, and spaces become
     * underscores, e.g. " Tree Farmer" gives "tree_farmer".
     */
    public static String normalizeJob(String job) {
        return job == null ? "" : job.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
    }

    public static boolean isSupportedWorker(ItemStack worker) {
        return TownVPetUtil.isNpcVPet(worker) && SUPPORTED_JOBS.contains(normalizeJob(TownVPetUtil.getJob(worker)));
    }

    @Override
    protected String getRequiredWorkerJob() {
        return "";
    }

    /**
     * Any NPC pet whose normalized job is one of the four supported ids is accepted, rather than
     * one fixed job.
     */
    @Override
    protected boolean acceptsWorker(ItemStack worker) {
        return isSupportedWorker(worker);
    }

    /**
     * With no worker this returns "unassigned", which matches none of the job ids, so every isX
     * check fails and the tick and work switches fall to their default branch.
     */
    public String getStationId() {
        if (!hasWorker()) {
            return "unassigned";
        }
        String job = TownVPetUtil.getJob(getStoredWorkerVPet());
        return normalizeJob(job);
    }

    public boolean isBlacksmith() {
        return "blacksmith".equals(getStationId());
    }

    public boolean isResearcher() {
        return "researcher".equals(getStationId());
    }

    public boolean isMiner() {
        return "miner".equals(getStationId());
    }

    public MinerJob miner() {
        return miner;
    }

    public boolean isFarmer() {
        return "farmer".equals(getStationId());
    }

    public FarmerJob farmer() {
        return farmer;
    }

    public boolean hasBlacksmithOrder() {
        return isBlacksmith() && blacksmithOrder.hasQueuedOrders();
    }

    /**
     * Unlike the per-job getters, this checks every job state regardless of the current job, so
     * leftovers from any job count as active work.
     */
    public boolean hasActiveWorkOrder() {
        return blacksmithOrder.hasQueuedOrders()
                || blacksmithOrder.hasOutput()
                || researchOrder.hasQueuedOrders()
                || miner.hasOrders()
                || miner.hasOutput()
                || farmer.hasAny();
    }

    public boolean hasBlacksmithOutput() {
        return isBlacksmith() && blacksmithOrder.hasOutput();
    }

    public boolean isBlacksmithOutputBlocked() {
        return isBlacksmith() && blacksmithOrder.isOutputBlocked();
    }

    /**
     * The blacksmith getters below return zero, null or empty values when the worker is not a
     * blacksmith, so callers need no job check of their own.
     */
    public int getBlacksmithQueueSize() {
        return isBlacksmith() ? blacksmithOrder.getQueueSize() : 0;
    }

    public float getBlacksmithProgress() {
        return isBlacksmith() ? blacksmithOrder.getProgress() : 0.0F;
    }

    public ItemStack getBlacksmithOutput() {
        return isBlacksmith() ? blacksmithOrder.getOutput() : ItemStack.f_41583_;
    }

    public List<ItemStack> getBlacksmithOutputs() {
        return isBlacksmith() ? blacksmithOrder.getCompletedOutputs() : List.of();
    }

    public List<BlacksmithWorkOrder.QueueView> getBlacksmithQueue() {
        return isBlacksmith() ? blacksmithOrder.getQueueViews() : List.of();
    }

    public boolean startBlacksmithOrder(ServerPlayer player, ResourceLocation recipeId) {
        return queueBlacksmithOrders(player, recipeId, 1);
    }

    /**
     * Cheap local checks come first: quantity must be 1 to 8 and fit the remaining queue slots,
     * e.g. 3 orders with 2 free slots fail before anything is taken. Then come town ownership and
     * the recipe unlock for this town and worker level, and only then are materials taken from the
     * player.
     */
    public boolean queueBlacksmithOrders(ServerPlayer player, ResourceLocation recipeId, int quantity) {
        if (!isBlacksmith() || recipeId == null || quantity < 1 || quantity > 8 || blacksmithOrder.getRemainingQueueSlots() < quantity
                || !isFunctional() || !hasWorkerFuel()) {
            return false;
        }
        TownRecord town = getUsableTown(player);
        if (town == null) {
            return false;
        }
        BlacksmithRecipe recipe = BlacksmithRecipeDatabase.getServer(recipeId);
        int workerLevel = TownVPetUtil.getLevel(getStoredWorkerVPet());
        if (recipe == null || !recipe.isUnlocked(town, workerLevel)) {
            return false;
        }
        // A null result means the player could not pay; otherwise reserved is a collection of
        // material lists, and each one is refunded separately if the queue rejects them.
        var reserved = TownMaterialHelper.takeMaterials(player, recipe, quantity);
        if (reserved == null) {
            return false;
        }
        if (!blacksmithOrder.queue(recipe, reserved)) {
            for (var materials : reserved) {
                refund(player, materials);
            }
            return false;
        }
        // Starting the head order right away with the worker's level lets progress begin on the
        // next worker tick.
        blacksmithOrder.ensureCurrentStarted(workerLevel);
        syncVisual();
        return true;
    }

    /**
     * Each pass offers the first completed output to the player's inventory and measures how much
     * the stack shrank. The loop stops when nothing fit, or when part of the stack stayed behind,
     * e.g. 10 of 16 fitting consumes 10 and ends the loop; a fully moved output lets the loop try
     * the next one.
     */
    public int collectBlacksmithOutputs(ServerPlayer player) {
        if (!isBlacksmith() || getUsableTown(player) == null || !blacksmithOrder.hasOutput()) {
            return 0;
        }
        int collected = 0;
        while (blacksmithOrder.hasOutput()) {
            ItemStack transfer = blacksmithOrder.getOutput();
            int before = transfer.m_41613_();
            player.m_150109_().m_36054_(transfer);
            int inserted = before - transfer.m_41613_();
            if (inserted <= 0) {
                break;
            }
            blacksmithOrder.consumeFirstCompletedOutput(inserted);
            collected += inserted;
            if (!transfer.m_41619_()) {
                break;
            }
        }
        // The container update and visual sync only run when at least one item actually moved.
        if (collected > 0) {
            player.f_36095_.m_38946_();
            syncVisual();
        }
        return collected;
    }

    public boolean cancelBlacksmithOrder(ServerPlayer player) {
        // A negative current id means nothing is queued, so the call returns false without
        // reaching the checked overload.
        int orderId = blacksmithOrder.getCurrentOrderId();
        return orderId >= 0 && cancelBlacksmithOrder(player, orderId);
    }

    public boolean cancelBlacksmithOrder(ServerPlayer player, int orderId) {
        if (!isBlacksmith() || orderId < 0 || getUsableTown(player) == null) {
            return false;
        }
        // cancel returns null when no order with that id exists; otherwise its reserved materials
        // go back to the player and the next order is started at the worker's level.
        var materials = blacksmithOrder.cancel(orderId);
        if (materials == null) {
            return false;
        }
        refund(player, materials);
        blacksmithOrder.ensureCurrentStarted(TownVPetUtil.getLevel(getStoredWorkerVPet()));
        syncVisual();
        return true;
    }

    public List<ResearchWorkOrder.QueueView> getResearchQueue() {
        return isResearcher() ? researchOrder.getQueueViews() : List.of();
    }

    public boolean queueResearch(ServerPlayer player, ResourceLocation projectId) {
        if (!isResearcher() || projectId == null) {
            return false;
        }
        // Validity is recomputed before the functional check, so a workplace that changed since
        // the last refresh is judged by its current state; the queue then holds at most 4
        // projects.
        refreshWorkplaceValidity();
        if (!isFunctional() || !hasWorkerFuel() || researchOrder.size() >= 4) {
            return false;
        }
        TownRecord town = getUsableTown(player);
        if (town == null) {
            return false;
        }
        ResearchProjects.Project project = ResearchProjects.getServer(projectId);
        if (project == null) {
            return false;
        }
        int level = TownVPetUtil.getLevel(getStoredWorkerVPet());
        // The worker level must lie within the project's minimum and maximum inclusive, the town
        // must meet the prosperity requirement, and every prerequisite must already be researched.
        if (level < project.minLevel() || level > project.maxLevel() || town.getProsperity() < project.requiredProsperity()
                || !town.hasAllResearch(project.prerequisites())) {
            return false;
        }
        // A one-time project is refused if the town already has it or this station already queues
        // it, before the town's other stations are searched.
        if (!project.repeatable()) {
            if (town.hasResearch(projectId) || researchOrder.contains(projectId)) {
                return false;
            }
            // A one-time project may only be queued at one researcher station of the town
            if (f_58857_ instanceof ServerLevel serverLevel) {
                // Each job block of the town other than this one is looked up through the level,
                // and only a researcher station that queues the same project blocks the request.
                for (long packed : town.getJobBlocks()) {
                    BlockPos otherPos = BlockPos.m_122022_(packed);
                    if (!otherPos.equals(f_58858_)
                            && serverLevel.m_46805_(otherPos)
                            && serverLevel.m_7702_(otherPos) instanceof TownJobTile other
                            && other.isResearcher()
                            && other.researchOrder.contains(projectId)) {
                        return false;
                    }
                }
            }
        }
        // Materials are taken only after every check has passed; if the queue still rejects the
        // project they are refunded whole.
        var materials = TownMaterialHelper.takeMaterials(player, project.materials());
        if (materials == null) {
            return false;
        }
        if (!researchOrder.queue(project, materials, level)) {
            refund(player, materials);
            return false;
        }
        syncVisual();
        return true;
    }

    public boolean cancelResearch(ServerPlayer player, int orderId) {
        if (!isResearcher() || orderId < 0 || getUsableTown(player) == null) {
            return false;
        }
        var materials = researchOrder.cancel(orderId);
        if (materials == null) {
            return false;
        }
        refund(player, materials);
        syncVisual();
        return true;
    }

    /**
     * Mining costs no materials here; cycles and the continuous flag are handed to miner.add,
     * whose result decides both the return value and whether a sync happens.
     */
    public boolean queueMining(ServerPlayer player, ResourceLocation resourceId, int cycles, boolean continuous) {
        if (!isMiner() || !isFunctional() || !hasWorkerFuel()) {
            return false;
        }
        TownRecord town = getUsableTown(player);
        if (town == null) {
            return false;
        }
        MinerResources.Resource resource = MinerResources.getServer(resourceId);
        if (resource == null || !resource.unlocked(town, TownVPetUtil.getLevel(getStoredWorkerVPet()))) {
            return false;
        }
        boolean queued = miner.add(resourceId, cycles, continuous);
        if (queued) {
            syncVisual();
        }
        return queued;
    }

    public boolean cancelMining(ServerPlayer player, int orderId) {
        if (!isMiner() || getUsableTown(player) == null) {
            return false;
        }
        boolean canceled = miner.cancel(orderId);
        if (canceled) {
            syncVisual();
        }
        return canceled;
    }

    /**
     * Once the player is authorized this always clears and syncs, returning true even if nothing
     * was queued.
     */
    public boolean clearMining(ServerPlayer player) {
        if (!isMiner() || getUsableTown(player) == null) {
            return false;
        }
        miner.cancelAll();
        syncVisual();
        return true;
    }

    public int collectMining(ServerPlayer player) {
        if (!isMiner() || getUsableTown(player) == null) {
            return 0;
        }
        int collected = miner.collect(player);
        if (collected > 0) {
            syncVisual();
        }
        return collected;
    }

    /**
     * All four job states are drained, not only the current job's, so items left by earlier jobs
     * are also returned when the block goes away.
     */
    public List<ItemStack> drainJobItemsForRemoval() {
        List<ItemStack> result = new ArrayList<>();
        result.addAll(blacksmithOrder.drainForBlockRemoval());
        result.addAll(researchOrder.drainForRemoval());
        result.addAll(miner.drainForRemoval());
        result.addAll(farmer.drainForRemoval());
        if (!result.isEmpty()) {
            m_6596_();
        }
        return result;
    }

    @Override
    public boolean isWorkerWorking() {
        // Working requires a functional station with fuel. Then the blacksmith needs a queued
        // order that can advance, the researcher needs its current project to still exist on the
        // server, and the miner needs a server level for its town lookup.
        if (!canWork()) {
            return false;
        }
        return switch (getStationId()) {
            case "blacksmith" -> blacksmithOrder.hasQueuedOrders() && blacksmithOrder.canAdvanceCurrent();
            case "researcher" -> researchOrder.hasQueuedOrders()
                    && ResearchProjects.getServer(researchOrder.getCurrentProjectId()) != null;
            case "farmer" -> farmer.hasWork();
            case "miner" -> f_58857_ instanceof ServerLevel serverLevel
                    && miner.canAdvance(TownSavedData.get(serverLevel).getTown(getTownId()), TownVPetUtil.getLevel(getStoredWorkerVPet()));
            default -> false;
        };
    }

    /**
     * Returns 0 without a server level, since the scan needs it along with the town, this
     * station's position, the crop and the worker level; a sync follows only when something was
     * found.
     */
    public int scanFarming(ServerPlayer player, ResourceLocation cropId) {
        if (!isFarmer() || !isFunctional() || !hasWorkerFuel() || cropId == null || !(f_58857_ instanceof ServerLevel serverLevel)) {
            return 0;
        }
        TownRecord town = getUsableTown(player);
        if (town == null) {
            return 0;
        }
        int found = farmer.scan(serverLevel, town, f_58858_, cropId, TownVPetUtil.getLevel(getStoredWorkerVPet()));
        if (found > 0) {
            syncVisual();
        }
        return found;
    }

    public int depositFarmingSeeds(ServerPlayer player, ResourceLocation cropId) {
        if (!isFarmer() || cropId == null || getUsableTown(player) == null) {
            return 0;
        }
        int count = farmer.deposit(player, cropId);
        if (count > 0) {
            syncVisual();
        }
        return count;
    }

    public boolean clearFarmingFields(ServerPlayer player) {
        if (!isFarmer() || getUsableTown(player) == null) {
            return false;
        }
        farmer.clearFields();
        syncVisual();
        return true;
    }

    public int returnFarmingSeeds(ServerPlayer player) {
        if (!isFarmer() || getUsableTown(player) == null) {
            return 0;
        }
        int returned = farmer.returnSeeds(player);
        if (returned > 0) {
            syncVisual();
        }
        return returned;
    }

    public boolean queueFarming(ServerPlayer player, ResourceLocation projectId) {
        if (!isFarmer() || projectId == null || !isFunctional() || !hasWorkerFuel()) {
            return false;
        }
        TownRecord town = getUsableTown(player);
        // The farming queue is capped at 8 entries; catalog entries whose field() is true are
        // refused here, as are entries not unlocked for this town and level.
        if (town == null || farmer.queueView().size() >= 8) {
            return false;
        }
        FarmerCatalog.Entry project = FarmerCatalog.getServer(projectId);
        int level = TownVPetUtil.getLevel(getStoredWorkerVPet());
        if (project == null || project.field() || !project.unlocked(town, level)) {
            return false;
        }
        var reserved = TownMaterialHelper.takeMaterials(player, project.materials());
        if (reserved == null) {
            return false;
        }
        // If the farmer rejects the order, the materials already taken are refunded.
        if (!farmer.queue(project, reserved, level)) {
            refund(player, reserved);
            return false;
        }
        syncVisual();
        return true;
    }

    public boolean cancelFarming(ServerPlayer player, int orderId) {
        if (!isFarmer() || getUsableTown(player) == null) {
            return false;
        }
        var refunded = farmer.cancel(orderId);
        if (refunded == null) {
            return false;
        }
        refund(player, refunded);
        syncVisual();
        return true;
    }

    public int collectFarming(ServerPlayer player) {
        if (!isFarmer() || getUsableTown(player) == null) {
            return 0;
        }
        int collected = farmer.collect(player);
        if (collected > 0) {
            syncVisual();
        }
        return collected;
    }

    @Override
    public void workerTick(DigimonNPCEntity npc) {
        // Ticks are ignored unless the NPC is a worker projection bound to this exact station, so
        // a worker aimed at another station cannot advance this one.
        if (npc == null || !canWork() || !npc.isTownWorkerProjection() || !f_58858_.equals(npc.getTownWorkstationPos())) {
            return;
        }
        switch (getStationId()) {
            case "blacksmith" -> tickBlacksmith(npc);
            case "researcher" -> tickResearcher(npc);
            case "miner" -> tickMiner(npc);
            case "farmer" -> tickFarmer(npc);
            default -> {
            }
        }
    }

    private void tickFarmer(DigimonNPCEntity npc) {
        if (!(f_58857_ instanceof ServerLevel serverLevel) || getTownId() == null) {
            return;
        }
        TownSavedData towns = TownSavedData.get(serverLevel);
        TownRecord town = towns.getTown(getTownId());
        if (town == null || !town.isActive()) {
            return;
        }
        // Nursery and field are both ticked on every call, so both can finish in the same tick.
        // Each completion is rewarded separately, followed by a single sync.
        FarmerJob.Completion nursery = farmer.tickNursery();
        FarmerJob.Completion harvested = farmer.tickField(serverLevel, town, npc.stats.getLevel());
        boolean completed = false;
        if (nursery != null) {
            completeFarmerWork(npc, towns, nursery);
            completed = true;
        }
        if (harvested != null) {
            completeFarmerWork(npc, towns, harvested);
            completed = true;
        }
        if (completed) {
            syncWorkerFromProjection(npc);
            syncVisual();
        } else if (npc.f_19797_ % 100 == 0) {
            m_6596_();
        }
    }

    /**
     * The prosperity milestone id is built from the completed id, e.g. an id a:b gives
     * digimobs:farmer/a/b, so different crops pass different milestones to awardProsperityOnce.
     */
    private void completeFarmerWork(DigimonNPCEntity npc, TownSavedData towns, FarmerJob.Completion completed) {
        awardWorkerExp(npc, completed.workerExp());
        if (completed.prosperityReward() > 0L) {
            ResourceLocation milestone = ResourceLocation.fromNamespaceAndPath("digimobs",
                    "farmer/" + completed.id().m_135827_() + "/" + completed.id().m_135815_());
            towns.awardProsperityOnce(getTownId(), milestone, completed.prosperityReward());
        }
    }

    private void tickMiner(DigimonNPCEntity npc) {
        // Without orders, a server level or a town id, the miner does nothing at all, not even the
        // periodic call below.
        if (!miner.hasOrders() || !(f_58857_ instanceof ServerLevel serverLevel) || getTownId() == null) {
            return;
        }
        TownSavedData towns = TownSavedData.get(serverLevel);
        TownRecord town = towns.getTown(getTownId());
        if (town == null || !town.isActive()) {
            return;
        }
        MinerJob.Completion completion = miner.tick(serverLevel, towns, town, npc.stats.getLevel());
        if (completion == null) {
            // While no cycle finishes, the periodic branch runs when the NPC counter is a multiple
            // of 100, and a quiet sound plays there only if the miner can still advance.
            if (npc.f_19797_ % 100 == 0) {
                m_6596_();
                if (miner.canAdvance(town, npc.stats.getLevel())) {
                    serverLevel.m_5594_(null, npc.m_20183_(), SoundEvents.f_12446_, SoundSource.BLOCKS, 0.2F, 1.0F);
                }
            }
            return;
        }
        var resource = completion.resource();
        awardWorkerExp(npc, resource.workerExp());
        if (resource.prosperityReward() > 0L) {
            // Mining milestones use the digimobs namespace, e.g. resource a:b gives
            // digimobs:miner/a/b.
            ResourceLocation milestone = ResourceLocation.fromNamespaceAndPath("digimobs", "miner/" + resource.id().m_135827_() + "/" + resource.id().m_135815_());
            towns.awardProsperityOnce(getTownId(), milestone, resource.prosperityReward());
        }
        syncWorkerFromProjection(npc);
        syncVisual();
    }

    private void tickBlacksmith(DigimonNPCEntity npc) {
        if (!blacksmithOrder.hasQueuedOrders()) {
            return;
        }
        // The current order is started with the NPC's own level before advancing, so a queue that
        // emptied and refilled still has a running head order.
        blacksmithOrder.ensureCurrentStarted(npc.stats.getLevel());
        if (!blacksmithOrder.canAdvanceCurrent()) {
            return;
        }
        // Each call adds 20 progress ticks. Starting from 0 that gives 20, 40, 60 and so on, so
        // the sound check passes at 20, 60, 100 (every second call) and the every-100 branch every
        // fifth call.
        BlacksmithWorkOrder.Completion completion = blacksmithOrder.advance(20);
        if (completion == null) {
            if (blacksmithOrder.getProgressTicks() % 40 == 20 && f_58857_ instanceof ServerLevel serverLevel) {
                // The pitch is randomized between 0.9 and 1.1 so repeated strikes do not sound
                // identical.
                float pitch = 0.9F + serverLevel.f_46441_.m_188501_() * 0.2F;
                serverLevel.m_5594_(null, npc.m_20183_(), SoundEvents.f_11671_, SoundSource.BLOCKS, 0.35F, pitch);
            }
            if (blacksmithOrder.getProgressTicks() % 100 == 0) {
                m_6596_();
            }
            return;
        }
        awardWorkerExp(npc, completion.workerExpReward());
        if (getTownId() != null && completion.prosperityReward() > 0L && f_58857_ instanceof ServerLevel serverLevel) {
            // Unlike farmer and miner, this milestone keeps the recipe's own namespace, e.g.
            // recipe a:b gives a:blacksmith/b.
            ResourceLocation milestone = ResourceLocation.fromNamespaceAndPath(
                    completion.recipeId().m_135827_(),
                    "blacksmith/" + completion.recipeId().m_135815_());
            TownSavedData.get(serverLevel).awardProsperityOnce(getTownId(), milestone, completion.prosperityReward());
        }
        // Starting the next queued order right after a completion keeps the queue moving without
        // waiting for another tick.
        blacksmithOrder.ensureCurrentStarted(npc.stats.getLevel());
        syncWorkerFromProjection(npc);
        syncVisual();
    }

    private void tickResearcher(DigimonNPCEntity npc) {
        if (!researchOrder.hasQueuedOrders() || !(f_58857_ instanceof ServerLevel serverLevel) || getTownId() == null) {
            return;
        }
        // The project is looked up again on every tick; if it no longer exists, the queue stalls
        // here without progress.
        ResearchProjects.Project project = ResearchProjects.getServer(researchOrder.getCurrentProjectId());
        if (project == null) {
            return;
        }
        ResearchWorkOrder.Completion completion = researchOrder.advance(20, project);
        if (completion == null) {
            // With 20 progress per call, particles appear every 80 ticks (every fourth call) and
            // the every-100 branch runs every fifth call.
            if (researchOrder.getProgressTicks() % 80 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123809_, npc.m_20185_(), npc.m_20186_() + npc.m_20206_() + 0.2,
                        npc.m_20189_(), 2, 0.2, 0.1, 0.2, 0.02);
            }
            if (researchOrder.getProgressTicks() % 100 == 0) {
                m_6596_();
            }
            return;
        }
        TownSavedData towns = TownSavedData.get(serverLevel);
        boolean completed = true;
        // A repeatable project always counts as completed; a one-time project only counts if the
        // town accepts the unlock.
        if (!completion.repeatable()) {
            completed = towns.unlockResearch(getTownId(), completion.projectId());
        }
        if (!completed) {
            // Research could not be unlocked: drop the reserved materials above the station
            for (ItemStack stack : completion.reservedMaterials()) {
                if (!stack.m_41619_()) {
                    Block.m_49840_(serverLevel, f_58858_.m_7494_(), stack);
                }
            }
        } else {
            // Experience is granted for any completed project, but prosperity only for one-time
            // projects, under the milestone namespace:research/path.
            awardWorkerExp(npc, completion.workerExp());
            if (!completion.repeatable() && completion.prosperityReward() > 0L) {
                ResourceLocation milestone = ResourceLocation.fromNamespaceAndPath(
                        completion.projectId().m_135827_(), "research/" + completion.projectId().m_135815_());
                towns.awardProsperityOnce(getTownId(), milestone, completion.prosperityReward());
            }
        }
        syncWorkerFromProjection(npc);
        syncVisual();
    }

    /**
     * Nothing happens for zero or negative experience or for a worker already at level 100.
     */
    private static void awardWorkerExp(DigimonNPCEntity npc, int exp) {
        if (exp <= 0 || npc.stats.getLevel() >= 100) {
            return;
        }
        npc.stats.incrementExp(exp);
        // One large award can raise several levels in this loop, which stops at level 100 even if
        // experience is left over; stats are recomputed once at the end.
        while (npc.stats.getLevel() < 100 && npc.stats.getExp() > npc.stats.getNeededExp()) {
            npc.stats.levelUp();
        }
        npc.stats.updateStats();
    }

    /**
     * Empty stacks are skipped. Each refund is inserted as a separate stack, and any part the
     * inventory did not take is passed to the second player call instead of being discarded here.
     */
    private static void refund(ServerPlayer player, java.util.List<ItemStack> materials) {
        for (ItemStack stack : materials) {
            if (stack.m_41619_()) {
                continue;
            }
            ItemStack remaining = stack.m_41777_();
            player.m_150109_().m_36054_(remaining);
            if (!remaining.m_41619_()) {
                player.m_36176_(remaining, false);
            }
        }
        player.f_36095_.m_38946_();
    }

    /**
     * Validity is refreshed only when the bind succeeded, since a failed bind leaves the station
     * unchanged.
     */
    public boolean bind(UUID townId) {
        boolean result = bindTown(townId);
        if (result) {
            refreshWorkplaceValidity();
        }
        return result;
    }

    /**
     * A new worker cannot be assigned while any job state holds work, so it never inherits another
     * job's queue or output.
     */
    public boolean assign(UUID townId, ItemStack worker) {
        if (hasActiveWorkOrder()) {
            return false;
        }
        boolean result = assignWorker(townId, worker);
        if (result) {
            refreshWorkplaceValidity();
        }
        return result;
    }

    /**
     * Removal is refused with the empty stack while work is pending; removeForBlockRemoval skips
     * that check.
     */
    public ItemStack removeWorker() {
        if (hasActiveWorkOrder()) {
            return ItemStack.f_41583_;
        }
        return releaseWorker(false);
    }

    public ItemStack removeForBlockRemoval() {
        return releaseWorker(true);
    }

    public void ensureProjection(ServerLevel level) {
        ensureWorkerProjection(level);
    }

    public int getWorkplaceFlags() {
        return workplaceFlags;
    }

    public boolean isWorkplaceValid() {
        return workplaceValid;
    }

    /**
     * On the server the bound town must also exist and be active. Elsewhere only the worker and
     * the cached validity flag are checked; the client receives that flag through the update tag.
     */
    public boolean isFunctional() {
        if (!hasWorker() || !workplaceValid || getTownId() == null) {
            return false;
        }
        if (f_58857_ instanceof ServerLevel serverLevel) {
            TownRecord town = TownSavedData.get(serverLevel).getTown(getTownId());
            return town != null && town.isActive();
        }
        return hasWorker() && workplaceValid;
    }

    public boolean canWork() {
        return isFunctional() && hasWorkerFuel();
    }

    /**
     * Runs only on the server and syncs only when the flags or the validity actually changed, so
     * repeated calls with the same result cost no sync.
     */
    public void refreshWorkplaceValidity() {
        if (!(f_58857_ instanceof ServerLevel serverLevel)) {
            return;
        }
        int flags = TownWorkplaceValidator.validate(serverLevel, this);
        boolean valid = TownWorkplaceValidator.isValid(getStationId(), flags);
        if (flags == workplaceFlags && valid == workplaceValid) {
            return;
        }
        workplaceFlags = flags;
        workplaceValid = valid;
        syncVisual();
    }

    /** Returns the bound town if the player owns it, is in the same level and within 8 blocks of the station. */
    @Nullable
    private TownRecord getUsableTown(ServerPlayer player) {
        // The squared distance to the block centre is compared with 64, i.e. 8 squared; a player
        // exactly 8 blocks away on one axis gives 64 and passes, while 8.1 blocks gives 65.61 and
        // fails.
        if (player == null || getTownId() == null || !(f_58857_ instanceof ServerLevel serverLevel) || player.m_284548_() != serverLevel
                || player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) > 64.0) {
            return null;
        }
        TownRecord town = TownSavedData.get(serverLevel).getTown(getTownId());
        // The town must be active and owned by this player; any other player gets null, which
        // every action treats as refusal.
        return town != null && town.isActive() && town.getOwnerId().equals(player.m_20148_()) ? town : null;
    }

    public boolean canPlayerUse(ServerPlayer player) {
        return getUsableTown(player) != null;
    }

    @Nullable
    public ResourceLocation getBlacksmithRecipeId() {
        return isBlacksmith() ? blacksmithOrder.getRecipeId() : null;
    }

    public int getBlacksmithProgressTicks() {
        return isBlacksmith() ? blacksmithOrder.getProgressTicks() : 0;
    }

    public int getBlacksmithRequiredTicks() {
        return isBlacksmith() ? blacksmithOrder.getRequiredTicks() : 0;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ instanceof ServerLevel serverLevel) {
            // The refresh is deferred to the server's task queue, and the task first checks that
            // this tile is still the one at its position, so a tile replaced in the meantime does
            // nothing.
            serverLevel.m_7654_().execute(() -> {
                if (!m_58901_() && serverLevel.m_7702_(f_58858_) == this) {
                    refreshWorkplaceValidity();
                }
            });
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("WorkplaceFlags", workplaceFlags);
        tag.m_128379_("WorkplaceValid", workplaceValid);
        // Each job state is written only when it holds work or matches the current job, so idle
        // states of other jobs are left out of the save.
        if (blacksmithOrder.hasQueuedOrders() || blacksmithOrder.hasOutput() || isBlacksmith()) {
            tag.m_128365_("BlacksmithOrder", blacksmithOrder.save());
        }
        if (researchOrder.hasQueuedOrders() || isResearcher()) {
            tag.m_128365_("ResearchOrder", researchOrder.save());
        }
        if (miner.hasOrders() || miner.hasOutput() || isMiner()) {
            tag.m_128365_("MinerJob", miner.save());
        }
        if (farmer.hasAny() || isFarmer()) tag.m_128365_("FarmerJob", farmer.save());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing key leaves the flags at their default values. The job tags below are read only
        // when present as compound tags (NBT type 10); absent tags leave that job state as it was.
        workplaceFlags = tag.m_128451_("WorkplaceFlags");
        workplaceValid = tag.m_128471_("WorkplaceValid");
        if (tag.m_128425_("BlacksmithOrder", 10)) {
            blacksmithOrder.load(tag.m_128469_("BlacksmithOrder"));
        }
        if (tag.m_128425_("ResearchOrder", 10)) {
            researchOrder.load(tag.m_128469_("ResearchOrder"));
        }
        if (tag.m_128425_("MinerJob", 10)) {
            miner.load(tag.m_128469_("MinerJob"));
        }
        if (tag.m_128425_("FarmerJob", 10)) farmer.load(tag.m_128469_("FarmerJob"));
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // Only the validity flag is added for the client, which is what the client-side
        // isFunctional branch reads; the flag bits themselves are not sent.
        tag.m_128379_("WorkplaceValid", workplaceValid);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
        // Reads back the same key that the update tag method writes.
        workplaceValid = tag.m_128471_("WorkplaceValid");
    }
}
