// Stand-in for Minecraft's SimpleJsonResourceReloadListener: reads every data/<namespace>/<folder>/**.json and hands the parsed files to m_5787_.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final String SUFFIX = ".json";
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** apply: the files by id (namespace:path inside the folder, without ".json") */
    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public void onReload(ResourceManager manager) {
        // Prepare and apply run one after the other on the calling thread with an inactive
        // profiler; the game prepares on a background executor and applies on the main thread.
        m_5787_(prepare(manager), manager, ProfilerFiller.INACTIVE);
    }

    /** prepare: a file that cannot be read or parsed is logged and left out, as the game does */
    private Map<ResourceLocation, JsonElement> prepare(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> out = new HashMap<>();
        int prefix = directory.length() + 1;
        manager.m_214159_(directory, id -> id.m_135815_().endsWith(SUFFIX)).forEach((file, resource) -> {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(), path.substring(prefix, path.length() - SUFFIX.length()));
            try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json == null) {
                    throw new JsonParseException("empty file");
                }
                if (out.putIfAbsent(id, json) != null) {
                    throw new IllegalStateException("Duplicate data file ignored with ID " + id);
                }
            } catch (IOException | JsonParseException e) {
                System.err.println("[data] Couldn't parse data file " + id + " from " + file + ": " + e.getMessage());
            }
        });
        return out;
    }
}
