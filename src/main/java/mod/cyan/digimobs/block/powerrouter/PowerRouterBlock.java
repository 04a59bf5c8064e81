/*
 * Defines the power router block, a facing, animated block whose PowerRouterTile is ticked only on
 * the server. Right-clicking with a Digivice opens a client radial menu while the router's time is
 * positive. Right-clicking with a byte item adds time in ticks, consumes the item and refreshes
 * the router's forbidden-spawn entry. Any other right-click reports the router's status in chat.
 */
package mod.cyan.digimobs.block.powerrouter;

import javax.annotation.Nullable;

import mod.cyan.digimobs.init.ModItems;
import mod.cyan.digimobs.init.ModTiles;
import mod.cyan.digimobs.item.ByteItem;
import mod.cyan.digimobs.item.DigiviceItem;
import mod.cyan.digimobs.util.CommandChatHandler;
import mod.cyan.digimobs.util.TComponent;
import mod.cyan.digimobs.util.TutorialUnlocks;
import mod.cyan.digimobs.world.spawning.NewSpawner;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

public class PowerRouterBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;
    /**
     * Shared ticker that passes every server tick straight to the tile, ignoring the level,
     * position and state arguments.
     */
    private static final BlockEntityTicker<PowerRouterTile> SERVER_TICKER =
            (level, pos, state, tile) -> tile.tick();

    public PowerRouterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PowerRouterTile(pos, state);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122427_().m_122427_());
    }

    @Override
    public void m_6861_(BlockState state, Level worldIn, BlockPos pos, Block blockIn, BlockPos fromPos, boolean isMoving) {
        BlockEntity tile = worldIn.m_7702_(pos);
        if (tile != null) {
            if (tile instanceof PowerRouterTile) {
				return;
			}
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult result) {
        BlockEntity te = world.m_7702_(pos);
        // Without a PowerRouterTile here the interaction passes, and not even the tutorial unlock
        // runs.
        if (!(te instanceof PowerRouterTile router)) {
            return InteractionResult.PASS;
        }

        ItemStack heldItem = player.m_21120_(hand);
        if (!world.f_46443_) {
            TutorialUnlocks.unlock(player, "power_routers");
        }

        if (heldItem.m_41720_() instanceof DigiviceItem) {
            // A Digivice on a router with no time left does nothing but still reports SUCCESS.
            if (router.time <= 0) {
                return InteractionResult.SUCCESS;
            }
            if (world.f_46443_) {
                // DistExecutor keeps the client screen class from being touched on a dedicated
                // server. Because the helper toggles the menu, a second click closes it.
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPowerRouterScreens.open(pos));
            }
            return InteractionResult.SUCCESS;
        }

        // Everything below runs only on the server, so time changes and chat messages happen once.
        if (world.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        if (heldItem.m_41720_() instanceof ByteItem) {
            ByteItem byteItem = (ByteItem) heldItem.m_41720_();
            // Each tier adds 6000 more ticks than the one before, from 6000 for BYTE to 36000 for
            // EXABYTE, and consumes one item. At 20 ticks per second that is 5 to 30 minutes.
            if (byteItem == ModItems.BYTE.get()) { router.time += 6000;heldItem.m_41774_(1);}
            if (byteItem == ModItems.MEGABYTE.get()) { router.time += 12000;heldItem.m_41774_(1);}
            if (byteItem == ModItems.GIGABYTE.get()) { router.time += 18000;heldItem.m_41774_(1);}
            if (byteItem == ModItems.TERABYTE.get()) { router.time += 24000;heldItem.m_41774_(1);}
            if (byteItem == ModItems.PETABYTE.get()) { router.time += 30000;heldItem.m_41774_(1);}
            if (byteItem == ModItems.EXABYTE.get()) { router.time += 36000;heldItem.m_41774_(1);}
            // The forbidden-spawn entry is removed and re-added after any ByteItem use, even one
            // that matched none of the six tiers and added no time.
            router.removeForbiddenSpawningCoord();
            router.addForbiddenSpawningCoord();
            return InteractionResult.SUCCESS;
        }

        CommandChatHandler.sendChat(player, ("§9" + TComponent.translatable(router.time > 0 ? "routeractive.txt" : "routerdisabled.txt").getString()));
        if (router.time > 0) {
			// Remaining ticks are shown as whole minutes using integer division. For example, 7250
			// ticks gives 7250/20 = 362 seconds, then 362/60 = 6, so the player sees "6min".
			CommandChatHandler.sendChat(player, ("§9" + TComponent.translatable("timeremaining.txt").getString() + " " + (router.time/20/60) + "min"));
			// The level shown is the reason stored on the forbidden entry at this router's exact
			// coordinates. It is left out when no entry exists.
			NewSpawner.ForbiddenEntry entry = NewSpawner.getForbiddenEntry(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
			if (entry != null) {
				CommandChatHandler.sendChat(player, ("§9" + TComponent.translatable("routerlevel.txt").getString() + " " + entry.reason));
			}
        }
        return InteractionResult.SUCCESS;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client. On the server the helper returns the shared ticker
        // only when the requested type is the power router tile type.
        if (level.f_46443_) {
            return null;
        }
        return m_152132_(type, ModTiles.POWERROUTERTILE.get(), SERVER_TICKER);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
