// Stand-in for Minecraft's DoorBlock: its opening and shape are not rebuilt.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public class DoorBlock extends Block {
    /**
     * Ignores the set type, which the game's door keeps for its sounds and for whether hands open
     * it.
     */
    public DoorBlock(BlockBehaviour.Properties properties, BlockSetType type) {
        super(properties);
        this.m_49959_(this.m_49966_().m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61374_, BlockStateProperties.OPEN, BlockStateProperties.DOOR_HINGE, BlockStateProperties.POWERED, BlockStateProperties.f_61401_);
    }
}
