/*
 * Workstation tile for the town Leader. It requires the "Leader" job and offers its worker-slot
 * methods under Leader names for TownCoreBlock. Each worker tick is passed on to TownLeaderSystem,
 * but only on a ServerLevel and only for a live projection bound to this exact position.
 */
package mod.cyan.digimobs.block.town;

import java.util.UUID;

import mod.cyan.digimobs.block.town.blacksmith.TownLeaderSystem;
import mod.cyan.digimobs.entities.DigimonNPCEntity;
import mod.cyan.digimobs.init.ModTiles;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class TownCoreTile extends TownWorkstationTile {
    public TownCoreTile(BlockPos pos, BlockState state) {
        super(ModTiles.TOWNCORETILE.get(), pos, state);
    }

    @Override
    protected String getRequiredWorkerJob() {
        return "Leader";
    }

    public boolean hasLeader() {
        return hasWorker();
    }

    public ItemStack getLeaderVPet() {
        return getWorkerVPet();
    }

    public boolean activate(UUID townId, ItemStack leaderVPet) {
        return assignWorker(townId, leaderVPet);
    }

    public ItemStack deactivate() {
        return releaseWorker(true);
    }

    public void ensureLeaderProjection(ServerLevel level) {
        ensureWorkerProjection(level);
    }

    @Override
    public void workerTick(DigimonNPCEntity leader) {
        // These guards skip the tick for a missing, dead or non-projection leader, and for a
        // projection whose workstation position points at another block.
        if (!(f_58857_ instanceof ServerLevel serverLevel)) return;
        if (leader == null || !leader.m_6084_() || !leader.isTownWorkerProjection()) return;
        if (!f_58858_.equals(leader.getTownWorkstationPos())) return;

        TownLeaderSystem.tick(serverLevel, this, leader);
    }
}
