/*
 * Stores the digizoid variant it was built with in a final field and hands it out through a
 * getter; all other behaviour is Block's.
 */
package mod.cyan.digimobs.block.digizoidchest;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A digizoid chest; the seven share this class and differ by the variant they are built with.
 */
public class DigizoidChestBlock extends Block {
	private final DigizoidVariant variant;

	public DigizoidChestBlock(DigizoidVariant variant, BlockBehaviour.Properties properties) {
		super(properties);
		this.variant = variant;
	}

	public DigizoidVariant getVariant() {
		return variant;
	}
}
