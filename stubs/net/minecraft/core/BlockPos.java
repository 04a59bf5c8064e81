// Stand-in for Minecraft's BlockPos: a block position, with a mutable form for scanning.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i v) {
        this(v.m_123341_(), v.m_123342_(), v.m_123343_());
    }

    static int floor(double v) {
        return (int) Math.floor(v);
    }

    /** containing */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos(floor(x), floor(y), floor(z));
    }

    /** containing */
    public static BlockPos m_274446_(Position p) {
        return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_());
    }

    /** asLong */
    public static long m_121882_(int x, int y, int z) {
        return ((long) x & ((1L << XZ_BITS) - 1)) << (XZ_BITS + Y_BITS) | ((long) z & ((1L << XZ_BITS) - 1)) << Y_BITS | ((long) y & ((1L << Y_BITS) - 1));
    }

    /** of(long) */
    public static BlockPos m_122022_(long packed) {
        // Decoding needs no bit mask: shifting left and then arithmetic-shifting right
        // sign-extends the 26 or 12 bits that m_121882_ packed.
        int x = (int) (packed << 64 - XZ_BITS - Y_BITS - XZ_BITS >> 64 - XZ_BITS);
        int y = (int) (packed << 64 - Y_BITS >> 64 - Y_BITS);
        int z = (int) (packed << 64 - Y_BITS - XZ_BITS >> 64 - XZ_BITS);
        return new BlockPos(x, y, z);
    }

    /** asLong */
    public long m_121878_() {
        return m_121882_(x, y, z);
    }

    /** offset */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? m_7949_() : new BlockPos(x + dx, y + dy, z + dz);
    }

    /** subtract */
    public BlockPos m_121996_(Vec3i v) {
        return m_7918_(-v.m_123341_(), -v.m_123342_(), -v.m_123343_());
    }

    /** above */
    public BlockPos m_7494_() {
        return m_121945_(Direction.UP);
    }

    /** above(n) */
    public BlockPos m_6630_(int n) {
        return m_5484_(Direction.UP, n);
    }

    /** below */
    public BlockPos m_7495_() {
        return m_121945_(Direction.DOWN);
    }

    /** below(n) */
    public BlockPos m_6625_(int n) {
        return m_7918_(0, -n, 0);
    }

    /** relative */
    public BlockPos m_121945_(Direction d) {
        return m_5484_(d, 1);
    }

    /** relative(direction, n) */
    public BlockPos m_5484_(Direction d, int n) {
        return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n);
    }

    /** immutable */
    public BlockPos m_7949_() {
        return this;
    }

    /** mutable */
    public BlockPos.MutableBlockPos m_122032_() {
        return new MutableBlockPos(x, y, z);
    }

    /** betweenClosed: every position in the box, corners included */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        // Minecraft yields one reused mutable position lazily, with x changing fastest, then y,
        // then z. Here a list of separate positions is built, with x fastest, then z, then y, so
        // iteration order differs whenever the box spans more than one y and z.
        int x0 = Math.min(a.x, b.x), y0 = Math.min(a.y, b.y), z0 = Math.min(a.z, b.z);
        int x1 = Math.max(a.x, b.x), y1 = Math.max(a.y, b.y), z1 = Math.max(a.z, b.z);
        List<BlockPos> list = new ArrayList<>();
        for (int yy = y0; yy <= y1; yy++) {
            for (int zz = z0; zz <= z1; zz++) {
                for (int xx = x0; xx <= x1; xx++) {
                    list.add(new BlockPos(xx, yy, zz));
                }
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos(double x, double y, double z) {
            this(floor(x), floor(y), floor(z));
        }

        /** set */
        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        /** setWithOffset(pos, dx, dy, dz) */
        public MutableBlockPos m_122154_(Vec3i v, int dx, int dy, int dz) {
            return m_122178_(v.m_123341_() + dx, v.m_123342_() + dy, v.m_123343_() + dz);
        }

        /** setWithOffset(pos, direction) */
        public MutableBlockPos m_122159_(Vec3i v, Direction d) {
            return m_122154_(v, d.m_122429_(), d.m_122430_(), d.m_122431_());
        }

        /** move(direction, n) */
        public MutableBlockPos m_122175_(Direction d, int n) {
            return m_122184_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n);
        }

        /** move(dx, dy, dz) */
        public MutableBlockPos m_122184_(int dx, int dy, int dz) {
            return m_122178_(x + dx, y + dy, z + dz);
        }

        /** setY */
        public MutableBlockPos m_142448_(int y) {
            this.y = y;
            return this;
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(x, y, z);
        }
    }
}
