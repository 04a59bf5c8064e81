/*
 * Block for a town workstation. Placement stores the placer in its TownJobTile and must then pass
 * several steps: an active town owned by the placer, a free prosperity-based slot, registration in
 * TownSavedData and binding the tile. Any failure removes the block and refunds it. A main-hand
 * server click by the owner removes the worker when sneaking, assigns a held worker to an empty
 * station, or reports whether the workplace works. Removing the block drops the stored job items
 * and the worker and unregisters the position.
 */
package mod.cyan.digimobs.block.town;

import java.util.UUID;

import javax.annotation.Nullable;

import mod.cyan.digimobs.util.TutorialUnlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;

public class TownJobBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public TownJobBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each workstation gets its own TownJobTile, which holds the town binding, the worker
        // V-Pet and the job items.
        return new TownJobTile(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Like the town core, this block is drawn only by its block entity renderer,
        // TownJobRenderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Placement rules run only on the server and only for a server-player placer; the
        // placement owner is stored before any check runs.
        if (!(level instanceof ServerLevel serverLevel) || !(placer instanceof ServerPlayer player)) return;
        if (!(serverLevel.m_7702_(pos) instanceof TownJobTile tile)) return;
        tile.setPlacementOwner(player.m_20148_());
        TownSavedData data = TownSavedData.get(serverLevel);
        // findTownAt resolves the town that covers this position; the workstation must sit inside
        // an active town that the placer owns.
        TownRecord town = data.findTownAt(pos);
        if (town == null || !town.isActive()) {
            rejectPlacement(serverLevel, pos, player, stack, "Town workstations require an active town.");
            return;
        }
        if (!town.getOwnerId().equals(player.m_20148_())) {
            rejectPlacement(serverLevel, pos, player, stack, "You cannot place a workstation in another player's town.");
            return;
        }
        // Capacity comes from prosperity. For example, with a limit of 3 and 3 registered blocks,
        // 3 >= 3 rejects the placement. If next were 500, the message would read "Workstation
        // limit reached (3/3). Next slot at 500 Prosperity." A negative next selects the
        // maximum-capacity message instead.
        int limit = TownSavedData.getMaxJobBlocks(town.getProsperity());
        int count = town.getJobBlockCount();
        if (count >= limit) {
            long next = TownSavedData.getNextJobSlotThreshold(town.getProsperity());
            String reason = next < 0L
                    ? "Your town has reached its maximum workstation capacity."
                    : "Workstation limit reached (" + count + "/" + limit + "). Next slot at " + next + " Prosperity.";
            rejectPlacement(serverLevel, pos, player, stack, reason);
            return;
        }
        // Registration comes before binding so the town's job block count includes this block. If
        // binding fails, the registration is undone so the town's list does not keep a position
        // whose block is removed.
        if (!data.registerJobBlock(town.getId(), pos)) {
            rejectPlacement(serverLevel, pos, player, stack, "Unable to register the workstation.");
            return;
        }
        if (!tile.bind(town.getId())) {
            data.unregisterJobBlock(town.getId(), pos);
            rejectPlacement(serverLevel, pos, player, stack, "Unable to bind this workstation.");
        }
        TutorialUnlocks.unlock(player, "town_workstations");
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Main hand only, so assigning or removing a worker cannot run twice per click.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }
        if (!(serverLevel.m_7702_(pos) instanceof TownJobTile tile)) return InteractionResult.PASS;
        UUID townId = tile.getTownId();
        // A null town id, a missing record and an inactive town all get the same "not linked"
        // message.
        TownRecord town = townId == null ? null : TownSavedData.get(serverLevel).getTown(townId);
        if (town == null || !town.isActive()) {
            message(serverPlayer, "This workstation is not linked to an active town.");
            return InteractionResult.SUCCESS;
        }
        if (!town.getOwnerId().equals(serverPlayer.m_20148_())) {
            message(serverPlayer, "This workstation belongs to another player.");
            return InteractionResult.SUCCESS;
        }

        // Sneaking with a worker present removes it. The work-order check and the space check both
        // run before removeWorker, so a refused removal leaves the tile unchanged.
        if (tile.hasWorker() && serverPlayer.m_6144_()) {
            if (tile.hasActiveWorkOrder()) {
                message(serverPlayer, "Finish or cancel all work and collect the outputs before removing this worker.");
                return InteractionResult.SUCCESS;
            }
            ItemStack worker = tile.getWorkerVPet();
            if (!canFit(serverPlayer, worker)) {
                message(serverPlayer, "You need space in your inventory.");
                return InteractionResult.SUCCESS;
            }
            ItemStack removed = tile.removeWorker();
            if (!removed.m_41619_()) {
                serverPlayer.m_150109_().m_36054_(removed);
                serverPlayer.f_36095_.m_38946_();
            }
            message(serverPlayer, "Worker removed from the workstation.");
            return InteractionResult.SUCCESS;
        }

        // An empty station takes a held V-Pet only if it holds one of this player's NPCs and
        // TownJobTile.isSupportedWorker accepts it. The tile gets a stack built from the held one
        // with a count of 1, and the hand is replaced only after the assignment succeeds.
        if (!tile.hasWorker()) {
            ItemStack held = serverPlayer.m_21120_(hand);
            if (!TownVPetUtil.isOwnedNpcVPet(held, serverPlayer.m_20148_()) || !TownJobTile.isSupportedWorker(held)) {
                message(serverPlayer, "Requires one of your recruited town workers in a V-Pet.");
                return InteractionResult.SUCCESS;
            }
            if (!tile.assign(townId, held.m_255036_(1))) {
                message(serverPlayer, "Unable to assign this worker.");
                return InteractionResult.SUCCESS;
            }
            serverPlayer.m_21008_(hand, ItemStack.f_41583_);
            // The blacksmith, researcher, miner and farmer station ids unlock their tutorials, and
            // blacksmith unlocks two; any other id unlocks nothing.
            switch (tile.getStationId()) {
                case "blacksmith" -> {
                    TutorialUnlocks.unlock(serverPlayer, "blacksmith");
                    TutorialUnlocks.unlock(serverPlayer, "blacksmith_workplaces");
                }
                case "researcher" -> TutorialUnlocks.unlock(serverPlayer, "town_researcher");
                case "miner" -> TutorialUnlocks.unlock(serverPlayer, "town_miner");
                case "farmer" -> TutorialUnlocks.unlock(serverPlayer, "town_farming");
                default -> {
                }
            }
            message(serverPlayer, "Assigned " + tile.getStationId() + " to this workstation.");
            return InteractionResult.SUCCESS;
        }

        TutorialUnlocks.unlock(serverPlayer, "town_workstations");
        // For a staffed station, the owner's click refreshes the workplace check and ensures the
        // projection first, so isFunctional and the missing-requirements text are read after that
        // refresh.
        tile.refreshWorkplaceValidity();
        tile.ensureProjection(serverLevel);
        message(serverPlayer, tile.isFunctional()
                ? "Workplace functional: " + tile.getStationId()
                : "Workplace missing: " + TownWorkplaceValidator.missingRequirements(tile));
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Same guard as the core: cleanup runs only when the block really changes, on a server
        // level, with the tile still present.
        if (state.m_60734_() != newState.m_60734_() && level instanceof ServerLevel serverLevel
                && serverLevel.m_7702_(pos) instanceof TownJobTile tile) {
            UUID townId = tile.getTownId();
            // The stored job items are drained and dropped at pos.m_7494_() first. Then the worker
            // is taken out, the position is unregistered from its town, and the worker is dropped
            // at the same spot.
            for (ItemStack stored : tile.drainJobItemsForRemoval()) {
                if (!stored.m_41619_()) m_49840_(serverLevel, pos.m_7494_(), stored);
            }
            ItemStack worker = tile.removeForBlockRemoval();
            if (townId != null) TownSavedData.get(serverLevel).unregisterJobBlock(townId, pos);
            if (!worker.m_41619_()) m_49840_(serverLevel, pos.m_7494_(), worker);
        }
        // super runs last, so the tile can still be read during the cleanup above.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    /**
     * Checks for space before a worker is removed. It returns true at the first slot that passes
     * the m_41619_ check, or at the first matching stack where slot.m_41613_() plus
     * stack.m_41613_() stays within slot.m_41741_(). For example, 1 + 1 against a limit of 1 gives
     * 2, which is over the limit, so that slot is skipped.
     */
    private static boolean canFit(ServerPlayer player, ItemStack stack) {
        if (stack.m_41619_()) return true;
        for (ItemStack slot : player.m_150109_().f_35974_) {
            if (slot.m_41619_()) return true;
            if (ItemStack.m_150942_(slot, stack) && slot.m_41613_() + stack.m_41613_() <= slot.m_41741_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Undoes a refused placement: it tells the player why, removes the block through m_46953_,
     * and, unless the abilities flag f_35937_ is set, refunds a stack built from the placed one
     * with a count of 1, dropping it if the insert returns false.
     */
    private static void rejectPlacement(ServerLevel level, BlockPos pos, ServerPlayer player, ItemStack stack, String reason) {
        message(player, reason);
        level.m_46953_(pos, false, player);
        if (!player.m_150110_().f_35937_) {
            ItemStack refund = stack.m_255036_(1);
            if (!player.m_150109_().m_36054_(refund)) player.m_36176_(refund, false);
        }
    }

    private static void message(ServerPlayer player, String text) {
        player.m_5661_(Component.m_237113_(text), true);
    }

    /**
     * Pistons cannot push a workstation, so its position registered in the town stays where the
     * block is.
     */
    public PushReaction getPistonPushReaction(BlockState state) {
        return PushReaction.BLOCK;
    }
}
