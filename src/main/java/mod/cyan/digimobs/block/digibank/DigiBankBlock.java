/*
 * Defines a placeable block with a facing property, backed by a DigiBankTile block entity and
 * drawn as an animated entity block. Placement sets the facing from the context's direction. Using
 * it on the server unlocks the "digibank" tutorial entry and sends the player a packet carrying
 * the player's m_20148_ value and the block's position, so the bank can open.
 */
package mod.cyan.digimobs.block.digibank;

import javax.annotation.Nullable;

import mod.cyan.digimobs.network.PacketDigiBank;
import mod.cyan.digimobs.util.TutorialUnlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

public class DigiBankBlock extends DirectionalBlock implements EntityBlock {

	public DigiBankBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity m_142194_(BlockPos entityPos, BlockState blockState) {
		return new DigiBankTile(entityPos, blockState);
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// The facing property must be registered here, or the placement state below could not set
		// f_52588_.
		builder.m_61104_(f_52588_);
	}

	@Nullable
	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// The facing comes from the context's m_8125_ direction with m_122427_ applied twice, so
		// the placed block faces two such steps away from that direction.
		return this.m_49966_().m_61124_(f_52588_, context.m_8125_().m_122427_().m_122427_());
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {

		// Only server-side players trigger the unlock and the open packet. On the client nothing
		// is sent, yet SUCCESS is still returned.
		if(player instanceof ServerPlayer) {
			TutorialUnlocks.unlock(player, "digibank");
			PacketDigiBank.sendOpenPacket(player, player.m_20148_(), pos);
		}
		
	
		return InteractionResult.SUCCESS;
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.ENTITYBLOCK_ANIMATED;
	}
}
