// Stand-in for Minecraft's BlockBehaviour: the overridable behaviour of a block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
    }

    /** isRandomlyTicking */
    public boolean m_6724_(BlockState state) {
        return false;
    }

    /** randomTick */
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** entityInside */
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    public static class Properties {
    }
}
