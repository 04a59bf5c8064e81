// Stand-in for Minecraft's ChunkPos: a 16x16 column of the world.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    /** x, z */
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public ChunkPos(long packed) {
        this((int) packed, (int) (packed >>> 32));
    }

    /** asLong(x, z) */
    public static long m_45589_(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    /** getX(packed) */
    public static int m_45592_(long packed) {
        return (int) packed;
    }

    /** getZ(packed) */
    public static int m_45602_(long packed) {
        return (int) (packed >>> 32);
    }

    /** getMiddleBlockPosition(y) */
    public BlockPos m_151394_(int y) {
        return new BlockPos(m_45604_() + 7, y, m_45605_() + 7);
    }

    /** toLong */
    public long m_45588_() {
        return m_45589_(f_45578_, f_45579_);
    }

    /** getMinBlockX */
    public int m_45604_() {
        return f_45578_ << 4;
    }

    /** getMinBlockZ */
    public int m_45605_() {
        return f_45579_ << 4;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_;
    }

    @Override
    public int hashCode() {
        // Hashes the packed long, while Minecraft's ChunkPos mixes x and z with its own formula,
        // so hash-based iteration order can differ.
        return Long.hashCode(m_45588_());
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
