// Stand-in for Minecraft's MoveControl: turns a mob toward its wanted position and sets its forward speed (jumping up steps).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    /** mob */
    protected final Mob f_24974_;
    /** wantedX */
    protected double f_24975_;
    /** wantedY */
    protected double f_24976_;
    /** wantedZ */
    protected double f_24977_;
    /** speedModifier */
    protected double f_24978_;
    /** operation */
    protected MoveControl.Operation f_24981_ = MoveControl.Operation.WAIT;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    /** setWantedPosition */
    public void m_6849_(double x, double y, double z, double speed) {
        f_24975_ = x;
        f_24976_ = y;
        f_24977_ = z;
        f_24978_ = speed;
        if (f_24981_ != MoveControl.Operation.JUMPING) {
            f_24981_ = MoveControl.Operation.MOVE_TO;
        }
    }

    /** tick */
    public void m_8126_() {
        Mob mob = f_24974_;
        if (f_24981_ == MoveControl.Operation.MOVE_TO) {
            f_24981_ = MoveControl.Operation.WAIT;
            double dx = f_24975_ - mob.m_20185_();
            double dz = f_24977_ - mob.m_20189_();
            double dy = f_24976_ - mob.m_20186_();
            double d = dx * dx + dy * dy + dz * dz;
            if (d < 2.5E-7) {
                mob.m_21564_(0.0F);
                return;
            }
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            mob.m_146922_(m_24991_(mob.m_146908_(), yaw, 90.0F));
            mob.m_7910_((float) (f_24978_ * mob.m_21133_(Attributes.f_22279_)));
            // Minecraft's MoveControl also jumps when the block at the mob's position has a
            // collision top above its feet and is no door or fence; this stub jumps only on this
            // height-and-distance test.
            if (dy > mob.m_274421_() && dx * dx + dz * dz < Math.max(1.0F, mob.m_20205_())) {
                mob.m_21569_().m_24901_();
                f_24981_ = MoveControl.Operation.JUMPING;
            }
        } else if (f_24981_ == MoveControl.Operation.JUMPING) {
            mob.m_7910_((float) (f_24978_ * mob.m_21133_(Attributes.f_22279_)));
            if (mob.m_20096_()) {
                f_24981_ = MoveControl.Operation.WAIT;
            }
        } else {
            mob.m_21564_(0.0F);
        }
    }

    /** rotlerp: from one angle toward another by at most max degrees */
    protected float m_24991_(float from, float to, float max) {
        float delta = wrapDegrees(to - from);
        delta = Math.max(-max, Math.min(max, delta));
        float result = from + delta;
        if (result < 0.0F) {
            result += 360.0F;
        } else if (result > 360.0F) {
            result -= 360.0F;
        }
        return result;
    }

    static float wrapDegrees(float angle) {
        float f = angle % 360.0F;
        if (f >= 180.0F) {
            f -= 360.0F;
        }
        if (f < -180.0F) {
            f += 360.0F;
        }
        return f;
    }

    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }
}
