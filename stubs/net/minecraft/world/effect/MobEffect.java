// Stand-in for Minecraft's MobEffect: a status effect with a category and colour, ticking on the entity that has it.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** applyEffectTick: regeneration heals; the other game effects work through the entity's own checks */
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (this == MobEffects.f_19605_ && entity.m_21223_() < entity.m_21233_()) {
            entity.m_5634_(1.0F);
        }
    }

    /** isDurationEffectTick: whether applyEffectTick runs at this remaining duration */
    public boolean m_6584_(int duration, int amplifier) {
        if (this == MobEffects.f_19605_) {
            int interval = 50 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }
        // Only regeneration ever ticks in this stub; in the game poison, wither, hunger and other
        // effects tick on their own intervals too.
        return false;
    }

    /** getDescriptionId: effect.<namespace>.<path> of its registry id */
    public String m_19481_() {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.m_7981_(this);
        return id == null ? "effect.unregistered" : "effect." + id.m_135827_() + "." + id.m_135815_();
    }

    @Override
    public String toString() {
        return m_19481_();
    }
}
