/*
 * The constructor only forwards properties; the light level comes from them, not from any override
 * here.
 */
package mod.cyan.digimobs.block.fractal;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A fractal block: lit (its properties give light 8) and with no behaviour of its own.
 */
public class FractalBlock extends Block {
	public FractalBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
