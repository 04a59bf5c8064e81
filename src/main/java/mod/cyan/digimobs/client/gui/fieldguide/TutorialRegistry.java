/*
 * Loads tutorial definitions from the JSON resources under "tutorials", parses each into an
 * immutable Tutorial with its Steps, and publishes two maps keyed by the tutorial's own "id"
 * field: the parsed records and their JSON text. The text map can be read with snapshotJson, and
 * replaceFromNetwork rebuilds both maps from such text. Both build paths fill local maps and swap
 * them in only at the end, so get and sorted see either the old set or the new one. Entries that
 * fail to parse are logged and skipped.
 */
package mod.cyan.digimobs.client.gui.fieldguide;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mod.cyan.digimobs.Digimobs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Single shared instance with a private constructor; the reload machinery and the static accessors
 * all go through the same static maps.
 */
public final class TutorialRegistry extends SimpleJsonResourceReloadListener {
   private static final Gson GSON = new GsonBuilder().create();
   public static final TutorialRegistry INSTANCE = new TutorialRegistry();
   public static final String GETTING_STARTED = "getting_started";

   /**
    * Replaced as a whole with an immutable copy and never changed in place; it stays empty until
    * the first load or sync.
    */
   private static volatile Map<String, TutorialRegistry.Tutorial> TUTORIALS = Map.of();
   private static volatile Map<String, String> TUTORIAL_JSON = Map.of();

   private TutorialRegistry() {
      super(GSON, "tutorials");
   }

   /**
    * Keys come from the parsed id rather than the resource location, so two files with the same id
    * leave only the one iterated last.
    */
   protected void apply(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
      Map<String, TutorialRegistry.Tutorial> tutorials = new HashMap<>(map.size());
      Map<String, String> jsonData = new HashMap<>(map.size());

      for(Map.Entry<ResourceLocation, JsonElement> entry : map.entrySet()) {
         try {
            JsonObject json = entry.getValue().getAsJsonObject();
            TutorialRegistry.Tutorial tutorial = parse(json);
            tutorials.put(tutorial.id(), tutorial);
            // Re-serialising the parsed object keeps the stored text in step with the record built
            // from it.
            jsonData.put(tutorial.id(), GSON.toJson(json));
         } catch (Exception e) {
            Digimobs.LOGGER.error("Failed to load tutorial {}", entry.getKey(), e);
         }
      }

      // Both maps are swapped only after the loop, so a failed entry never leaves a partial set
      // visible.
      TUTORIALS = Map.copyOf(tutorials);
      TUTORIAL_JSON = Map.copyOf(jsonData);
      Digimobs.LOGGER.info("Loaded {} tutorials.", TUTORIALS.size());
   }

   private static TutorialRegistry.Tutorial parse(JsonObject json) {
      // A missing "id" or "title" makes get return null and throws here, which the caller catches
      // and logs.
      String id = json.get("id").getAsString();
      String title = json.get("title").getAsString();
      // Order defaults to 0 and always_unlocked defaults to false when absent.
      int order = json.has("order") ? json.get("order").getAsInt() : 0;
      boolean alwaysUnlocked = json.has("always_unlocked") && json.get("always_unlocked").getAsBoolean();
      if (id.isBlank()) {
         throw new IllegalArgumentException("Tutorial id cannot be blank");
      } else {
         List<TutorialRegistry.Step> steps = new ArrayList<>();
         // A missing "steps" array gives a tutorial with no steps rather than an error.
         JsonArray array = json.getAsJsonArray("steps");
         if (array != null) {
            for(JsonElement element : array) {
               JsonObject step = element.getAsJsonObject();
               String stepId = step.get("id").getAsString();
               String stepTitle = step.get("title").getAsString();
               String body = step.get("body").getAsString();
               String stepLink = step.has("link") ? step.get("link").getAsString() : "";
               String stepLinkText = step.has("link_text") ? step.get("link_text").getAsString() : "Open Link";
               if (stepId.isBlank()) {
                  throw new IllegalArgumentException("Tutorial step id cannot be blank: " + id);
               }

               steps.add(new TutorialRegistry.Step(stepId, stepTitle, body, stepLink, stepLinkText));
            }
         }

         // Steps keep their order in the JSON array.
         return new TutorialRegistry.Tutorial(id, title, order, alwaysUnlocked, List.copyOf(steps));
      }
   }

   public static TutorialRegistry.Tutorial get(String id) {
      return TUTORIALS.get(id);
   }

   /**
    * Ascending by order, with ties broken by id; orders 0 "b", 0 "a" and -1 "z" come out as z, a,
    * b.
    */
   public static List<TutorialRegistry.Tutorial> sorted() {
      return TUTORIALS.values()
         .stream()
         .sorted(Comparator.comparingInt(TutorialRegistry.Tutorial::order).thenComparing(TutorialRegistry.Tutorial::id))
         .toList();
   }

   /**
    * Returns the immutable map itself; a later reload swaps in a new reference and leaves this one
    * unchanged.
    */
   public static Map<String, String> snapshotJson() {
      return TUTORIAL_JSON;
   }

   /**
    * Incoming keys are used only in error logs; entries are stored under their parsed id, and the
    * original string is kept without re-serialising.
    */
   public static void replaceFromNetwork(Map<String, String> syncedTutorials) {
      Map<String, TutorialRegistry.Tutorial> tutorials = new HashMap<>(syncedTutorials.size());
      Map<String, String> jsonData = new HashMap<>(syncedTutorials.size());

      for(Map.Entry<String, String> entry : syncedTutorials.entrySet()) {
         try {
            JsonObject json = JsonParser.parseString(entry.getValue()).getAsJsonObject();
            TutorialRegistry.Tutorial tutorial = parse(json);
            tutorials.put(tutorial.id(), tutorial);
            jsonData.put(tutorial.id(), entry.getValue());
         } catch (Exception e) {
            Digimobs.LOGGER.error("Failed to decode synced tutorial {}", entry.getKey(), e);
         }
      }

      TUTORIALS = Map.copyOf(tutorials);
      TUTORIAL_JSON = Map.copyOf(jsonData);
   }

   // Reload hook of the parent listener; forwards the loaded JSON to apply
   @Override
   protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
      apply(map, manager, profiler);
   }

   public record Step(String id, String title, String body, String link, String linkText) {
      public boolean hasLink() {
         // Only a non-null, non-blank link counts.
         return this.link != null && !this.link.isBlank();
      }

      public String buttonText() {
         return this.linkText != null && !this.linkText.isBlank() ? this.linkText : "Open Link";
      }
   }

   public record Tutorial(String id, String title, int order, boolean alwaysUnlocked, List<TutorialRegistry.Step> steps) {
   }
}
