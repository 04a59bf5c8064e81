/*
 * One MobEffect class backs every Digimon status, told apart only by the StatusType passed in.
 * POISON is the only type with per-tick behaviour: it acts when the remaining duration modulo 60
 * equals 1, so at 121, 61 and 1.
 */
package mod.cyan.digimobs.effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public final class SimpleDigimonEffect extends MobEffect {
    public enum StatusType { PARALYZE, POISON, BUG, DISEASE, DOT, GUTS, INJURY, PANIC, SLEEP, STUN, TAUNT, PHYSICAL_UP }

    private static final int POISON_INTERVAL_TICKS = 60;

    private final StatusType type;

    public SimpleDigimonEffect(MobEffectCategory category, int color, StatusType type) {
        super(category, color);
        this.type = type;
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Only poison ticks, once every POISON_INTERVAL_TICKS; the other statuses never run a periodic tick.
        return this.type == StatusType.POISON && duration > 0 && duration % POISON_INTERVAL_TICKS == 1;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (this.type != StatusType.POISON || entity.m_9236_().f_46443_ || !entity.m_6084_()) return;
        // An amplifier of 0 still applies an amount of 1, so the lowest potency always does
        // something.
        entity.m_6469_(entity.m_269291_().m_269425_(), Math.max(1, amplifier));
    }
}
