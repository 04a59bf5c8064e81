// Stand-in for Minecraft's MobEffect: a status effect with a category and colour, ticking on the entity that has it.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** applyEffectTick */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** isDurationEffectTick: whether applyEffectTick runs at this remaining duration */
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }
}
