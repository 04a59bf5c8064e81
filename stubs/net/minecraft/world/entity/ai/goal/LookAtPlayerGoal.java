// Stand-in for Minecraft's LookAtPlayerGoal: now and then a mob looks at the nearest entity of a kind (its target first).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    /** mob */
    protected final Mob f_25512_;
    /** lookAt */
    protected Entity f_25513_;
    /** lookDistance */
    protected final float f_25514_;
    private int lookTime;
    /** probability */
    protected final float f_25515_;
    /** lookAtType */
    protected final Class<? extends LivingEntity> f_25516_;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance) {
        this(mob, type, distance, 0.02F);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance, float probability) {
        this.f_25512_ = mob;
        this.f_25516_ = type;
        this.f_25514_ = distance;
        this.f_25515_ = probability;
        m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (f_25512_.m_217043_().m_188501_() >= f_25515_) {
            return false;
        }
        // Here a target ends the search; in Minecraft's goal the nearest-entity lookup runs anyway
        // and its result, even null, replaces the target.
        if (f_25512_.m_5448_() != null) {
            f_25513_ = f_25512_.m_5448_();
        } else {
            f_25513_ = null;
            double best = Double.MAX_VALUE;
            for (LivingEntity e : f_25512_.m_9236_().m_6443_(f_25516_, f_25512_.m_20191_().m_82377_(f_25514_, 3.0, f_25514_),
                    e -> e != f_25512_ && e.m_6084_() && !e.m_5833_())) {
                double d = f_25512_.m_20280_(e);
                if (d <= f_25514_ * f_25514_ && d < best) {
                    best = d;
                    f_25513_ = e;
                }
            }
        }
        return f_25513_ != null;
    }

    @Override
    public boolean m_8045_() {
        return f_25513_.m_6084_() && f_25512_.m_20280_(f_25513_) <= f_25514_ * f_25514_ && lookTime > 0;
    }

    @Override
    public void m_8056_() {
        lookTime = m_183277_(40 + f_25512_.m_217043_().m_188503_(40));
    }

    @Override
    public void m_8041_() {
        f_25513_ = null;
    }

    @Override
    public void m_8037_() {
        if (f_25513_.m_6084_()) {
            f_25512_.m_21563_().m_24946_(f_25513_.m_20185_(), f_25513_.m_20188_(), f_25513_.m_20189_());
            --lookTime;
        }
    }
}
