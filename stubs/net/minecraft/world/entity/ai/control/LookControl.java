// Stand-in for Minecraft's LookControl: turns a mob's head toward what it wants to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    /** mob */
    protected final Mob f_24937_;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX, wantedY, wantedZ;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    /** setLookAt(entity, yMaxRotSpeed, xMaxRotAngle) */
    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        m_24950_(entity.m_20185_(), eyeY(entity), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    /** setLookAt(x, y, z) */
    public void m_24946_(double x, double y, double z) {
        m_24950_(x, y, z, f_24937_.m_8085_(), f_24937_.m_8132_());
    }

    /** setLookAt(x, y, z, yMaxRotSpeed, xMaxRotAngle) */
    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
    }

    private static double eyeY(Entity entity) {
        return entity instanceof LivingEntity ? entity.m_20188_() : (entity.m_20191_().f_82289_ + entity.m_20191_().f_82292_) / 2.0;
    }

    /** tick: the head turns toward the wanted spot, else back toward the body */
    public void m_8128_() {
        // Unlike Minecraft's LookControl, this tick neither resets the mob's pitch to zero first
        // nor clamps the head's yaw toward the body afterward, so pitch set here stays once the
        // cooldown runs out.
        Mob mob = f_24937_;
        if (lookAtCooldown > 0) {
            --lookAtCooldown;
            double dx = wantedX - mob.m_20185_();
            double dy = wantedY - mob.m_20188_();
            double dz = wantedZ - mob.m_20189_();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dy) > 1.0E-5 || Math.abs(horizontal) > 1.0E-5) {
                float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
                float pitch = (float) (-(Math.atan2(dy, horizontal) * (180.0 / Math.PI)));
                mob.f_20885_ = rotateTowards(mob.f_20885_, yaw, yMaxRotSpeed);
                mob.m_146926_(rotateTowards(mob.m_146909_(), pitch, xMaxRotAngle));
            }
        } else {
            mob.f_20885_ = rotateTowards(mob.f_20885_, mob.f_20883_, 10.0F);
        }
    }

    protected float rotateTowards(float from, float to, float max) {
        float delta = MoveControl.wrapDegrees(to - from);
        return from + Math.max(-max, Math.min(max, delta));
    }
}
