// Stand-in for Minecraft's Biome: a region's climate, with (for data-driven biomes) its features, mobs and effects.
package net.minecraft.world.level.biome;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class Biome {
    /** DIRECT_CODEC: a biome's JSON; placed features and carvers by id (ids the game holds in no registry here stay unbound) */
    public static final Codec<Biome> DIRECT_CODEC = new Codec<>() {
        @Override
        public JsonElement encode(Biome b) {
            JsonObject json = new JsonObject();
            json.addProperty("has_precipitation", b.precipitation);
            json.addProperty("temperature", b.temperature);
            json.addProperty("downfall", b.downfall);
            json.add("effects", b.specialEffects.write());
            b.mobSettings.write(json);
            b.generationSettings.write(json);
            return json;
        }

        @Override
        public Biome decode(JsonElement element) {
            JsonObject json = element.getAsJsonObject();
            // Placed features missing from the registry, and every carver, become unbound holders
            // here, while the game resolves both through its registries.
            HolderGetter<PlacedFeature> placed = key -> BuiltInRegistries.PLACED_FEATURE.m_203636_(key).orElseGet(() -> new Holder.Reference<>(null, key, null));
            HolderGetter<ConfiguredWorldCarver<?>> carvers = key -> new Holder.Reference<>(null, key, null);
            // Whatever spawns the JSON lists are dropped: the biome always gets empty mob
            // settings, unlike the game's codec, which reads them.
            return new Biome(json.get("has_precipitation").getAsBoolean(), json.get("temperature").getAsFloat(), json.get("downfall").getAsFloat(),
                    BiomeGenerationSettings.read(json, placed, carvers), new MobSpawnSettings(), BiomeSpecialEffects.read(json.getAsJsonObject("effects")));
        }
    };

    private final float temperature;
    private final boolean precipitation;
    private final float downfall;
    private final BiomeGenerationSettings generationSettings;
    private final MobSpawnSettings mobSettings;
    private final BiomeSpecialEffects specialEffects;

    /** One of the game's own biomes of the stand-in world: its climate only. */
    public Biome(boolean precipitation, float temperature) {
        // Leaves downfall 0 and generation settings, mob settings and effects null, where every
        // biome of the game carries all three.
        this(precipitation, temperature, 0.0F, null, null, null);
    }

    private Biome(boolean precipitation, float temperature, float downfall, BiomeGenerationSettings generationSettings, MobSpawnSettings mobSettings,
            BiomeSpecialEffects specialEffects) {
        this.precipitation = precipitation;
        this.temperature = temperature;
        this.downfall = downfall;
        this.generationSettings = generationSettings;
        this.mobSettings = mobSettings;
        this.specialEffects = specialEffects;
    }

    /** getGenerationSettings */
    public BiomeGenerationSettings getGenerationSettings() {
        return generationSettings;
    }

    /** getSpecialEffects */
    public BiomeSpecialEffects getSpecialEffects() {
        return specialEffects;
    }

    public static class BiomeBuilder {
        private boolean precipitation = true;
        private Float temperature;
        private Float downfall;
        private BiomeGenerationSettings generationSettings;
        private MobSpawnSettings mobSettings;
        private BiomeSpecialEffects specialEffects;

        /** hasPrecipitation */
        public BiomeBuilder m_264558_(boolean precipitation) { this.precipitation = precipitation; return this; }
        /** temperature */
        public BiomeBuilder m_47609_(float temperature) { this.temperature = temperature; return this; }
        /** downfall */
        public BiomeBuilder m_47611_(float downfall) { this.downfall = downfall; return this; }
        /** specialEffects */
        public BiomeBuilder m_47603_(BiomeSpecialEffects effects) { this.specialEffects = effects; return this; }
        /** mobSpawnSettings */
        public BiomeBuilder m_47605_(MobSpawnSettings settings) { this.mobSettings = settings; return this; }
        /** generationSettings */
        public BiomeBuilder m_47601_(BiomeGenerationSettings settings) { this.generationSettings = settings; return this; }

        /** build: everything but precipitation must be set */
        public Biome m_47592_() {
            if (temperature == null || downfall == null || specialEffects == null || mobSettings == null || generationSettings == null) {
                throw new IllegalStateException("Missing parameters to build the biome");
            }
            return new Biome(precipitation, temperature, downfall, generationSettings, mobSettings, specialEffects);
        }
    }

    /** getBaseTemperature */
    public float m_47554_() {
        return temperature;
    }

    /** hasPrecipitation */
    public boolean m_264473_() {
        return precipitation;
    }
}
