// Stand-in for Minecraft's SaplingBlock: a plant that grows into a tree.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.grower.AbstractTreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class SaplingBlock extends BushBlock {
    public SaplingBlock(AbstractTreeGrower grower, BlockBehaviour.Properties properties) {
        super(properties);
    }
}
