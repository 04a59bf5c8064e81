// Stand-in for Minecraft's FlowerBlock: a plant with a suspicious-stew effect.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class FlowerBlock extends BushBlock {
    /**
     * Effect and duration are dropped, unlike the game's.
     */
    public FlowerBlock(Supplier<MobEffect> effect, int effectDuration, BlockBehaviour.Properties properties) {
        super(properties);
    }
}
