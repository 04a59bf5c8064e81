// Stand-in for Minecraft's MobEffectInstance: an effect on an entity with its remaining duration and amplifier.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    /** getEffect */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getDuration */
    public int m_19557_() {
        return duration;
    }

    /** getAmplifier */
    public int m_19564_() {
        return amplifier;
    }

    /** update: takes the other's values when it is stronger, or as strong and longer */
    public boolean m_19558_(MobEffectInstance other) {
        // This stub keeps no weaker effect hidden to come back later, and takes any differing
        // ambient flag; the game keeps the hidden effect and turns ambient on only together with
        // another change.
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && other.duration > duration) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        if (other.showIcon != showIcon) {
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    /** tick: the effect's own tick when due, then one tick off; false once it ran out */
    public boolean m_19552_(LivingEntity entity, Runnable onUpdate) {
        // A duration of -1 runs out at once here and onUpdate is never run; in the game -1 lasts
        // forever.
        if (duration > 0) {
            if (effect.m_6584_(duration, amplifier)) {
                effect.m_6742_(entity, amplifier);
            }
            --duration;
        }
        return duration > 0;
    }

    /** save */
    public CompoundTag m_19555_(CompoundTag tag) {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.m_7981_(effect);
        // Id is a string here, where the game saves a numeric registry id.
        tag.putString("Id", String.valueOf(id));
        tag.putByte("Amplifier", (byte) amplifier);
        tag.putInt("Duration", duration);
        tag.putBoolean("Ambient", ambient);
        tag.putBoolean("ShowParticles", visible);
        tag.putBoolean("ShowIcon", showIcon);
        return tag;
    }

    /** load: null for an effect id that is not registered */
    public static MobEffectInstance m_19560_(CompoundTag tag) {
        MobEffect effect = BuiltInRegistries.MOB_EFFECT.m_7745_(ResourceLocation.m_135820_(tag.getString("Id")));
        if (effect == null) {
            return null;
        }
        return new MobEffectInstance(effect, tag.getInt("Duration"), tag.getByte("Amplifier"), tag.getBoolean("Ambient"), tag.getBoolean("ShowParticles"),
                !tag.contains("ShowIcon") || tag.getBoolean("ShowIcon"));
    }

    @Override
    public String toString() {
        return effect.m_19481_() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
