// Stand-in for Minecraft's PlacedFeature: a configured feature with where it goes, as biomes list them.
package net.minecraft.world.level.levelgen.placement;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public record PlacedFeature(Holder<ConfiguredFeature<?, ?>> feature, List<PlacementModifier> placement) {
    /** DIRECT_CODEC: {"feature": "<configured feature id>", "placement": [modifiers]}; the feature must be registered */
    public static final Codec<PlacedFeature> DIRECT_CODEC = new Codec<>() {
        @Override
        public JsonElement encode(PlacedFeature value) {
            JsonObject json = new JsonObject();
            // A holder with no key throws here, where the game's codec would write the feature
            // inline.
            json.addProperty("feature", value.feature().m_203543_().orElseThrow().m_135782_().toString());
            JsonArray list = new JsonArray();
            value.placement().forEach(m -> list.add(PlacementModifier.CODEC.encode(m)));
            json.add("placement", list);
            return json;
        }

        @Override
        public PlacedFeature decode(JsonElement element) {
            JsonObject json = element.getAsJsonObject();
            // Only an id string is read here; the game's codec also reads an inline feature
            // object.
            ResourceKey<ConfiguredFeature<?, ?>> key = ResourceKey.m_135785_(Registries.f_256911_, new ResourceLocation(json.get("feature").getAsString()));
            List<PlacementModifier> placement = new ArrayList<>();
            json.getAsJsonArray("placement").forEach(m -> placement.add(PlacementModifier.CODEC.decode(m)));
            return new PlacedFeature(BuiltInRegistries.CONFIGURED_FEATURE.m_246971_(key), List.copyOf(placement));
        }
    };
}
