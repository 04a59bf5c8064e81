// Stand-in for Minecraft's LevelChunk: a 16x16 column of a level, read through the level.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.material.FluidState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /** getPos */
    public ChunkPos m_7697_() {
        return pos;
    }

    /** getReferencesForStructure: the chunks (packed) holding starts of the structure that reach into this one */
    public LongSet m_213649_(Structure structure) {
        // Outside a ServerLevel this gives an empty set and stores nothing, while Minecraft's
        // chunk keeps its own references.
        return level instanceof ServerLevel server ? server.m_215010_().referencesIn(pos, structure) : new LongOpenHashSet();
    }

    /** getStartForStructure: the start of the structure this chunk holds, or null */
    public StructureStart m_213652_(Structure structure) {
        // Likewise null outside a ServerLevel; Minecraft's chunk keeps its own starts.
        return level instanceof ServerLevel server ? server.m_215010_().startIn(pos, structure) : null;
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
