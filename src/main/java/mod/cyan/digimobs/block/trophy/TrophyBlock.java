/*
 * The constructor only forwards properties, so the seven trophies differ only in what they are
 * registered with.
 */
package mod.cyan.digimobs.block.trophy;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A trophy. Each of the seven is its own registered instance; which trophy it is comes from its registry name only.
 */
public class TrophyBlock extends Block {
	public TrophyBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
