/*
 * Applies a Digimon's timed passive from a goal that keeps running while the passive is one of the
 * four named in hasTimedPassive. Elapsed entity ticks pile up in timer. When timer reaches
 * INTERVAL it resets, and one effect is applied through restoreHealth, restoreEnergy or a direct
 * heal of the owner.
 */
package mod.cyan.digimobs.entities.ai;

import java.util.EnumSet;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Runs the passives that work over time, once every 200 ticks of the Digimon's life (the same
 * pace as resting). Revitalize restores health and Recharge energy, round(1 + 5% of level) each
 * (at least 1); Nestbound restores both while the Digimon sits; Caretaker heals its owner 1 health
 * when the owner is within 8 blocks.
 * The other passives act where their moment is (Vampiric and Siphonic on hits, Gourmand when
 * eating, Icarus on falls). Sets no flags.
 */
public class PassiveEffectGoal extends Goal {
    private static final int INTERVAL = 200;
    private static final double CARETAKER_RANGE = 8.0D;

    private final DigimonEntity digimon;
    private int lastTick;
    private int timer;

    public PassiveEffectGoal(DigimonEntity digimon) {
        this.digimon = digimon;
        this.m_7021_(EnumSet.noneOf(Flag.class));
    }

    private boolean hasTimedPassive() {
        String passive = this.digimon.setup.getPassive();
        return this.digimon.m_6084_() && !this.digimon.isTownWorkerProjection()
                && ("Revitalize".equals(passive) || "Recharge".equals(passive)
                || "Nestbound".equals(passive) || "Caretaker".equals(passive));
    }

    @Override
    public boolean m_8036_() {
        return this.hasTimedPassive();
    }

    @Override
    public boolean m_8045_() {
        return this.hasTimedPassive();
    }

    @Override
    public void m_8056_() {
        this.lastTick = this.digimon.f_19797_;
        this.timer = 0;
    }

    @Override
    public void m_8037_() {
        int now = this.digimon.f_19797_;
        // Adds the ticks since the last call, so the interval holds however often the goal is
        // ticked; any overshoot past INTERVAL is discarded when timer resets.
        this.timer += Math.max(0, now - this.lastTick);
        this.lastTick = now;
        if (this.timer < INTERVAL) return;
        this.timer = 0;

        // Example: level 10 gives round(1.5) = 2, level 50 gives round(3.5) = 4, and level 0 gives
        // 1.
        int amount = Math.max(1, Math.round(1.0F + this.digimon.stats.getLevel() * 0.05F));
        // The passive is read again here rather than cached; any other value falls through the
        // empty default and does nothing.
        switch (this.digimon.setup.getPassive()) {
            case "Revitalize" -> this.restoreHealth(amount);
            case "Recharge" -> this.restoreEnergy(amount);
            case "Nestbound" -> {
                if (this.digimon.m_21827_()) {
                    this.restoreHealth(amount);
                    this.restoreEnergy(amount);
                }
            }
            case "Caretaker" -> {
                LivingEntity owner = this.digimon.m_269323_();
                // The owner is healed only when all these checks pass, including being below max
                // health and within 8 blocks, compared as squared distance (64).
                if (owner != null && owner.m_6084_() && owner.m_9236_() == this.digimon.m_9236_()
                        && owner.m_21223_() < owner.m_21233_()
                        && this.digimon.m_20280_(owner) <= CARETAKER_RANGE * CARETAKER_RANGE) {
                    owner.m_5634_(1.0F);
                }
            }
            default -> {
            }
        }
    }

    private void restoreHealth(int amount) {
        if (this.digimon.m_21223_() < this.digimon.m_21233_()) this.digimon.m_5634_(amount);
    }

    private void restoreEnergy(int amount) {
        if (this.digimon.stats.getEnergy() >= this.digimon.stats.getMaxEnergy()) return;
        // Energy is capped at its maximum: 98 of 100 plus 4 gives 100. updateStats runs after
        // every change.
        this.digimon.stats.setEnergy(Math.min(this.digimon.stats.getMaxEnergy(), this.digimon.stats.getEnergy() + amount));
        this.digimon.stats.updateStats();
    }
}
