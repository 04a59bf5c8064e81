/*
 * Only forwards its properties to Block; this class holds no trading logic.
 */
package mod.cyan.digimobs.block.trader;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A trader block; it has no behaviour of its own.
 */
public class TraderBlock extends Block {
	public TraderBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
