// Stand-in for Minecraft's ConfiguredFeature: a feature with its settings, as kept in the configured-feature registry.
package net.minecraft.world.level.levelgen.feature;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public record ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>>(F feature, FC config) {
    /** DIRECT_CODEC: {"type": "<feature id>", "config": {its settings}} */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static final Codec<ConfiguredFeature<?, ?>> DIRECT_CODEC = new Codec<>() {
        @Override
        public JsonElement encode(ConfiguredFeature<?, ?> value) {
            JsonObject json = new JsonObject();
            json.addProperty("type", BuiltInRegistries.FEATURE.m_7981_(value.feature()).toString());
            json.add("config", ((Codec) value.feature().configCodec()).encode(value.config()));
            return json;
        }

        @Override
        public ConfiguredFeature<?, ?> decode(JsonElement element) {
            JsonObject json = element.getAsJsonObject();
            Feature feature = BuiltInRegistries.FEATURE.m_7745_(new ResourceLocation(json.get("type").getAsString()));
            // An unknown type throws here, while the game's codec returns an error result instead.
            if (feature == null) {
                throw new IllegalArgumentException("Unknown feature " + json.get("type"));
            }
            return new ConfiguredFeature(feature, (FeatureConfiguration) feature.configCodec().decode(json.get("config")));
        }
    };

    /** place */
    public boolean m_224953_(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return feature.m_225028_(config, level, generator, random, origin);
    }
}
