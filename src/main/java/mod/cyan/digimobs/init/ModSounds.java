/*
 * Registers the mod's sound events through one deferred register. Each field calls
 * registerSoundEvents with a name, which adds a supplier that builds the event for
 * digimobs:<name>. register attaches the whole set to an event bus.
 */
package mod.cyan.digimobs.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    /**
     * Must stay above the fields that call registerSoundEvents, because static fields initialise
     * from top to bottom; if it moved lower, it would still be null when those calls run.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "digimobs");



    public static final RegistryObject<SoundEvent> MENUCLICK = registerSoundEvents("menuclick");
    public static final RegistryObject<SoundEvent> BUTTONCLICK = registerSoundEvents("buttonclick");
    public static final RegistryObject<SoundEvent> EGGHATCH = registerSoundEvents("egghatch");



    public static final RegistryObject<SoundEvent> AVIANWALK = registerSoundEvents("avianwalk");
    public static final RegistryObject<SoundEvent> SWORD_SLASH = registerSoundEvents("sword_slash");
    public static final RegistryObject<SoundEvent> INSECT_WINGS = registerSoundEvents("insect_wings");
    public static final RegistryObject<SoundEvent> INSECT_CRAWL = registerSoundEvents("insect_crawl");
    public static final RegistryObject<SoundEvent> HEAVY_WALK = registerSoundEvents("heavy_walk");
    public static final RegistryObject<SoundEvent> HEEL_WALK = registerSoundEvents("heel_walk");
    public static final RegistryObject<SoundEvent> SLUDGE = registerSoundEvents("sludge");

    public static final RegistryObject<SoundEvent> SAPOTAMA_PULSE = registerSoundEvents("sapotama_pulse");
    public static final RegistryObject<SoundEvent> SAPOTAMA_OVERCHARGE_PULSE = registerSoundEvents("sapotama_overcharge_pulse");




    /**
     * The same name is used as the registry id and as the path of the event's location, so the two
     * always match.
     */
    private static RegistryObject<SoundEvent> registerSoundEvents(String name){
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("digimobs", name)));
    }

    /**
     * Call this once during setup; until it has run and registration has happened, none of the
     * fields above resolve to a sound event.
     */
    public static void register(IEventBus eventBus){
        SOUND_EVENTS.register(eventBus);
    }
}
