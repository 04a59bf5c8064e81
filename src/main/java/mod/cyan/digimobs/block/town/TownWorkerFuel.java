/*
 * Runs the server-side upkeep of a town worker NPC. Every 20 ticks it finds the workstation block
 * entity at the NPC's stored position and discards orphaned or duplicate projections. It then lets
 * the workstation drive the worker. At each fuel check it adds progress to a counter in the NPC's
 * stats tag and turns each full threshold of progress into one point of Weight lost. Each Weight
 * change and each persist call copies the entity back into the workstation.
 */
package mod.cyan.digimobs.block.town;

import mod.cyan.digimobs.entities.DigimonNPCEntity;
import mod.cyan.digimobs.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Applies the VPet fuel balance to a Town Core worker entity. */
public final class TownWorkerFuel {
    private static final String FUEL_PROGRESS = "TownFuelProgress";

    // Stored progress advances every CHECK_INTERVAL ticks: 200 while idle,
    // 250 while working.  Each FUEL_THRESHOLD of progress costs one Weight.
    private static final int CHECK_INTERVAL = 200;
    private static final int FUEL_THRESHOLD = 24000;
    /**
     * Idle workers need 120 checks, or 24000 ticks, per Weight, and working workers need 96
     * checks, or 19200 ticks.
     */
    private static final int IDLE_PROGRESS = 200;
    private static final int WORKING_PROGRESS = 250;

    private TownWorkerFuel() {}

    public static void tick(DigimonNPCEntity npc) {
        if (npc == null || npc.m_9236_().f_46443_ || !npc.isTownWorkerProjection()) {
            return;
        }
        // The fuel check below only runs on ticks divisible by both 20 and CHECK_INTERVAL; with
        // 200 that is every 200 ticks.
        if (npc.f_19797_ % 20 != 0) return;
        if (!(npc.m_9236_() instanceof ServerLevel serverLevel)) return;

        TownWorkstationTile workstation = getWorkstation(npc);
        if (workstation == null) {
            // The home block is gone: drop the orphaned worker.
            BlockPos home = npc.getTownWorkstationPos();
            // An unloaded or unknown home keeps the NPC. It is discarded only when the loaded
            // block there is neither a town core nor a job block.
            if (home != null && serverLevel.m_46805_(home)) {
                var block = serverLevel.m_8055_(home);
                if (!block.m_60713_(ModBlocks.TOWNCORE.get()) && !block.m_60713_(ModBlocks.TOWNJOB.get())) {
                    npc.m_146870_();
                }
            }
            return;
        }
        if (!workstation.isCurrentProjection(npc)) {
            // The workstation gets one chance to settle its projection before this NPC is judged a
            // duplicate.
            workstation.ensureWorkerProjection(serverLevel);
            if (!workstation.isCurrentProjection(npc)) {
                // Discard duplicates that are not the workstation's current projection.
                npc.m_146870_();
                return;
            }
        }

        workstation.workerTick(npc);

        if (npc.f_19797_ % CHECK_INTERVAL != 0) return;
        if (npc.stats.getWeight() <= 0) {
            // An empty worker has its progress reset, so it banks nothing while at zero Weight.
            npc.getStats().m_128405_(FUEL_PROGRESS, 0);
            return;
        }

        boolean working = workstation.isWorkerWorking();
        int progress = npc.getStats().m_128451_(FUEL_PROGRESS);
        progress += working ? WORKING_PROGRESS : IDLE_PROGRESS;
        if (progress < FUEL_THRESHOLD) {
            npc.getStats().m_128405_(FUEL_PROGRESS, progress);
            return;
        }

        // Progress is below the threshold before the step, so this is normally 1. For example,
        // 23900 + 250 = 24150 costs one Weight and leaves 150.
        int weightCost = progress / FUEL_THRESHOLD;
        progress %= FUEL_THRESHOLD;
        npc.getStats().m_128405_(FUEL_PROGRESS, progress);
        npc.stats.setWeight(Math.max(0, npc.stats.getWeight() - weightCost));
        npc.stats.updateStats();

        // Keep the workstation's stored worker in step with the entity.
        workstation.syncWorkerFromProjection(npc);
    }

    /**
     * Returns null off the server, for a missing or unloaded position, or when the block entity
     * there is not a workstation.
     */
    private static TownWorkstationTile getWorkstation(DigimonNPCEntity npc) {
        if (!(npc.m_9236_() instanceof ServerLevel serverLevel)) return null;
        BlockPos pos = npc.getTownWorkstationPos();
        // Never force a chunk load from the entity tick.
        if (pos == null || !serverLevel.m_46805_(pos)) return null;
        BlockEntity blockEntity = serverLevel.m_7702_(pos);
        return blockEntity instanceof TownWorkstationTile workstation ? workstation : null;
    }

    public static boolean hasFuel(DigimonNPCEntity npc) {
        return npc != null && npc.stats.getWeight() > 0;
    }

    public static void persist(DigimonNPCEntity npc) {
        if (npc == null || !(npc.m_9236_() instanceof ServerLevel)) return;
        TownWorkstationTile workstation = getWorkstation(npc);
        // Only the current projection writes back, so a stale duplicate cannot overwrite the
        // stored worker.
        if (workstation != null && workstation.isCurrentProjection(npc)) {
            workstation.syncWorkerFromProjection(npc);
        }
    }
}
