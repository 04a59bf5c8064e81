// Stand-in for Minecraft's ServerAdvancementManager: the advancements loaded from data/<namespace>/advancements/**.json.
package net.minecraft.server;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Rebuilds a flat id-to-advancement map on each reload, unlike the game, which links the loaded
 * advancements into a parent tree.
 */
public class ServerAdvancementManager extends SimpleJsonResourceReloadListener {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        super(new GsonBuilder().create(), "advancements");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        advancements.clear();
        files.forEach((id, json) -> {
            try {
                advancements.put(id, Advancement.fromJson(id, json.getAsJsonObject()));
            } catch (JsonParseException | IllegalStateException e) {
                System.err.println("[data] Parsing error loading custom advancement " + id + ": " + e.getMessage());
            }
        });
    }

    /** getAdvancement: null when no such advancement is loaded */
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }

    /** getAllAdvancements */
    public Collection<Advancement> m_136028_() {
        return advancements.values();
    }
}
