// Stand-in for Minecraft's MobEffects: the game's status effects the mod uses, registered under their ids.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    /** JUMP: jumps higher and falls softer */
    public static final MobEffect f_19603_ = register("jump_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 2293580));
    /** REGENERATION */
    public static final MobEffect f_19605_ = register("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 13458603));
    /** WATER_BREATHING: no drowning */
    public static final MobEffect f_19608_ = register("water_breathing", new MobEffect(MobEffectCategory.BENEFICIAL, 3035801));
    /** NIGHT_VISION */
    public static final MobEffect f_19611_ = register("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 2039713));

    private static MobEffect register(String name, MobEffect effect) {
        return BuiltInRegistries.MOB_EFFECT.register(new ResourceLocation("minecraft", name), effect);
    }
}
