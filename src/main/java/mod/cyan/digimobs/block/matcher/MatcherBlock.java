/*
 * Defines a block with an animated entity model, backed by a MatcherTile block entity. It stores a
 * facing direction chosen when it is placed. Right-clicking on the server unlocks the "matching"
 * tutorial entry and opens the menu supplied by the block state, sending the block position along
 * with the screen-open call. When the block is replaced by a different block, the tile first drops
 * everything it holds.
 */
package mod.cyan.digimobs.block.matcher;

import javax.annotation.Nullable;

import mod.cyan.digimobs.util.TutorialUnlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public class MatcherBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;
    protected static final VoxelShape AABB = Block.m_49796_(-10, 0, -1, 25, 38, 15);
    public MatcherBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The facing comes from the placer's horizontal direction with the same direction
        // transform applied twice, so the model's orientation is tied to where the player stood
        // when placing it.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122427_().m_122427_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MatcherTile(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult result) {
        player.m_21120_(hand);
        world.m_8055_(pos);
        MatcherTile tileentity = (MatcherTile) world.m_7702_(pos);
        // Only the server-side player opens the menu, so on the client this returns FAIL. The
        // screen reaches the client through the Forge open-screen call below instead.
        if (!(player instanceof ServerPlayer)) {
            return InteractionResult.FAIL;
		}
		else {
			MenuProvider namedContainerProvider = state.m_60750_(world, pos);
			TutorialUnlocks.unlock(player, "matching");
			// The position is written into the open-screen buffer so the client learns which block
			// this menu belongs to.
			NetworkHooks.openScreen((ServerPlayer) player, namedContainerProvider, (buf -> buf.m_130064_(pos)));
			return InteractionResult.SUCCESS;
		}
    }

    @SuppressWarnings("deprecation")
	@Override
	public void m_6810_(BlockState state, Level world, BlockPos blockPos, BlockState newState, boolean isMoving) {
		// Comparing blocks rather than whole states means a change that keeps the same block, such
		// as a new facing value, does not drop the contents.
		if (state.m_60734_() != newState.m_60734_()) {
		BlockEntity tileentity = world.m_7702_(blockPos);
		if (tileentity instanceof MatcherTile matcherTile) {
			matcherTile.dropAllContents(world, blockPos);
		}
		super.m_6810_(state, world, blockPos, newState, isMoving);
	}
	}

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Returning the animated entity-block shape leaves drawing to the block entity's renderer
        // instead of a static block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

}
