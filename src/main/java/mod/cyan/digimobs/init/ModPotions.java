/*
 * Creates two deferred registers under the digimobs namespace, one for mob effects and one for
 * potions, and fills the effect register with the mod's status effects. Two effects have their own
 * classes. The rest share SimpleDigimonEffect and are told apart by a StatusType passed alongside
 * a category and a colour. No entries are added to POTIONS in this class.
 */
package mod.cyan.digimobs.init;

import mod.cyan.digimobs.effects.ReChargeEffect;
import mod.cyan.digimobs.effects.RegenEffect;
import mod.cyan.digimobs.effects.SimpleDigimonEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModPotions {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "digimobs");

    /**
     * Both registers must be attached to an event bus before their entries are created; the
     * suppliers below run only then.
     */
    public static final DeferredRegister<Potion> POTIONS =
            DeferredRegister.create(ForgeRegistries.POTIONS, "digimobs");


    // Effects
    public static final RegistryObject<MobEffect> RECHARGE   = EFFECTS.register("recharge_effect",
            () -> new ReChargeEffect(MobEffectCategory.BENEFICIAL, 0xC98FFF));
    public static final RegistryObject<MobEffect> REGEN      = EFFECTS.register("regen_effect",
            () -> new RegenEffect(MobEffectCategory.BENEFICIAL, 0xFF55AA));
    /**
     * Apart from category and colour, the StatusType is the only constructor argument that differs
     * between these entries, so adding a status takes a new StatusType value and a new line here.
     */
    public static final RegistryObject<MobEffect> PARALYZE   = EFFECTS.register("paralyze",
            () -> new SimpleDigimonEffect(MobEffectCategory.HARMFUL, 0xE7D84C, SimpleDigimonEffect.StatusType.PARALYZE));
    /**
     * The id poison becomes digimobs:poison, so it is registered separately from the game's own
     * poison effect.
     */
    public static final RegistryObject<MobEffect> POISON     = EFFECTS.register("poison",
            () -> new SimpleDigimonEffect(MobEffectCategory.HARMFUL, 0x4E9331, SimpleDigimonEffect.StatusType.POISON));
    public static final RegistryObject<MobEffect> BUG        = EFFECTS.register("bug",
            () -> new SimpleDigimonEffect(MobEffectCategory.HARMFUL, 0x8A49C7, SimpleDigimonEffect.StatusType.BUG));
    public static final RegistryObject<MobEffect> DISEASE    = EFFECTS.register("disease",
            () -> new SimpleDigimonEffect(MobEffectCategory.HARMFUL, 0x71852F, SimpleDigimonEffect.StatusType.DISEASE));
    public static final RegistryObject<MobEffect> DOT        = EFFECTS.register("dot",
            () -> new SimpleDigimonEffect(MobEffectCategory.HARMFUL, 0xD74CE8, SimpleDigimonEffect.StatusType.DOT));
    public static final RegistryObject<MobEffect> GUTS       = EFFECTS.register("guts",
            () -> new SimpleDigimonEffect(MobEffectCategory.BENEFICIAL, 0xFFD34E, SimpleDigimonEffect.StatusType.GUTS));
    /**
     * PHYSICAL_UP and TAUNT pass the same colour value, so the colour alone does not tell them
     * apart.
     */
    public static final RegistryObject<MobEffect> PHYSICAL_UP= EFFECTS.register("physical_up",
            () -> new SimpleDigimonEffect(MobEffectCategory.BENEFICIAL, 0xE8752B, SimpleDigimonEffect.StatusType.PHYSICAL_UP));
    public static final RegistryObject<MobEffect> INJURY     = EFFECTS.register("injury",
            () -> new SimpleDigimonEffect(MobEffectCategory.HARMFUL, 0xA72D2D, SimpleDigimonEffect.StatusType.INJURY));
    public static final RegistryObject<MobEffect> PANIC      = EFFECTS.register("panic",
            () -> new SimpleDigimonEffect(MobEffectCategory.HARMFUL, 0xE05BAE, SimpleDigimonEffect.StatusType.PANIC));
    public static final RegistryObject<MobEffect> SLEEP      = EFFECTS.register("sleep",
            () -> new SimpleDigimonEffect(MobEffectCategory.HARMFUL, 0x7861D4, SimpleDigimonEffect.StatusType.SLEEP));
    public static final RegistryObject<MobEffect> STUN       = EFFECTS.register("stun",
            () -> new SimpleDigimonEffect(MobEffectCategory.HARMFUL, 0xFFD83D, SimpleDigimonEffect.StatusType.STUN));
    /**
     * GUTS, PHYSICAL_UP and TAUNT are the only SimpleDigimonEffect entries marked BENEFICIAL;
     * changing a category changes how the game classes that effect.
     */
    public static final RegistryObject<MobEffect> TAUNT      = EFFECTS.register("taunt",
            () -> new SimpleDigimonEffect(MobEffectCategory.BENEFICIAL, 0xE8752B, SimpleDigimonEffect.StatusType.TAUNT));

}
