// Stand-in for Minecraft's TrapDoorBlock: its opening and shape are not rebuilt.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(BlockBehaviour.Properties properties, BlockSetType type) {
        super(properties);
        // Only HALF is set here. Minecraft also defaults the trapdoor to closed, unpowered, not
        // waterlogged and facing north.
        this.m_49959_(this.m_49966_().m_61124_(BlockStateProperties.HALF, Half.BOTTOM));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61374_, BlockStateProperties.OPEN, BlockStateProperties.HALF, BlockStateProperties.POWERED, BlockStateProperties.WATERLOGGED);
    }
}
