// Stand-in for Minecraft's HitResult: what a ray hit, and where.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 f_82445_;

    protected HitResult(Vec3 location) {
        this.f_82445_ = location;
    }

    /** getType */
    public abstract Type m_6662_();

    public Type getType() {
        return m_6662_();
    }

    public Vec3 getLocation() {
        return f_82445_;
    }

    public enum Type { MISS, BLOCK, ENTITY }
}
