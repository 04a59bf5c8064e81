/*
 * Holds a point as three public doubles that the setters change in place and then return. It
 * converts that point to a block position, a point-sized box, or a distance to another vector.
 */
package mod.cyan.digimobs.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/**
 * Mutable double vector used by the spawners. Every setter returns this, so calls chain:
 * Vector3.getNewVector().set(entity).
 */
public class Vector3 {
    /**
     * The fields are public and mutable, so code a vector is handed to can change it;
     * ButterflySpawner does this when it lifts a spawn point.
     */
    public double x;
    public double y;
    public double z;

    public static Vector3 getNewVector() {
        return new Vector3();
    }

    public Vector3 set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    /**
     * Copies the three values, so later changes to other do not reach this vector.
     */
    public Vector3 set(Vector3 other) {
        return this.set(other.x, other.y, other.z);
    }

    /** The block's corner, not its centre: callers add 0.5 themselves where they need it. */
    public Vector3 set(BlockPos pos) {
        return this.set(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** The entity's feet position. */
    public Vector3 set(Entity entity) {
        return this.set(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
    }

    public int intX() {
        return Mth.m_14107_(this.x);
    }

    public int intY() {
        return Mth.m_14107_(this.y);
    }

    public int intZ() {
        return Mth.m_14107_(this.z);
    }

    public BlockPos getPos() {
        return new BlockPos(this.intX(), this.intY(), this.intZ());
    }

    /** A zero-size box at this point; callers inflate it to the area they need. */
    public AABB getAABB() {
        return new AABB(this.x, this.y, this.z, this.x, this.y, this.z);
    }

    /**
     * True when any one of the three components is NaN.
     */
    public boolean isNaN() {
        return Double.isNaN(this.x) || Double.isNaN(this.y) || Double.isNaN(this.z);
    }

    /**
     * Straight-line distance: from (0, 0, 0) to (3, 4, 0) it is 5.
     */
    public double distanceTo(Vector3 other) {
        double dx = this.x - other.x;
        double dy = this.y - other.y;
        double dz = this.z - other.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    @Override
    public String toString() {
        // Gives readable output such as (1.0, 64.0, 2.5).
        return "(" + this.x + ", " + this.y + ", " + this.z + ")";
    }
}
