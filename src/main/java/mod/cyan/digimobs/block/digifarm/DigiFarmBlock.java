package mod.cyan.digimobs.block.digifarm;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The DigiFarm block. A player's farm areas themselves live in their player data (DigiFarmData).
 */
public class DigiFarmBlock extends Block {
	public DigiFarmBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
