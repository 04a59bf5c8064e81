// Stand-in for Minecraft's BlockGetter: something blocks, block entities and fluids can be read from.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockGetter {
    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    /** getBlockEntity: null where there is none */
    BlockEntity m_7702_(BlockPos pos);

    /** getFluidState */
    default FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /** getMinBuildHeight */
    default int m_141937_() {
        // Both bounds are fixed for every getter here, while in Minecraft each level reports its
        // own range, so the nether and the end differ from -64 to 320.
        return -64;
    }

    /** getMaxBuildHeight */
    default int m_151558_() {
        return 320;
    }

    /** isOutsideBuildHeight */
    default boolean m_151570_(BlockPos pos) {
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }

    /** clip: the first block the context's ray meets, stepping through blocks */
    default BlockHitResult m_45547_(ClipContext context) {
        return context.clip(this);
    }

    default BlockHitResult clip(ClipContext context) {
        return m_45547_(context);
    }
}
