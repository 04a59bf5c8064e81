// Stand-in for Minecraft's RegistryDataLoader: fills the data-driven registries from data/<ns>/<registry>/*.json on each data reload (damage types, configured and placed features, biomes).
package net.minecraft.resources;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class RegistryDataLoader implements PreparableReloadListener {
    /**
     * Minecraft loads these registries once per world load into fresh registries, and /reload
     * leaves them untouched; here each reload fills the shared built-in registries and skips ids
     * already there.
     */
    @Override
    public void onReload(ResourceManager manager) {
        String dir = "damage_type";
        manager.m_214159_(dir, id -> id.m_135815_().endsWith(".json")).forEach((file, opener) -> {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(), path.substring(dir.length() + 1, path.length() - ".json".length()));
            if (BuiltInRegistries.DAMAGE_TYPE.m_7804_(id)) {
                return;
            }
            try (Reader reader = new InputStreamReader(opener.open(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Only these two fields are read; Minecraft's damage type codec also decodes
                // scaling, effects and death_message_type.
                BuiltInRegistries.DAMAGE_TYPE.register(id, new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read damage type " + file, e);
            }
        });
        for (RegistryData<?> data : WORLDGEN_REGISTRIES) {
            load(manager, data);
        }
    }

    /** The worldgen registries read from data, each after the ones it refers to: placed features name configured features, biomes name placed features. */
    public static final List<RegistryData<?>> WORLDGEN_REGISTRIES = List.of(
            new RegistryData<>(Registries.f_256911_, ConfiguredFeature.DIRECT_CODEC),
            new RegistryData<>(Registries.f_256988_, PlacedFeature.DIRECT_CODEC),
            new RegistryData<>(Registries.f_256952_, Biome.DIRECT_CODEC));

    public record RegistryData<T>(ResourceKey<? extends Registry<T>> key, Codec<T> elementCodec) {
    }

    @SuppressWarnings("unchecked")
    private static <T> void load(ResourceManager manager, RegistryData<T> data) {
        load(manager, (Registry<T>) BuiltInRegistries.byKey(data.key()), data.elementCodec());
    }

    /** data/<ns>/<registry path>/<name>.json becomes <ns>:<name>; an id already registered keeps its entry. */
    private static <T> void load(ResourceManager manager, Registry<T> registry, Codec<T> codec) {
        String dir = registry.key().m_135782_().m_135815_();
        manager.m_214159_(dir, id -> id.m_135815_().endsWith(".json")).forEach((file, opener) -> {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(), path.substring(dir.length() + 1, path.length() - ".json".length()));
            if (registry.m_7804_(id)) {
                return;
            }
            try (Reader reader = new InputStreamReader(opener.open(), StandardCharsets.UTF_8)) {
                registry.register(id, codec.decode(JsonParser.parseReader(reader)));
            } catch (IOException | RuntimeException e) {
                // The first bad file ends the load; Minecraft collects every failure before
                // reporting them.
                throw new IllegalStateException("Cannot read " + dir + " " + file + ": " + e.getMessage(), e);
            }
        });
    }
}
