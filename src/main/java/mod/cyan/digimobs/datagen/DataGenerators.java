/*
 * Hooks the mod event bus's data-gathering event and registers every provider for a data run.
 * Model and block-state providers run only when client data is requested. Tag, loot table and
 * worldgen providers run only when server data is requested. The worldgen registry set is built
 * once as a static field and handed, with the event's lookup provider, to Forge's built-in entries
 * provider.
 */
package mod.cyan.digimobs.datagen;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import mod.cyan.digimobs.datagen.loot.ModBlockLootTables;
import mod.cyan.digimobs.init.ModBiomes;
import mod.cyan.digimobs.world.ModConfiguredFeatures;
import mod.cyan.digimobs.world.ModPlacedFeatures;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraftforge.common.data.DatapackBuiltinEntriesProvider;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds the mod's data providers to a data run. The block-state provider goes before the item-model
 * provider: both write some of the same item models, and the item-model provider's must win.
 */
@Mod.EventBusSubscriber(modid = "digimobs", bus = Mod.EventBusSubscriber.Bus.MOD)
public class DataGenerators {
    /** The worldgen entries: trees and volcano features, the volcano's placements, then the volcano biome that lists them. */
    private static final RegistrySetBuilder WORLDGEN = new RegistrySetBuilder()
            .m_254916_(Registries.f_256911_, ModConfiguredFeatures::bootstrap)
            .m_254916_(Registries.f_256988_, ModPlacedFeatures::bootstrap)
            .m_254916_(Registries.f_256952_, ModBiomes::bootstrap);

    /**
     * Providers are registered in the order shown, and that order matters for the two model
     * providers that write overlapping files.
     */
    @SubscribeEvent
    public static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        PackOutput output = generator.getPackOutput();
        ExistingFileHelper existingFileHelper = event.getExistingFileHelper();
        CompletableFuture<HolderLookup.Provider> lookupProvider = event.getLookupProvider();

        // The client-side providers also receive the existing-file helper, so they can refer to
        // textures and models that already exist.
        generator.addProvider(event.includeClient(), new ModBlockStateProvider(output, existingFileHelper));
        generator.addProvider(event.includeClient(), new ModItemModelProvider(output, existingFileHelper));
        // The tag generator needs the lookup provider to resolve registry contents asynchronously.
        generator.addProvider(event.includeServer(), new ModBlockTagGenerator(output, lookupProvider, existingFileHelper));
        // The empty set means no loot table is required to exist. The single sub-provider builds
        // the block loot tables with the block loot context.
        generator.addProvider(event.includeServer(), new LootTableProvider(output, Set.of(),
                List.of(new LootTableProvider.SubProviderEntry(ModBlockLootTables::new, LootContextParamSets.f_81421_))));
        // Only entries in the digimobs namespace from WORLDGEN are written out.
        generator.addProvider(event.includeServer(), new DatapackBuiltinEntriesProvider(output, lookupProvider, WORLDGEN, Set.of("digimobs")));
    }
}
