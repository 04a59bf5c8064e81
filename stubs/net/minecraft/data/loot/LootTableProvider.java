// Stand-in for Minecraft's LootTableProvider: writes each sub-provider's tables to data/<ns>/loot_tables/<path>.json.
package net.minecraft.data.loot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import com.google.gson.JsonObject;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootTableProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final Set<ResourceLocation> requiredTables;
    private final List<SubProviderEntry> subProviders;

    public LootTableProvider(PackOutput output, Set<ResourceLocation> requiredTables, List<SubProviderEntry> subProviders) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "loot_tables");
        this.requiredTables = requiredTables;
        this.subProviders = subProviders;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        Map<ResourceLocation, JsonObject> tables = new LinkedHashMap<>();
        for (SubProviderEntry entry : subProviders) {
            entry.provider().get().m_245126_((id, builder) -> {
                if (tables.put(id, builder.toJson(entry.paramSet().name(), id)) != null) {
                    throw new IllegalStateException("Duplicate loot table " + id);
                }
            });
        }
        // Only missing tables are checked here, while the game also validates every table against
        // its parameter set and the tables it refers to, and fails on any problem.
        List<ResourceLocation> missing = new ArrayList<>(requiredTables);
        missing.removeAll(tables.keySet());
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing built-in table: " + missing);
        }
        return CompletableFuture.allOf(tables.entrySet().stream()
                .map(e -> DataProvider.saveStable(output, e.getValue(), pathProvider.json(e.getKey())))
                .toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Loot Tables";
    }

    public record SubProviderEntry(Supplier<LootTableSubProvider> provider, LootContextParamSet paramSet) {
    }
}
