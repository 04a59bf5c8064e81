// Stand-in for Minecraft's SoundEvents: the game's own sounds that the mod plays, registered under their ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** fence gate close (the second sound of every gate) */
    public static final SoundEvent f_11664_ = register("block.fence_gate.close");
    /** anvil use */
    public static final SoundEvent f_11671_ = register("block.anvil.use");
    /** fence gate open (metal gates) */
    public static final SoundEvent f_11745_ = register("block.fence_gate.open");
    /** wooden fence gate open */
    public static final SoundEvent f_11794_ = register("block.wooden_fence_gate.open");
    /** summoning / evolution burst */
    public static final SoundEvent f_11852_ = register("entity.evoker.cast_spell");
    /** boss roar */
    public static final SoundEvent f_11894_ = register("entity.ender_dragon.growl");
    /** special attack */
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    /** ghostly spawn */
    public static final SoundEvent f_11924_ = register("entity.ghast.scream");
    /** charge start */
    public static final SoundEvent f_12376_ = register("block.beacon.activate");
    /** work chime */
    public static final SoundEvent f_12446_ = register("entity.experience_orb.pickup");
    /** EMPTY: plays nothing */
    public static final SoundEvent f_271165_ = register("intentionally_empty");

    /** AMBIENT_BASALT_DELTAS_LOOP */
    public static final Holder.Reference<SoundEvent> f_11954_ = registerForHolder("ambient.basalt_deltas.loop");
    /** AMBIENT_BASALT_DELTAS_ADDITIONS */
    public static final Holder.Reference<SoundEvent> f_12060_ = registerForHolder("ambient.basalt_deltas.additions");
    /** AMBIENT_BASALT_DELTAS_MOOD */
    public static final Holder.Reference<SoundEvent> f_12484_ = registerForHolder("ambient.basalt_deltas.mood");
    /** MUSIC_BIOME_BASALT_DELTAS */
    public static final Holder.Reference<SoundEvent> f_12157_ = registerForHolder("music.nether.basalt_deltas");

    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        SoundEvent sound = register(name);
        return BuiltInRegistries.SOUND_EVENT.m_203636_(BuiltInRegistries.SOUND_EVENT.m_7854_(sound).orElseThrow()).orElseThrow();
    }

    private static SoundEvent register(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.m_262824_(id));
    }
}
