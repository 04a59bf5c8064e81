/*
 * Defines the DigiFarm block, whose only job is to open the farm screen when used. The use is
 * handled on both sides; only the client's logical side opens the screen.
 */
package mod.cyan.digimobs.block.digifarm;

import mod.cyan.digimobs.client.gui.block.DigiFarmScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * The DigiFarm block. A player's farm areas themselves live in their player data (DigiFarmData);
 * using the block opens the farm screen on the client, where an unlocked area is chosen.
 */
public class DigiFarmBlock extends Block {
	public DigiFarmBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// DistExecutor runs the opener only on a client, so a dedicated server never loads the
		// screen class.
		if (level.f_46443_)
			DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> DigiFarmScreen::open);
		// Succeeds on both sides, so the use ends here in either case.
		return InteractionResult.SUCCESS;
	}
}
