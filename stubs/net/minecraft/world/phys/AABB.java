// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    /** minX, minY, minZ, maxX, maxY, maxZ */
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    public AABB(BlockPos a, BlockPos b) {
        this(a.m_123341_(), a.m_123342_(), a.m_123343_(), b.m_123341_(), b.m_123342_(), b.m_123343_());
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_);
    }

    /** of(BoundingBox): the blocks of the box */
    public static AABB m_82321_(net.minecraft.world.level.levelgen.structure.BoundingBox b) {
        return new AABB(b.m_162395_(), b.m_162396_(), b.m_162398_(), b.m_162399_() + 1, b.m_162400_() + 1, b.m_162401_() + 1);
    }

    /** inflate */
    public AABB m_82400_(double d) {
        return m_82377_(d, d, d);
    }

    /** inflate(x, y, z) */
    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** expandTowards */
    public AABB m_82363_(double x, double y, double z) {
        return new AABB(f_82288_ + Math.min(0, x), f_82289_ + Math.min(0, y), f_82290_ + Math.min(0, z), f_82291_ + Math.max(0, x), f_82292_ + Math.max(0, y), f_82293_ + Math.max(0, z));
    }

    /** move */
    public AABB m_82386_(double x, double y, double z) {
        return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** move(BlockPos) */
    public AABB m_82338_(BlockPos p) {
        return m_82386_(p.m_123341_(), p.m_123342_(), p.m_123343_());
    }

    /** intersects */
    public boolean m_82381_(AABB o) {
        return m_82314_(o.f_82288_, o.f_82289_, o.f_82290_, o.f_82291_, o.f_82292_, o.f_82293_);
    }

    /** intersects(bounds) */
    public boolean m_82314_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return f_82288_ < x2 && f_82291_ > x1 && f_82289_ < y2 && f_82292_ > y1 && f_82290_ < z2 && f_82293_ > z1;
    }

    /** minmax: the box holding both */
    public AABB m_82367_(AABB o) {
        return new AABB(Math.min(f_82288_, o.f_82288_), Math.min(f_82289_, o.f_82289_), Math.min(f_82290_, o.f_82290_), Math.max(f_82291_, o.f_82291_), Math.max(f_82292_, o.f_82292_), Math.max(f_82293_, o.f_82293_));
    }

    /** contains */
    public boolean m_82390_(Vec3 v) {
        return m_82393_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /** contains */
    public boolean m_82393_(double x, double y, double z) {
        return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
    }

    /** getCenter */
    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2);
    }

    /** getXsize */
    public double m_82362_() {
        return f_82291_ - f_82288_;
    }

    /** getYsize */
    public double m_82376_() {
        return f_82292_ - f_82289_;
    }

    /** getZsize */
    public double m_82385_() {
        return f_82293_ - f_82290_;
    }

    /** min(axis) */
    public double m_82340_(Direction.Axis axis) {
        return switch (axis) {
            case X -> f_82288_;
            case Y -> f_82289_;
            case Z -> f_82290_;
        };
    }

    /** max(axis) */
    public double m_82374_(Direction.Axis axis) {
        return switch (axis) {
            case X -> f_82291_;
            case Y -> f_82292_;
            case Z -> f_82293_;
        };
    }

    /** clip: where the segment from a to b first enters the box */
    public Optional<Vec3> m_82371_(Vec3 a, Vec3 b) {
        double t0 = 0, t1 = 1;
        double[] from = { a.f_82479_, a.f_82480_, a.f_82481_ }, to = { b.f_82479_, b.f_82480_, b.f_82481_ };
        double[] min = { f_82288_, f_82289_, f_82290_ }, max = { f_82291_, f_82292_, f_82293_ };
        for (int i = 0; i < 3; i++) {
            double d = to[i] - from[i];
            if (Math.abs(d) < 1.0E-9) {
                if (from[i] < min[i] || from[i] > max[i]) {
                    return Optional.empty();
                }
                continue;
            }
            double ta = (min[i] - from[i]) / d, tb = (max[i] - from[i]) / d;
            t0 = Math.max(t0, Math.min(ta, tb));
            t1 = Math.min(t1, Math.max(ta, tb));
            if (t0 > t1) {
                return Optional.empty();
            }
        }
        // When the start lies inside the box, t0 stays 0 and the start point comes back. The
        // game's clip counts only faces met at a positive distance, so there it gives empty, and
        // also for a start exactly on a face.
        return Optional.of(a.m_165921_(b, t0));
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
