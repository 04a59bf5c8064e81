/*
 * Only forwards its properties to Block, so every trait of the block comes from those properties.
 */
package mod.cyan.digimobs.block.digispawner;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A Digimon spawner block; it has no behaviour of its own.
 */
public class DigiSpawnerBlock extends Block {
	public DigiSpawnerBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
