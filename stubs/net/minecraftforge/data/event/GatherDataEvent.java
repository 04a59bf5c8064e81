// Stand-in for Forge's GatherDataEvent: posted on the mod bus in a data run, for the mod to add its providers to the generator.
package net.minecraftforge.data.event;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.eventbus.api.Event;

public class GatherDataEvent extends Event {
    private final DataGenerator generator;
    private final ExistingFileHelper existingFileHelper;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;

    public GatherDataEvent(DataGenerator generator, ExistingFileHelper existingFileHelper, CompletableFuture<HolderLookup.Provider> lookupProvider) {
        this.generator = generator;
        this.existingFileHelper = existingFileHelper;
        this.lookupProvider = lookupProvider;
    }

    public DataGenerator getGenerator() {
        return generator;
    }

    public ExistingFileHelper getExistingFileHelper() {
        return existingFileHelper;
    }

    public CompletableFuture<HolderLookup.Provider> getLookupProvider() {
        return lookupProvider;
    }

    /** Whether client data (block states, models) is generated: a --datagen run makes both kinds. */
    public boolean includeClient() {
        // Fixed true here and in includeServer; in Forge both follow the data run's --client,
        // --server and --all options, so either can be false.
        return true;
    }

    /** Whether server data (tags, loot tables, worldgen) is generated. */
    public boolean includeServer() {
        return true;
    }
}
