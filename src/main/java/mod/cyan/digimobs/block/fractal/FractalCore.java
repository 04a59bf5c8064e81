/*
 * The code matches FractalBlock: the constructor only forwards properties, which alone set its
 * light and every other trait.
 */
package mod.cyan.digimobs.block.fractal;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The core of a fractal: lit (its properties give light 8) and with no behaviour of its own.
 */
public class FractalCore extends Block {
	public FractalCore(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
