// Stand-in for Minecraft's TrapDoorBlock: its opening and shape are not rebuilt.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(BlockBehaviour.Properties properties, BlockSetType type) {
        super(properties);
    }
}
