/*
 * Builds the client's field guide list and the model entities it shows. fill walks every id in
 * FieldGuideDatabase and skips ids with no JSON or that are not Digimon. For each remaining id it
 * appends an Entry with the player's three flags, the sprite path, the spawning keys as biomes and
 * the text fields, and it counts discovered and registered species along the way.
 * createClientEntityFor keeps one model per id for the current level and empties that cache
 * whenever a different level is passed. INSTANCE is the only object, so all callers share one
 * cache.
 */
package mod.cyan.digimobs.client.gui.fieldguide;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.init.ModEntities;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The field guide's entries on the client: every species of FieldGuideDatabase (the synced copy),
 * marked with what the player's synced DigimobsPlayerData says they discovered, registered and
 * tamed before.
 */
public final class FGSource implements FieldGuideData.FieldGuideDataSource {
    public static final FGSource INSTANCE = new FGSource();

    private static final ResourceLocation DIGIVICE_BADGE = ResourceLocation.fromNamespaceAndPath("digimobs", "textures/item/digivice.png");

    /** One model entity per species and level, made on first use. */
    private final Map<String, Entity> models = new HashMap<>();
    /**
     * The level the cached models belong to. It is compared by identity, so any other Level object
     * empties the cache.
     */
    private Level modelLevel;

    private FGSource() {
    }

    @Override
    public void fill(FieldGuideData data, Player player) {
        // known may be null. Each flag below then falls back to false, and the species is still
        // listed.
        DigimobsPlayerData known = PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);
        for (String id : FieldGuideDatabase.getAllIds()) {
            JsonObject json = FieldGuideDatabase.getData(id);
            if (json == null || FieldGuideDatabase.isNotDigimon(id)) continue;
            boolean discovered = known != null && known.isDiscovered(id);
            boolean registered = known != null && known.isRegistered(id);
            boolean tamedBefore = known != null && known.hasTamedBefore(id);
            List<String> biomes = new ArrayList<>();
            // Only an object under "spawning" counts, and its keys become the biome list. Any
            // other shape, or no "spawning" key, leaves the list empty.
            if (json.has("spawning") && json.get("spawning").isJsonObject()) {
                biomes.addAll(json.getAsJsonObject("spawning").keySet());
            }
            data.entries.add(new FieldGuideData.Entry(id, discovered, registered, tamedBefore,
                    ResourceLocation.fromNamespaceAndPath("digimobs", "textures/sprites/" + id + ".png"), biomes,
                    text(json, "form"), text(json, "attribute"), text(json, "element"), text(json, "field"),
                    text(json, "hd_modeler"), text(json, "hd_texturer"), text(json, "hd_animator"),
                    text(json, "sd_modeler"), text(json, "sd_texturer"), text(json, "sd_animator"), text(json, "spriter")));
            // fill only adds to data, so calling it twice without clear duplicates the entries and
            // doubles both counts.
            if (discovered) data.discoveredCount++;
            if (registered) data.registeredCount++;
        }
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        // Only primitives are read, so a number comes back as its string (3 gives "3"). A missing
        // key, JSON null, array or object gives null.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    @Override
    public ResourceLocation digiviceBadge() {
        return DIGIVICE_BADGE;
    }

    @Override
    public Entity createClientEntityFor(String id, Level level) {
        // No level means no model, and the cache is left untouched.
        if (level == null) return null;
        if (level != modelLevel) {
            models.clear();
            modelLevel = level;
        }
        // computeIfAbsent stores nothing when the function returns null. An id that failed is
        // therefore tried again, and logged again, on every later call.
        return models.computeIfAbsent(id, key -> {
            DigimonEntity model = ModEntities.DIGIMON.get().m_20615_(level);
            try {
                model.setup.initDigimonbyID(key);
            } catch (Exception e) {
                Digimobs.LOGGER.warn("No field guide model for '{}'", key, e);
                return null;
            }
            return model;
        });
    }
}
