/*
 * Reloads a Halloween species list from data on each resource reload and answers membership checks
 * against it. apply reads the digimobs:halloween JSON entry and collects its species strings,
 * normalized, into an immutable set. It publishes that set through one static field. isEligible
 * reads the field from any thread, and a missing file or missing array resets it to empty.
 */
package mod.cyan.digimobs.events;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import mod.cyan.digimobs.Digimobs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public final class HalloweenEvent extends SimpleJsonResourceReloadListener {
   private static final Gson GSON = new GsonBuilder().create();
   public static final HalloweenEvent INSTANCE = new HalloweenEvent();
   /**
    * Volatile so other threads see each reload's replacement set; it starts empty, so isEligible
    * returns false before the first load.
    */
   private static volatile Set<String> species = Set.of();

   private HalloweenEvent() {
      // The "events" folder maps data/digimobs/events/halloween.json to the key
      // digimobs:halloween.
      super(GSON, "events");
   }

   protected void apply(Map<ResourceLocation, JsonElement> map, ResourceManager resourceManager, ProfilerFiller profiler) {
      JsonElement root = map.get(ResourceLocation.fromNamespaceAndPath("digimobs", "halloween"));
      if (root != null && root.isJsonObject()) {
         JsonObject object = root.getAsJsonObject();
         if (object.has("species") && object.get("species").isJsonArray()) {
            Set<String> loaded = new HashSet<>();
            Iterator<JsonElement> iterator = object.getAsJsonArray("species").iterator();

            while(iterator.hasNext()) {
               JsonElement element = iterator.next();
               // Numbers, objects and nulls in the array are skipped silently.
               if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                  // For example, " Agumon " becomes "agumon"; blank entries are dropped and
                  // duplicates merge in the set.
                  String id = element.getAsString().trim().toLowerCase(Locale.ROOT);
                  if (!id.isBlank()) {
                     loaded.add(id);
                  }
               }
            }

            // The set is filled locally, then published as an immutable copy in one assignment, so
            // readers never see it half-built.
            species = Set.copyOf(loaded);
            Digimobs.LOGGER.info("Loaded {} Halloween Digimon species.", species.size());
         } else {
            species = Set.of();
            Digimobs.LOGGER.warn("Halloween catalog has no species array.");
         }
      } else {
         species = Set.of();
         Digimobs.LOGGER.warn("Halloween catalog missing: data/digimobs/events/halloween.json");
      }
   }

   public static boolean isEligible(String id) {
      // The query is lowercased but not trimmed, so "Agumon" matches while " agumon" does not.
      return id != null && species.contains(id.toLowerCase(Locale.ROOT));
   }

   /**
    * Delegates to apply with the same arguments.
    */
   protected void m_5787_(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
      this.apply((Map)object, resourceManager, profiler);
   }
}
