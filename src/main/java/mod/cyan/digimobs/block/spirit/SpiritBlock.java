/*
 * The constructor only forwards its properties; nothing in this class reads an accessory slot or a
 * D-Tector.
 */
package mod.cyan.digimobs.block.spirit;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A Spirit of light. Held in a Rookie's accessory slot with a D-Tector it allows spirit
 * evolution; the four are separate instances told apart by registry name only.
 */
public class SpiritBlock extends Block {
	public SpiritBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
