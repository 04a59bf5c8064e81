// Stand-in for Minecraft's FenceGateBlock: its opening and shape are not rebuilt.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class FenceGateBlock extends Block {
    public FenceGateBlock(BlockBehaviour.Properties properties, SoundEvent openSound, SoundEvent closeSound) {
        super(properties);
    }
}
