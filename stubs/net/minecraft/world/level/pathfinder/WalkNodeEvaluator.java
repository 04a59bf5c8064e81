// Stand-in for Minecraft's WalkNodeEvaluator: tells what a block position is to a walking mob.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class WalkNodeEvaluator extends NodeEvaluator {
    /** getBlockPathTypeStatic: blocked by a solid block, water or lava by the fluid, walkable above a solid floor, else open */
    public static BlockPathTypes m_77604_(BlockGetter level, BlockPos.MutableBlockPos pos) {
        BlockPos at = pos.m_7949_();
        BlockPathTypes here = raw(level, at);
        if (here != BlockPathTypes.OPEN) {
            return here;
        }
        BlockPathTypes below = raw(level, new BlockPos(at.m_123341_(), at.m_123342_() - 1, at.m_123343_()));
        return switch (below) {
            case BLOCKED -> BlockPathTypes.WALKABLE;
            case LAVA -> BlockPathTypes.DAMAGE_FIRE;
            default -> BlockPathTypes.OPEN;
        };
    }

    private static BlockPathTypes raw(BlockGetter level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        FluidState fluid = state.m_60819_();
        if (fluid.m_205070_(FluidTags.f_13131_)) {
            return BlockPathTypes.WATER;
        }
        if (fluid.m_205070_(FluidTags.f_13132_)) {
            return BlockPathTypes.LAVA;
        }
        return state.m_60812_(level, pos).m_83281_() ? BlockPathTypes.OPEN : BlockPathTypes.BLOCKED;
    }
}
