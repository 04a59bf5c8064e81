/*
 * Goal that turns the entity's tick counter into calls to DigimonEntity.Age. It remembers the
 * counter from its last tick, and each tick it calls Age once per elapsed entity tick, capped at
 * 20. It starts whenever the Digimon is alive and not a town worker projection, and it continues
 * under the same test.
 */
package mod.cyan.digimobs.entities.ai;

import java.util.EnumSet;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Ages the Digimon by calling DigimonEntity.Age once for every tick it lives (the age timer gains
 * the world's age modifier per call and rolls over into a year at 24000). Counting the entity's
 * own ticks keeps the pace right however often the goal itself is ticked. Sets no flags, so it
 * runs alongside every other goal. Town worker projections are frozen copies and do not age.
 */
public class DigimonAgingGoal extends Goal {
    private final DigimonEntity digimon;
    /**
     * The entity tick at the last aging step; start overwrites the initial -1 before the first
     * tick.
     */
    private int lastTick = -1;

    public DigimonAgingGoal(DigimonEntity digimon) {
        this.digimon = digimon;
        // An empty flag set means no other goal is ever blocked by this one.
        this.m_7021_(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean m_8036_() {
        return this.digimon.m_6084_() && !this.digimon.isTownWorkerProjection();
    }

    @Override
    public boolean m_8045_() {
        return this.m_8036_();
    }

    @Override
    public void m_8056_() {
        this.lastTick = this.digimon.f_19797_;
    }

    @Override
    public void m_8037_() {
        int now = this.digimon.f_19797_;
        // At most a second's worth at once, so a long pause never turns into a burst of years.
        int elapsed = Math.max(0, Math.min(20, now - this.lastTick));
        this.lastTick = now;
        for (int i = 0; i < elapsed; i++) {
            this.digimon.Age();
        }
    }
}
