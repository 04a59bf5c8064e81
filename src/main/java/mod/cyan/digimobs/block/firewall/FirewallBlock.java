/*
 * Only forwards its properties to Block, so all its traits come from the registered properties.
 */
package mod.cyan.digimobs.block.firewall;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A firewall block; it has no behaviour of its own.
 */
public class FirewallBlock extends Block {
	public FirewallBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
