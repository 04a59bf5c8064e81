// Stand-in for Minecraft's FlyingMoveControl: flies a mob (gravity off) straight toward its wanted position.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    @Override
    public void m_8126_() {
        Mob mob = f_24974_;
        if (f_24981_ == MoveControl.Operation.MOVE_TO) {
            f_24981_ = MoveControl.Operation.WAIT;
            mob.m_20242_(true);
            double dx = f_24975_ - mob.m_20185_();
            double dy = f_24976_ - mob.m_20186_();
            double dz = f_24977_ - mob.m_20189_();
            double d = dx * dx + dy * dy + dz * dz;
            if (d < 2.5E-7) {
                mob.m_21567_(0.0F);
                mob.m_21564_(0.0F);
                return;
            }
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            mob.m_146922_(m_24991_(mob.m_146908_(), yaw, 90.0F));
            float speed = (float) (f_24978_ * mob.m_21133_(mob.m_20096_() ? Attributes.f_22279_ : Attributes.f_22280_));
            mob.m_7910_(speed);
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dy) > 1.0E-5 || Math.abs(horizontal) > 1.0E-5) {
                float pitch = (float) (-(Math.atan2(dy, horizontal) * (180.0 / Math.PI)));
                mob.m_146926_(m_24991_(mob.m_146909_(), pitch, maxTurn));
                mob.m_21567_(dy > 0.0 ? speed : -speed);
            }
        } else {
            if (!hoversInPlace) {
                mob.m_20242_(false);
            }
            mob.m_21567_(0.0F);
            mob.m_21564_(0.0F);
        }
    }
}
