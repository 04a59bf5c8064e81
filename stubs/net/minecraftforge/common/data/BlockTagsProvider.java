// Stand-in for Forge's BlockTagsProvider: a mod's block tags, written to data/<tag ns>/tags/blocks/<tag path>.json.
package net.minecraftforge.common.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagManager;
import net.minecraft.world.level.block.Block;

public abstract class BlockTagsProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final String modId;
    private final Map<ResourceLocation, TagAppender> builders = new LinkedHashMap<>();

    /**
     * The ExistingFileHelper is ignored here, while Forge uses it to track the generated tags and
     * to find tags defined in existing files.
     */
    public BlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId, @Nullable ExistingFileHelper existingFileHelper) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, TagManager.getTagDir(Registries.f_256747_));
        this.lookupProvider = lookupProvider;
        this.modId = modId;
    }

    /** addTags */
    protected abstract void m_6577_(HolderLookup.Provider provider);

    /** tag: the builder of one tag, the same one each time it is asked for */
    protected TagAppender m_206424_(TagKey<Block> tag) {
        return builders.computeIfAbsent(tag.location(), k -> new TagAppender());
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        return lookupProvider.thenCompose(provider -> {
            builders.clear();
            m_6577_(provider);
            return CompletableFuture.allOf(builders.entrySet().stream().map(e -> {
                JsonObject json = new JsonObject();
                json.add("values", e.getValue().values);
                return DataProvider.saveStable(output, json, pathProvider.json(e.getKey()));
            }).toArray(CompletableFuture[]::new));
        });
    }

    @Override
    public String getName() {
        return "Block Tags: " + modId;
    }

    public static class TagAppender {
        private final JsonArray values = new JsonArray();

        /** add */
        public TagAppender m_255179_(Block... blocks) {
            for (Block block : blocks) {
                values.add(BuiltInRegistries.BLOCK.m_7981_(block).toString());
            }
            return this;
        }
    }
}
