// Stand-in for Minecraft's BiomeGenerationSettings: a biome's carvers and its placed features, step by step.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
    private final Map<GenerationStep.Carving, List<Holder<ConfiguredWorldCarver<?>>>> carvers;
    private final List<List<Holder<PlacedFeature>>> features;

    public BiomeGenerationSettings(Map<GenerationStep.Carving, List<Holder<ConfiguredWorldCarver<?>>>> carvers, List<List<Holder<PlacedFeature>>> features) {
        this.carvers = carvers;
        this.features = features;
    }

    /** The placed features of each step, by the step's ordinal, up to the last step that has any. */
    public List<List<Holder<PlacedFeature>>> features() {
        return features;
    }

    /** As written in a biome: "carvers" {step: [ids]} and "features" [[ids of each step]]. */
    public void write(JsonObject json) {
        JsonObject carving = new JsonObject();
        carvers.forEach((step, list) -> carving.add(step.name().toLowerCase(Locale.ROOT), ids(list)));
        json.add("carvers", carving);
        JsonArray steps = new JsonArray();
        features.forEach(list -> steps.add(ids(list)));
        json.add("features", steps);
    }

    private static <T> JsonArray ids(List<Holder<T>> holders) {
        JsonArray array = new JsonArray();
        // A holder with no key throws here; the game's codec would write such a direct entry out
        // in full.
        holders.forEach(h -> array.add(h.m_203543_().orElseThrow().m_135782_().toString()));
        return array;
    }

    /** Reads "carvers" and "features" back, looking the ids up. */
    public static BiomeGenerationSettings read(JsonObject json, HolderGetter<PlacedFeature> placed, HolderGetter<ConfiguredWorldCarver<?>> carvers) {
        Builder builder = new Builder(placed, carvers);
        // Each carver step and feature step must be a list of plain ids here; the game also
        // accepts a single id or a "#" tag.
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("carvers").entrySet()) {
            GenerationStep.Carving step = GenerationStep.Carving.valueOf(e.getKey().toUpperCase(Locale.ROOT));
            e.getValue().getAsJsonArray().forEach(id -> builder.m_255308_(step, ResourceKey.m_135785_(Registries.f_257003_, new ResourceLocation(id.getAsString()))));
        }
        JsonArray steps = json.getAsJsonArray("features");
        for (int i = 0; i < steps.size(); i++) {
            GenerationStep.Decoration step = GenerationStep.Decoration.values()[i];
            steps.get(i).getAsJsonArray().forEach(id -> builder.m_255155_(step, ResourceKey.m_135785_(Registries.f_256988_, new ResourceLocation(id.getAsString()))));
        }
        return builder.m_255380_();
    }

    public static class Builder {
        private final HolderGetter<PlacedFeature> placedFeatures;
        private final HolderGetter<ConfiguredWorldCarver<?>> worldCarvers;
        private final Map<GenerationStep.Carving, List<Holder<ConfiguredWorldCarver<?>>>> carvers = new EnumMap<>(GenerationStep.Carving.class);
        private final List<List<Holder<PlacedFeature>>> features = new ArrayList<>();

        public Builder(HolderGetter<PlacedFeature> placedFeatures, HolderGetter<ConfiguredWorldCarver<?>> worldCarvers) {
            this.placedFeatures = placedFeatures;
            this.worldCarvers = worldCarvers;
        }

        /** addFeature */
        public Builder m_255155_(GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature) {
            while (features.size() <= step.ordinal()) {
                features.add(new ArrayList<>());
            }
            features.get(step.ordinal()).add(placedFeatures.m_255043_(feature));
            return this;
        }

        /** addCarver */
        public Builder m_255308_(GenerationStep.Carving step, ResourceKey<ConfiguredWorldCarver<?>> carver) {
            carvers.computeIfAbsent(step, s -> new ArrayList<>()).add(worldCarvers.m_255043_(carver));
            return this;
        }

        /** build */
        public BiomeGenerationSettings m_255380_() {
            List<List<Holder<PlacedFeature>>> steps = new ArrayList<>();
            features.forEach(list -> steps.add(List.copyOf(list)));
            return new BiomeGenerationSettings(new EnumMap<>(carvers), List.copyOf(steps));
        }
    }
}
