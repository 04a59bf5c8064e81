// Stand-in for Forge's ModelProvider: builds a mod's models by name and writes them to assets/<ns>/models/<folder>/<name>.json.
package net.minecraftforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class ModelProvider<T extends ModelBuilder<T>> implements DataProvider {
    protected final String modid;
    protected final String folder;
    protected final Function<ResourceLocation, T> factory;
    protected final Map<ResourceLocation, T> generatedModels = new LinkedHashMap<>();
    private final PackOutput.PathProvider pathProvider;

    /**
     * The ExistingFileHelper is ignored here, while Forge keeps it to check referenced models and
     * textures and to track the generated files.
     */
    protected ModelProvider(PackOutput output, String modid, String folder, Function<ResourceLocation, T> factory, ExistingFileHelper existingFileHelper) {
        this.modid = modid;
        this.folder = folder;
        this.factory = factory;
        this.pathProvider = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "models");
    }

    protected abstract void registerModels();

    /** The model under this name ("name", "ns:name" or "folder/name"), made on first use and the same one after. */
    public T getBuilder(String path) {
        ResourceLocation location = extendWithFolder(path.contains(":") ? new ResourceLocation(path) : new ResourceLocation(modid, path));
        return generatedModels.computeIfAbsent(location, factory);
    }

    /** A name without a folder goes in this provider's folder. */
    private ResourceLocation extendWithFolder(ResourceLocation location) {
        return location.m_135815_().contains("/") ? location : new ResourceLocation(location.m_135827_(), folder + "/" + location.m_135815_());
    }

    public ResourceLocation modLoc(String name) {
        return new ResourceLocation(modid, name);
    }

    public ResourceLocation mcLoc(String name) {
        return new ResourceLocation(name);
    }

    /** A model the provider refers to but does not make (a hand-written or the game's own). */
    public ModelFile getExistingFile(ResourceLocation path) {
        return new ModelFile.UncheckedModelFile(extendWithFolder(path));
    }

    public T withExistingParent(String name, ResourceLocation parent) {
        return getBuilder(name).parent(getExistingFile(parent));
    }

    public T singleTexture(String name, ResourceLocation parent, String textureKey, ResourceLocation texture) {
        return withExistingParent(name, parent).texture(textureKey, texture);
    }

    public T cubeAll(String name, ResourceLocation texture) {
        return singleTexture(name, mcLoc("block/cube_all"), "all", texture);
    }

    public T cross(String name, ResourceLocation cross) {
        return singleTexture(name, mcLoc("block/cross"), "cross", cross);
    }

    public T crop(String name, ResourceLocation crop) {
        return singleTexture(name, mcLoc("block/crop"), "crop", crop);
    }

    public CompletableFuture<?> generateAll(CachedOutput output) {
        return CompletableFuture.allOf(generatedModels.values().stream()
                .map(model -> DataProvider.saveStable(output, model.toJson(), pathProvider.json(model.getLocation())))
                .toArray(CompletableFuture[]::new));
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        generatedModels.clear();
        registerModels();
        return generateAll(output);
    }
}
