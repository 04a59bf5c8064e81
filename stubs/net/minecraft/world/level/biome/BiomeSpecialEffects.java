// Stand-in for Minecraft's BiomeSpecialEffects: a biome's colours, particles, sounds and music.
package net.minecraft.world.level.biome;

import java.util.Optional;

import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;

/**
 * Has no grass colour modifier: "grass_color_modifier" is neither written nor read, while the
 * game's effects keep one, "none" by default.
 */
public record BiomeSpecialEffects(int fogColor, int waterColor, int waterFogColor, int skyColor, Optional<Integer> foliageColor,
        Optional<Integer> grassColor, Optional<AmbientParticleSettings> particle, Optional<Holder<SoundEvent>> ambientLoop,
        Optional<AmbientMoodSettings> mood, Optional<AmbientAdditionsSettings> additions, Optional<Music> music) {

    /** As written in a biome's "effects". */
    public JsonObject write() {
        JsonObject json = new JsonObject();
        json.addProperty("fog_color", fogColor);
        json.addProperty("water_color", waterColor);
        json.addProperty("water_fog_color", waterFogColor);
        json.addProperty("sky_color", skyColor);
        foliageColor.ifPresent(c -> json.addProperty("foliage_color", c));
        grassColor.ifPresent(c -> json.addProperty("grass_color", c));
        particle.ifPresent(p -> {
            JsonObject options = new JsonObject();
            // Only SimpleParticleType options can be written, as a bare type; the game's particle
            // codec also writes parameters such as a dust colour.
            options.addProperty("type", "minecraft:" + ((SimpleParticleType) p.options()).name());
            JsonObject j = new JsonObject();
            j.add("options", options);
            j.addProperty("probability", p.probability());
            json.add("particle", j);
        });
        ambientLoop.ifPresent(s -> json.addProperty("ambient_sound", id(s)));
        mood.ifPresent(m -> {
            JsonObject j = new JsonObject();
            j.addProperty("sound", id(m.soundEvent()));
            j.addProperty("tick_delay", m.tickDelay());
            j.addProperty("block_search_extent", m.blockSearchExtent());
            j.addProperty("offset", m.soundPositionOffset());
            json.add("mood_sound", j);
        });
        additions.ifPresent(a -> {
            JsonObject j = new JsonObject();
            j.addProperty("sound", id(a.soundEvent()));
            j.addProperty("tick_chance", a.tickChance());
            json.add("additions_sound", j);
        });
        music.ifPresent(m -> {
            JsonObject j = new JsonObject();
            j.addProperty("sound", id(m.event()));
            j.addProperty("min_delay", m.minDelay());
            j.addProperty("max_delay", m.maxDelay());
            j.addProperty("replace_current_music", m.replaceCurrentMusic());
            json.add("music", j);
        });
        return json;
    }

    private static String id(Holder<SoundEvent> sound) {
        return sound.m_203543_().map(k -> k.m_135782_()).orElseGet(() -> sound.m_203334_().m_11660_()).toString();
    }

    /**
     * An unregistered id becomes a direct holder of a new event here instead of failing as in the
     * game, and id() writes it back as a bare location.
     */
    private static Holder<SoundEvent> sound(String id) {
        ResourceLocation location = new ResourceLocation(id);
        return BuiltInRegistries.SOUND_EVENT.m_203636_(ResourceKey.m_135785_(Registries.SOUND_EVENT, location))
                .<Holder<SoundEvent>>map(h -> h).orElseGet(() -> Holder.m_205709_(SoundEvent.m_262824_(location)));
    }

    public static BiomeSpecialEffects read(JsonObject json) {
        Builder b = new Builder().m_48019_(json.get("fog_color").getAsInt()).m_48034_(json.get("water_color").getAsInt())
                .m_48037_(json.get("water_fog_color").getAsInt()).m_48040_(json.get("sky_color").getAsInt());
        if (json.has("foliage_color")) b.m_48043_(json.get("foliage_color").getAsInt());
        if (json.has("grass_color")) b.m_48045_(json.get("grass_color").getAsInt());
        if (json.has("particle")) {
            JsonObject p = json.getAsJsonObject("particle");
            String type = p.getAsJsonObject("options").get("type").getAsString();
            // The type is built from the id's path alone, namespace dropped, rather than looked up
            // in the particle registry as the game does.
            b.m_48029_(new AmbientParticleSettings(new SimpleParticleType(type.substring(type.indexOf(':') + 1)), p.get("probability").getAsFloat()));
        }
        if (json.has("ambient_sound")) b.m_48023_(sound(json.get("ambient_sound").getAsString()));
        if (json.has("mood_sound")) {
            JsonObject m = json.getAsJsonObject("mood_sound");
            b.m_48027_(new AmbientMoodSettings(sound(m.get("sound").getAsString()), m.get("tick_delay").getAsInt(),
                    m.get("block_search_extent").getAsInt(), m.get("offset").getAsDouble()));
        }
        if (json.has("additions_sound")) {
            JsonObject a = json.getAsJsonObject("additions_sound");
            b.m_48025_(new AmbientAdditionsSettings(sound(a.get("sound").getAsString()), a.get("tick_chance").getAsDouble()));
        }
        if (json.has("music")) {
            JsonObject m = json.getAsJsonObject("music");
            b.m_48021_(new Music(sound(m.get("sound").getAsString()), m.get("min_delay").getAsInt(), m.get("max_delay").getAsInt(),
                    m.get("replace_current_music").getAsBoolean()));
        }
        return b.m_48018_();
    }

    public static class Builder {
        private Integer fogColor, waterColor, waterFogColor, skyColor, foliageColor, grassColor;
        private AmbientParticleSettings particle;
        private Holder<SoundEvent> ambientLoop;
        private AmbientMoodSettings mood;
        private AmbientAdditionsSettings additions;
        private Music music;

        /** fogColor */
        public Builder m_48019_(int c) { fogColor = c; return this; }
        /** waterColor */
        public Builder m_48034_(int c) { waterColor = c; return this; }
        /** waterFogColor */
        public Builder m_48037_(int c) { waterFogColor = c; return this; }
        /** skyColor */
        public Builder m_48040_(int c) { skyColor = c; return this; }
        /** foliageColorOverride */
        public Builder m_48043_(int c) { foliageColor = c; return this; }
        /** grassColorOverride */
        public Builder m_48045_(int c) { grassColor = c; return this; }
        /** ambientParticle */
        public Builder m_48029_(AmbientParticleSettings p) { particle = p; return this; }
        /** ambientLoopSound */
        public Builder m_48023_(Holder<SoundEvent> s) { ambientLoop = s; return this; }
        /** ambientMoodSound */
        public Builder m_48027_(AmbientMoodSettings m) { mood = m; return this; }
        /** ambientAdditionsSound */
        public Builder m_48025_(AmbientAdditionsSettings a) { additions = a; return this; }
        /** backgroundMusic */
        public Builder m_48021_(Music m) { music = m; return this; }

        /** build: fog, water, water fog and sky colour must be set */
        public BiomeSpecialEffects m_48018_() {
            if (fogColor == null || waterColor == null || waterFogColor == null || skyColor == null) {
                throw new IllegalStateException("Missing colour in biome special effects");
            }
            return new BiomeSpecialEffects(fogColor, waterColor, waterFogColor, skyColor, Optional.ofNullable(foliageColor),
                    Optional.ofNullable(grassColor), Optional.ofNullable(particle), Optional.ofNullable(ambientLoop), Optional.ofNullable(mood),
                    Optional.ofNullable(additions), Optional.ofNullable(music));
        }
    }
}
