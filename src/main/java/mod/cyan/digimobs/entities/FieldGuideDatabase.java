/*
 * Holds the field guide's species JSON in one shared concurrent map keyed by lower-case id.
 * Lookups fold the id to lower case before reading. applyJsonData turns a species entry into
 * entity state: it normalises the form, attribute, element and field text, and keeps only those
 * that name a constant of the matching enum. Static helpers list ids and filter out entries that
 * are not Digimon.
 */
package mod.cyan.digimobs.entities;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import mod.cyan.digimobs.entities.setup.helpers.AEF;
import mod.cyan.digimobs.entities.setup.helpers.Form;

import net.minecraft.nbt.CompoundTag;

/**
 * The species data of the field guide, one JSON object per species id. util/ReloadListener fills it
 * on the server from data/<ns>/digimon/**&#47;<id>.json (the key is the file name) and the JSON sync
 * packet fills it on the client, so both sides read the same map.
 */
public class FieldGuideDatabase {
    /** Live map: the reload listener and the sync packet clear and refill it in place. */
    private static final Map<String, JsonObject> DATA = new ConcurrentHashMap<>();

    public FieldGuideDatabase() {
    }

    /**
     * Returns the live map itself, not a copy, so changes made through it are seen everywhere.
     */
    public static Map<String, JsonObject> getData() {
        return DATA;
    }

    /**
     * The species entry for a lower-case id, or null when there is none.
     */
    @Nullable
    public static JsonObject getData(String id) {
        // Null and empty ids both return null without touching the map.
        if (id == null || id.isEmpty())
            return null;
        // The id is lower-cased first, so "Agumon" and "agumon" find the same entry.
        return DATA.get(id.toLowerCase(Locale.ROOT));
    }

    /**
     * Every loaded id, sorted, as a copy that later reloads leave alone.
     */
    public static List<String> getAllIds() {
        List<String> ids = new ArrayList<>(DATA.keySet());
        // A null comparator sorts the ids in natural String order, which is case-sensitive and
        // character by character.
        ids.sort(null);
        return ids;
    }

    /**
     * Entries that live in the field guide data but are no Digimon: the butterfly and the
     * "evolution" effect forms shown while a Digimon digivolves.
     */
    public static boolean isNotDigimon(String id) {
        // Null or blank ids count as not being a Digimon.
        if (id == null || id.isBlank())
            return true;
        String key = id.toLowerCase(Locale.ROOT).trim();
        // Any id containing "evolution" anywhere matches, after trimming and lower-casing.
        return key.equals("butterfly") || key.contains("evolution");
    }

    /**
     * Copies what a species is into the entity: its form and its attribute, element and field go
     * into the STATS tag, its signature special into the DIGIMON tag. Values the species does not
     * name (or names wrongly) are left as they are.
     */
    public void applyJsonData(@Nullable JsonObject data, DigimonEntity digi) {
        // Does nothing when either argument is null.
        if (data == null || digi == null)
            return;
        CompoundTag stats = digi.getStats();
        String form = readString(data, "form");
        if (form != null) {
            // Separators are removed, not replaced; for example, "in-training" becomes
            // "INTRAINING" before the enum check.
            String name = form.replace("_", "").replace("-", "").replace(" ", "").toUpperCase(Locale.ROOT);
            if (isConstant(Form.FormTypes.class, name))
                stats.m_128359_("Form", name);
        }
        // Unlike the form, these keep word breaks as underscores; see copyAef.
        copyAef(data, "attribute", stats, "Attribute");
        copyAef(data, "element", stats, "Element");
        copyAef(data, "field", stats, "Field");
        String signature = readString(data, "signature");
        // The signature is stored trimmed and lower-cased with no check against any list.
        if (signature != null)
            digi.getDigimon().m_128359_("Signature", signature.trim().toLowerCase(Locale.ROOT));
    }

    private static void copyAef(JsonObject data, String key, CompoundTag stats, String statKey) {
        String value = readString(data, key);
        if (value == null)
            return;
        // "Dragon's Roar", "dragons-roar" and "dragons_roar" all name DRAGONS_ROAR.
        String name = value.trim().replace("'", "").replace(' ', '_').replace('-', '_').toUpperCase(Locale.ROOT);
        // Only an exact constant name is written, and anything else leaves the existing stat
        // unchanged.
        if (isConstant(AEF.AefTypes.class, name))
            stats.m_128359_(statKey, name);
    }

    @Nullable
    private static String readString(JsonObject data, String key) {
        // Arrays, objects and missing keys give null. A number or boolean primitive is read as its
        // string form.
        JsonElement element = data.get(key);
        if (element == null || !element.isJsonPrimitive())
            return null;
        String value = element.getAsString();
        return value.isBlank() ? null : value;
    }

    /**
     * Enum.valueOf matches case-sensitively and exactly, which is why callers upper-case the name
     * first.
     */
    private static <E extends Enum<E>> boolean isConstant(Class<E> type, String name) {
        try {
            Enum.valueOf(type, name);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
