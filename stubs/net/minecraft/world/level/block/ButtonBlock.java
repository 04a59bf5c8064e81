// Stand-in for Minecraft's ButtonBlock: its pressing and shape are not rebuilt.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class ButtonBlock extends Block {
    /**
     * Ignores set type, press time and arrows, which the game's button uses for its sounds and
     * release timing.
     */
    public ButtonBlock(BlockBehaviour.Properties properties, BlockSetType type, int ticksToStayPressed, boolean arrowsCanPress) {
        super(properties);
        this.m_49959_(this.m_49966_().m_61124_(BlockStateProperties.ATTACH_FACE, AttachFace.WALL));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61374_, BlockStateProperties.POWERED, BlockStateProperties.ATTACH_FACE);
    }
}
