/*
 * Adds nothing to Block: the constructor only forwards its properties, so the eleven differ only
 * in the properties and name they are registered with.
 */
package mod.cyan.digimobs.block.digimental;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A Digimental (courage, friendship, love, ...). Held in a Rookie's accessory slot with a D-3
 * Digivice it allows armor evolution; the eleven are separate instances told apart by registry
 * name only.
 */
public class DigimentalBlock extends Block {
	public DigimentalBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
