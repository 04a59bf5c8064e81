// Stand-in for Forge's DatapackBuiltinEntriesProvider: writes the mod's entries of data-driven registries to data/<ns>/<registry>/<name>.json.
package net.minecraftforge.common.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;

public class DatapackBuiltinEntriesProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final RegistrySetBuilder datapackEntriesBuilder;
    private final Set<String> modIds;

    public DatapackBuiltinEntriesProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries, RegistrySetBuilder datapackEntriesBuilder, Set<String> modIds) {
        this.output = output;
        this.registries = registries;
        this.datapackEntriesBuilder = datapackEntriesBuilder;
        this.modIds = modIds;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        // The lookup passed in is not used, and entries are encoded straight from the builder,
        // while Forge first merges them into that lookup.
        return registries.thenCompose(lookup -> {
            Map<ResourceKey<?>, Map<ResourceKey<?>, Object>> built = datapackEntriesBuilder.build();
            List<CompletableFuture<?>> futures = new ArrayList<>();
            for (RegistryDataLoader.RegistryData<?> data : RegistryDataLoader.WORLDGEN_REGISTRIES) {
                write(cache, data, built.getOrDefault(data.key(), Map.of()), futures);
            }
            return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void write(CachedOutput cache, RegistryDataLoader.RegistryData<T> data, Map<ResourceKey<?>, Object> entries, List<CompletableFuture<?>> futures) {
        PackOutput.PathProvider paths = output.createPathProvider(PackOutput.Target.DATA_PACK, data.key().m_135782_().m_135815_());
        entries.forEach((key, value) -> {
            if (modIds.contains(key.m_135782_().m_135827_())) {
                futures.add(DataProvider.saveStable(cache, data.elementCodec().encode((T) value), paths.json(key.m_135782_())));
            }
        });
    }

    @Override
    public String getName() {
        return "Registries";
    }
}
