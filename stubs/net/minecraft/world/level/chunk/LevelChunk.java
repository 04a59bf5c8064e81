// Stand-in for Minecraft's LevelChunk: a 16x16 column of a level, read through the level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /** getBlockState */
    public BlockState m_8055_(BlockPos p) {
        return level.m_8055_(p);
    }

    /** getFluidState */
    public FluidState m_6425_(BlockPos p) {
        return level.m_6425_(p);
    }

    /** getBlockEntity */
    public BlockEntity m_7702_(BlockPos p) {
        return level.m_7702_(p);
    }

    /** getHeight(type, x, z): the y of the column's top block (x and z taken within this chunk) */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        return level.m_6924_(type, pos.m_45604_() + (x & 15), pos.m_45605_() + (z & 15)) - 1;
    }

}
