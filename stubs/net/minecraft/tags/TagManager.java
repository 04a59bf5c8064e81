// Stand-in for Minecraft's TagManager: loads every registry's tags from data/<ns>/tags/<registry>/**.json on each data reload.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;

public class TagManager implements PreparableReloadListener {
    /** The game's own tag members (its built-in data pack), by tag. */
    private static final Map<TagKey<?>, List<String>> BUILT_IN = new LinkedHashMap<>();

    static {
        // Reading one field of each tag class runs that class's initialiser, which fills BUILT_IN
        // through builtIn before any reload; the game takes these members from its built-in data
        // pack instead.
        Object[] gameTags = { BlockTags.f_13029_, FluidTags.f_13131_, BiomeTags.f_207603_ };
    }

    static void builtIn(TagKey<?> key, String... members) {
        BUILT_IN.put(key, List.of(members));
    }

    /** The folder under data/<ns>/ that holds a registry's tags. */
    public static String getTagDir(ResourceKey<?> registryKey) {
        String path = registryKey.m_135782_().m_135815_();
        return switch (path) {
            case "block", "item", "fluid", "entity_type", "game_event" -> "tags/" + path + "s";
            default -> "tags/" + path;
        };
    }

    @Override
    public void onReload(ResourceManager manager) {
        for (Registry<?> registry : BuiltInRegistries.all()) {
            load(registry, manager);
        }
    }

    private static <T> void load(Registry<T> registry, ResourceManager manager) {
        String dir = getTagDir(registry.key());
        Map<ResourceLocation, List<String>> entries = new LinkedHashMap<>();
        Map<ResourceLocation, List<String>> optional = new LinkedHashMap<>();
        BUILT_IN.forEach((key, members) -> {
            if (key.registry().equals(registry.key())) {
                List<String> list = entries.computeIfAbsent(key.location(), k -> new ArrayList<>());
                members.forEach(m -> list.add(m.startsWith("#") ? "#minecraft:" + m.substring(1) : "minecraft:" + m));
                // Built-in members are all marked optional, so one absent from the registry is
                // never reported, whereas the game treats its own plain entries as required.
                optional.computeIfAbsent(key.location(), k -> new ArrayList<>()).addAll(list);
            }
        });
        manager.m_214159_(dir, id -> id.m_135815_().endsWith(".json")).forEach((file, opener) -> {
            String rel = file.m_135815_().substring(dir.length() + 1, file.m_135815_().length() - ".json".length());
            ResourceLocation tagId = new ResourceLocation(file.m_135827_(), rel);
            try (Reader reader = new InputStreamReader(opener.open(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                List<String> list = entries.computeIfAbsent(tagId, k -> new ArrayList<>());
                if (json.has("replace") && json.get("replace").getAsBoolean()) {
                    list.clear();
                }
                for (JsonElement e : json.getAsJsonArray("values")) {
                    if (e.isJsonObject()) {
                        String id = e.getAsJsonObject().get("id").getAsString();
                        list.add(id);
                        boolean required = !e.getAsJsonObject().has("required") || e.getAsJsonObject().get("required").getAsBoolean();
                        if (!required) {
                            optional.computeIfAbsent(tagId, k -> new ArrayList<>()).add(id);
                        }
                    } else {
                        list.add(e.getAsString());
                    }
                }
            } catch (IOException ex) {
                // An unreadable tag file aborts the whole reload here, whereas the game logs the
                // error and goes on with the other files.
                throw new UncheckedIOException("Cannot read tag file " + file, ex);
            }
        });
        Map<TagKey<T>, Set<T>> bound = new LinkedHashMap<>();
        for (ResourceLocation tagId : entries.keySet()) {
            Set<T> values = new LinkedHashSet<>();
            List<String> missing = new ArrayList<>();
            resolve(registry, tagId, entries, optional, values, missing, new HashSet<>());
            if (missing.isEmpty()) {
                bound.put(TagKey.m_203882_(registry.key(), tagId), values);
            } else {
                System.err.println("[game] Couldn't load tag " + tagId + " as it is missing following references: " + missing);
            }
        }
        registry.bindTags(bound);
    }

    private static <T> void resolve(Registry<T> registry, ResourceLocation tagId, Map<ResourceLocation, List<String>> entries,
            Map<ResourceLocation, List<String>> optional, Set<T> out, List<String> missing, Set<ResourceLocation> seen) {
        if (!seen.add(tagId)) {
            throw new IllegalStateException("Tag cycle through " + tagId + " in " + registry.key().m_135782_());
        }
        for (String entry : entries.getOrDefault(tagId, List.of())) {
            boolean isOptional = optional.getOrDefault(tagId, List.of()).contains(entry);
            if (entry.startsWith("#")) {
                ResourceLocation ref = new ResourceLocation(entry.substring(1));
                // A missing tag reference in the minecraft namespace is passed over here, whereas
                // the game reports it and leaves the citing tag unloaded.
                if (!entries.containsKey(ref) && !isOptional && !ref.m_135827_().equals("minecraft")) {
                    missing.add(entry);
                }
                resolve(registry, ref, entries, optional, out, missing, seen);
            } else {
                T value = registry.m_7745_(new ResourceLocation(entry));
                if (value != null) {
                    out.add(value);
                } else if (!isOptional && !new ResourceLocation(entry).m_135827_().equals("minecraft")) {
                    // The stand-in holds only some of the game's own entries; a missing one of those is passed over.
                    missing.add(entry);
                }
            }
        }
        seen.remove(tagId);
    }
}
