// Stand-in for Minecraft's TallFlowerBlock: a two-block-tall flower.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Unlike Minecraft's tall flower, this stub does nothing with bone meal.
 */
public class TallFlowerBlock extends DoublePlantBlock {
    public TallFlowerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
