/*
 * Block that anchors a town. Placing it stores the placer in its TownCoreTile. A main-hand click
 * on the server either founds a town, recovers the Leader from a core whose town record is gone,
 * dissolves the town, or opens the town hall. Town records live in TownSavedData, while the tile
 * holds the town id, the placement owner and the Leader V-Pet. Founding creates the record first
 * and deletes it again if the tile refuses the Leader. Removing the block deactivates the tile,
 * clears the town's visitor, deletes the record and drops the Leader into the world.
 */
package mod.cyan.digimobs.block.town;

import java.util.UUID;

import javax.annotation.Nullable;

import mod.cyan.digimobs.block.town.blacksmith.TownLeaderSystem;
import mod.cyan.digimobs.network.PacketTownHall;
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

public class TownCoreBlock extends BaseEntityBlock {
    /**
     * Facing property: the constructor defaults it to NORTH, the state builder registers it, and
     * placement sets it from the placement context.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public TownCoreBlock(BlockBehaviour.Properties properties) {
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
        // Each core gets its own TownCoreTile, which keeps the town link, the placement owner and
        // the Leader V-Pet.
        return new TownCoreTile(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The animated entity-block shape leaves all drawing to the block entity renderer,
        // TownCoreRenderer, instead of a static block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // The placer's UUID is recorded only for a server player, and only when the tile exists;
        // while the core has no town id, this owner alone decides who may found a town here.
        if (!level.f_46443_ && placer instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof TownCoreTile townCore) {
            townCore.setPlacementOwner(serverPlayer.m_20148_());
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the main hand is handled, so a single click cannot run the founding or dissolving
        // logic twice.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // This branch answers SUCCESS before any server work; the real handling continues only
        // once the level and the player are server types.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }
        if (!(serverLevel.m_7702_(pos) instanceof TownCoreTile townCore)) return InteractionResult.PASS;
        UUID townId = townCore.getTownId();
        TownSavedData data = TownSavedData.get(serverLevel);
        // No town id means an inactive core, so this is the founding path. The checks run in
        // order: placement owner, one town per player, held Leader V-Pet, then record creation.
        // Each failure sends a message and returns SUCCESS without changing any state.
        if (townId == null) {
            UUID placementOwner = townCore.getPlacementOwner();
            // A null placement owner also refuses founding, so a core with no recorded placer can
            // never be activated.
            if (placementOwner == null || !placementOwner.equals(serverPlayer.m_20148_())) {
                serverPlayer.m_5661_(Component.m_237113_("This Town Core belongs to another player."), true);
                return InteractionResult.SUCCESS;
            }
            // Every ServerLevel this loop yields has its own TownSavedData, so a town owned in any
            // of them blocks founding here.
            for (ServerLevel candidate : serverLevel.m_7654_().m_129785_()) {
                if (TownSavedData.get(candidate).getTownOwnedBy(serverPlayer.m_20148_()) != null) {
                    serverPlayer.m_5661_(Component.m_237113_("You already own a town. Only one active town is allowed per player."), true);
                    return InteractionResult.SUCCESS;
                }
            }
            ItemStack heldStack = serverPlayer.m_21120_(hand);
            if (!TownVPetUtil.isOwnedNpcWithJob(heldStack, serverPlayer.m_20148_(), "Leader")) {
                serverPlayer.m_5661_(Component.m_237113_("A Town Core requires one of your Leader NPCs stored in a V-Pet."), true);
                return InteractionResult.SUCCESS;
            }
            // createTown returns null when the position is refused, for example because of an
            // overlapping claim or an existing town, as the message reports; nothing has been
            // taken from the player yet.
            TownRecord town = data.createTown(serverPlayer.m_20148_(), pos);
            if (town == null) {
                serverPlayer.m_5661_(Component.m_237113_("The town cannot be founded here. Check for overlapping claims or an existing town."), true);
                return InteractionResult.SUCCESS;
            }
            // The Leader handed to the tile is built from the held stack with a count of 1; the
            // held stack is replaced only after activation succeeds, so every failure path leaves
            // the V-Pet in the hand.
            ItemStack leaderStack = heldStack.m_255036_(1);
            if (!townCore.activate(town.getId(), leaderStack)) {
                // Rollback: the record created above is deleted, so a refused Leader leaves behind
                // no town without a core.
                data.removeTown(town.getId());
                serverPlayer.m_5661_(Component.m_237113_("The Town Core could not accept this Leader."), true);
                return InteractionResult.SUCCESS;
            }
            // The town is marked active only once the tile holds its Leader; TownJobBlock refuses
            // workstations in towns that are not active.
            data.setTownActive(town.getId(), true);
            serverPlayer.m_21008_(hand, ItemStack.f_41583_);
            serverPlayer.m_5661_(Component.m_237113_("Town founded successfully."), true);
            return InteractionResult.SUCCESS;
        }
        // A town id is set but the record may be missing from this level's data, which leaves an
        // orphaned core.
        TownRecord town = data.getTown(townId);
        if (town == null) {
            // Only the placement owner may recover from an orphaned core. The comparison starts
            // from the player's UUID, so a null placement owner simply fails the check.
            if (!serverPlayer.m_20148_().equals(townCore.getPlacementOwner())) {
                serverPlayer.m_5661_(Component.m_237113_("This Town Core is linked to missing town data."), true);
                return InteractionResult.SUCCESS;
            }
            // Recovery needs a sneak-click with an empty hand, as the hint message says;
            // dissolving below uses the same gesture.
            if (serverPlayer.m_6144_() && serverPlayer.m_21120_(hand).m_41619_()) {
                ItemStack recoveredLeader = townCore.deactivate();
                giveOrDrop(serverPlayer, recoveredLeader);
                serverPlayer.m_5661_(Component.m_237113_("The orphaned Leader V-Pet has been recovered."), true);
            } else {
                serverPlayer.m_5661_(Component.m_237113_("Sneak-right-click with an empty hand to recover this Core's Leader."), true);
            }
            return InteractionResult.SUCCESS;
        }
        if (!town.getOwnerId().equals(serverPlayer.m_20148_())) {
            serverPlayer.m_5661_(Component.m_237113_("This town belongs to another player."), true);
            return InteractionResult.SUCCESS;
        }
        // Every owner click first calls ensureLeaderProjection on the tile and then unlocks the
        // two town tutorials, before either dissolving the town or opening the hall.
        townCore.ensureLeaderProjection(serverLevel);
        TutorialUnlocks.unlock(serverPlayer, "founding_town");
        TutorialUnlocks.unlock(serverPlayer, "town_management");
        if (serverPlayer.m_6144_() && serverPlayer.m_21120_(hand).m_41619_()) {
            // Dissolving is blocked while any job block is still registered, because those
            // workstations are bound to this town's id and its record is about to be deleted.
            if (town.getJobBlocks().length > 0) {
                serverPlayer.m_5661_(Component.m_237113_("Remove this town's job blocks before removing the Town Leader."), true);
                return InteractionResult.SUCCESS;
            }
            // The order matters: the visitor is cleared while the record still exists, then the
            // tile gives up the Leader, then the record is removed and the Leader is returned to
            // the player.
            TownLeaderSystem.removeTownVisitor(serverLevel, town);
            ItemStack leader = townCore.deactivate();
            data.removeTown(townId);
            giveOrDrop(serverPlayer, leader);
            serverPlayer.m_5661_(Component.m_237113_("Town dissolved. The Town Core is now inactive."), true);
            return InteractionResult.SUCCESS;
        }
        // Any other owner click sends this core's town hall state to the player through
        // PacketTownHall.sendState.
        PacketTownHall.sendState(serverPlayer, townCore, true, "");
        return InteractionResult.SUCCESS;
    }

    /**
     * Skips stacks that fail the m_41619_ check, then tries the inventory insert and drops the
     * stack for the player when the insert returns false, so a full inventory does not block
     * recovery.
     */
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (stack.m_41619_()) return;
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Cleanup runs only when the old and new states belong to different blocks, so a
        // facing-only change is ignored. It also needs a server level with the TownCoreTile still
        // present.
        if (state.m_60734_() != newState.m_60734_() && level instanceof ServerLevel serverLevel
                && serverLevel.m_7702_(pos) instanceof TownCoreTile townCore) {
            UUID townId = townCore.getTownId();
            ItemStack leader = townCore.deactivate();
            // The record is looked up before it is removed so that its visitor can be cleared;
            // removedTown is null for an inactive or orphaned core and is passed on as it is.
            TownRecord removedTown = TownSavedData.get(serverLevel).getTown(townId);
            TownLeaderSystem.removeTownVisitor(serverLevel, removedTown);
            if (townId != null) TownSavedData.get(serverLevel).removeTown(townId);
            // The tile's Leader is dropped into the world at pos.m_7494_(), since whatever removed
            // the block may not be a player.
            if (!leader.m_41619_()) m_49840_(serverLevel, pos.m_7494_(), leader);
        }
        // super runs last, so the block entity can still be read while the cleanup above runs.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    /**
     * Pistons cannot push the core, so the tile and its town link stay at the position the town
     * was founded on.
     */
    public PushReaction getPistonPushReaction(BlockState state) {
        return PushReaction.BLOCK;
    }
}
