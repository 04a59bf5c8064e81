/*
 * Counts down a Digimon's speechTime while it has world text and clears the text at zero; entry
 * and continuation share one test, and lastTick, set at start, anchors the countdown.
 */
package mod.cyan.digimobs.entities.ai;

import java.util.EnumSet;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Keeps a Digimon's speech text up for its display time. setWorldText starts speechTime at 100
 * ticks; this goal counts it down in the entity's own ticks and clears the text when it runs out.
 * Sets no flags, so talking never stops the Digimon from doing anything else.
 */
public class DigimonSpeechGoal extends Goal {
    private final DigimonEntity digimon;
    private int lastTick;

    public DigimonSpeechGoal(DigimonEntity digimon) {
        this.digimon = digimon;
        this.m_7021_(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean m_8036_() {
        return !this.digimon.getWorldText().isEmpty();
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
        // Subtracts the ticks elapsed since the last call rather than one, so the countdown keeps
        // pace however often the goal is ticked; Math.max ignores a counter that went backwards.
        this.digimon.speechTime -= Math.max(0, now - this.lastTick);
        this.lastTick = now;
        if (this.digimon.speechTime <= 0) {
            this.digimon.speechTime = 0;
            this.digimon.setWorldText("");
        }
    }
}
