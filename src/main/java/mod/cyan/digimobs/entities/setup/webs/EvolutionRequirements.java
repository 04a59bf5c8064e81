/*
 * Turns the requirement object stored for one evolution of a species in FieldGuideDatabase into a
 * list of pass/fail checks against a live DigimonEntity, and separately scans the whole database
 * for requirement entries that cannot be evaluated. evaluate finds the entity's current species,
 * picks the target's requirement object and passes each key to check, which branches on the key's
 * form to numeric, ratio, world, unlock, rookie or item tests. Any bad entry becomes a failing
 * check through invalid, which logs each species/target/key path once using the shared WARNED set.
 * isSupportedKey is the one list of accepted keys, used by both check and validateDatabase.
 */
package mod.cyan.digimobs.entities.setup.webs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;

/** Evaluates and validates every condition in a FIELD_GUIDE evolution object. */
public final class EvolutionRequirements {
    /**
     * Plain keys here are minimums (current >= value); the same names with a "_less_than" suffix
     * are maximums, and two of them joined by "_greater_than_" form a ratio key. Every entry has a
     * case in numericValue.
     */
    private static final Set<String> NUMERIC = Set.of(
            "level", "health", "energy", "attack", "defense", "special_attack", "special_defense",
            "speed", "luck", "age", "weight", "bond", "dragon_exp", "beast_exp", "bird_exp",
            "insect_plant_exp", "insectoid_plant_exp", "aquan_exp", "aquan_data", "machine_exp",
            "holy_exp", "dark_exp");
    /**
     * The first three name equipment slots 0, 1 and 2; the item keys are counted in inventory
     * slots from 3 upward.
     */
    private static final Set<String> ITEMS = Set.of(
            "weapon_req", "armor_req", "accessory_req", "item1_req", "item2_req");
    /**
     * Concurrent set of "species -> target / key" paths already warned about, so repeated
     * evaluations log each problem only once per run.
     */
    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();

    private EvolutionRequirements() {}

    /**
     * required and current are display text for the player; for invalid entries required holds the
     * raw JSON text and current holds the reason.
     */
    public record Check(String key, String required, String current, boolean met) {}
    /**
     * defined is false when no requirement object exists for the target; passed then stays false
     * even with no checks, while a defined but empty object passes because allMatch over no checks
     * is true.
     */
    public record Evaluation(boolean defined, List<Check> checks) {
        public boolean passed() { return defined && checks.stream().allMatch(Check::met); }
        public int completed() { int count = 0; for (Check check : checks) if (check.met()) count++; return count; }
    }

    /**
     * Null counts as special, so evaluate never builds checks for such ids.
     */
    public static boolean isSpecialKey(String key) {
        if (key == null) return true;
        String id = key.toLowerCase(Locale.ROOT);
        return id.startsWith("default_") || id.startsWith("digimental_") || switch (id) {
            case "failure", "death", "black_variant", "mode_change" -> true;
            default -> false;
        };
    }

    /**
     * Suffix example: "speed_less_than" drops its last 10 characters to give "speed", which is in
     * NUMERIC; "temperature_less_than" is accepted on its own because "temperature" is not
     * numeric. A null key is not handled here, since contains and endsWith run before any check.
     */
    public static boolean isSupportedKey(String key) {
        if (NUMERIC.contains(key) || ITEMS.contains(key)) return true;
        if (key.endsWith("_less_than")) return NUMERIC.contains(key.substring(0, key.length() - 10)) || key.equals("temperature_less_than");
        // The separator must not be at index 0, so the left stat name is never empty;
        // "attack_greater_than_defense" splits into "attack" and "defense".
        int separator = key.indexOf("_greater_than_");
        if (separator > 0) {
            String left = key.substring(0, separator);
            String right = key.substring(separator + "_greater_than_".length());
            return NUMERIC.contains(left) && NUMERIC.contains(right);
        }
        return switch (key) {
            case "biome", "temperature", "time", "has_not_unlocked", "required_rookie" -> true;
            default -> false;
        };
    }

    /**
     * Every early return yields an undefined evaluation: a missing entity, blank target, unknown
     * current species, no evolutions object, a special target id or a target whose entry is not an
     * object.
     */
    public static Evaluation evaluate(DigimonEntity digi, String targetId) {
        if (digi == null || targetId == null || targetId.isBlank()) return new Evaluation(false, List.of());
        String currentId = digi.getInternalDigimonName();
        if (currentId == null || currentId.isBlank()) return new Evaluation(false, List.of());

        JsonObject data = FieldGuideDatabase.getData(currentId.toLowerCase(Locale.ROOT));
        if (data == null || !data.has("evolutions") || !data.get("evolutions").isJsonObject()) return new Evaluation(false, List.of());
        String id = targetId.toLowerCase(Locale.ROOT);
        // Special ids are rejected even if the database holds an object under them.
        if (isSpecialKey(id)) return new Evaluation(false, List.of());
        JsonObject evolutions = data.getAsJsonObject("evolutions");
        JsonElement definition = evolutions.get(id);
        if (definition == null || !definition.isJsonObject()) return new Evaluation(false, List.of());

        JsonObject requirements = definition.getAsJsonObject();
        List<Check> checks = new ArrayList<>(requirements.size());
        // Checks keep the JSON entry order of the requirement object.
        for (Map.Entry<String, JsonElement> entry : requirements.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            try {
                checks.add(check(digi, id, requirements, key, value));
            } catch (RuntimeException error) {
                checks.add(invalid(digi, id, key, value, "Invalid requirement value"));
            }
        }
        return new Evaluation(true, List.copyOf(checks));
    }

    private static Check check(DigimonEntity digi, String targetId, JsonObject definition,
                               String key, JsonElement value) {
        // Objects and arrays are rejected here, so every branch below can read the value as a
        // primitive.
        if (!isSupportedKey(key) || !value.isJsonPrimitive()) return invalid(digi, targetId, key, value, "Unsupported requirement");
        if (NUMERIC.contains(key)) return minimum(key, value.getAsDouble(), numericValue(digi, key));

        // temperature_less_than is excluded because its base name is not a stat; it is handled by
        // the temperature branch below.
        if (key.endsWith("_less_than") && !key.equals("temperature_less_than")) {
            String stat = key.substring(0, key.length() - 10);
            return maximum(key, value.getAsDouble(), numericValue(digi, stat));
        }

        int separator = key.indexOf("_greater_than_");
        if (separator > 0) {
            String left = key.substring(0, separator);
            String right = key.substring(separator + "_greater_than_".length());
            double main = numericValue(digi, left);
            double secondary = numericValue(digi, right);
            double minimum = value.getAsDouble();
            // Both parts must hold: with value 50, attack 60 and defense 55 pass; attack 60
            // against defense 60 fails because the comparison with the second stat is strict. The
            // current text then reads "60 / 55".
            boolean met = main >= minimum && main > secondary;
            return new Check(key, ">=" + number(minimum) + ", > " + right, number(main) + " / " + number(secondary), met);
        }

        if (key.equals("temperature") || key.equals("temperature_less_than")) {
            double temperature = digi.m_9236_().m_204166_(digi.m_20183_()).m_203334_().m_47554_();
            double required = value.getAsDouble();
            return key.equals("temperature")
                    ? minimum(key, required, temperature)
                    : maximum(key, required, temperature);
        }

        if (key.equals("time")) {
            String required = value.getAsString().toLowerCase(Locale.ROOT);
            // floorMod keeps the result in 0..23999 even for a negative clock value, matching the
            // ranges in matchesTime.
            long time = Math.floorMod(digi.m_9236_().m_46468_(), 24000L);
            return new Check(key, required, String.valueOf(time), matchesTime(required, time));
        }

        if (key.equals("biome")) {
            String required = value.getAsString();
            ResourceLocation location = digi.m_9236_().m_9598_().m_175515_(Registries.f_256952_)
                    .m_7981_(digi.m_9236_().m_204166_(digi.m_20183_()).m_203334_());
            // A missing id becomes empty text; the comparison ignores case.
            String current = location == null ? "" : location.toString();
            return new Check(key, required, current, current.equalsIgnoreCase(required));
        }

        if (key.equals("has_not_unlocked")) {
            String required = value.getAsString().toLowerCase(Locale.ROOT);
            // The unlock state comes only from hasNotUnlocked on the entity's web; the target id
            // is lowercased before the call.
            boolean met = digi.web.hasNotUnlocked(required);
            return new Check(key, required, met ? "Not unlocked" : "Already unlocked", met);
        }

        if (key.equals("required_rookie")) {
            // A numeric or boolean primitive is rejected here rather than being coerced to text.
            if (!value.getAsJsonPrimitive().isString()) return invalid(digi, targetId, key, value, "Expected Rookie species ID");
            String required = value.getAsString().trim().toLowerCase(Locale.ROOT);
            if (required.isEmpty() || FieldGuideDatabase.getData(required) == null) return invalid(digi, targetId, key, value, "Unknown Rookie species");
            String rookie = digi.digivolutions.getRookieForm();
            String current = rookie == null ? "" : rookie.trim().toLowerCase(Locale.ROOT);
            // Both sides are trimmed and lowercased, so stored forms differing only in case or
            // spaces still match.
            boolean met = required.equals(current);
            return new Check(key, required, current.isEmpty() ? "None" : current, met);
        }

        if (ITEMS.contains(key)) {
            String required = value.getAsString().toLowerCase(Locale.ROOT);
            ResourceLocation itemId = ResourceLocation.m_135820_(required);
            if (itemId == null || !BuiltInRegistries.f_257033_.m_7804_(itemId)) return invalid(digi, targetId, key, value, "Unknown item");
            if (key.equals("weapon_req") || key.equals("armor_req") || key.equals("accessory_req")) {
                // weapon_req reads slot 0, armor_req slot 1 and accessory_req slot 2.
                int slot = key.equals("weapon_req") ? 0 : key.equals("armor_req") ? 1 : 2;
                boolean met = itemMatches(digi, slot, itemId);
                return new Check(key, required, met ? "Equipped" : "Not equipped", met);
            }
            int requiredCount = 1;
            // When item2_req names the same id as item1_req, ignoring case, two of that item are
            // needed: item1_req checks for 1 and item2_req for 2, both counted over the same
            // inventory slots.
            if (key.equals("item2_req") && definition.has("item1_req")
                    && required.equalsIgnoreCase(definition.get("item1_req").getAsString())) requiredCount = 2;
            int currentCount = countInventoryItems(digi, itemId);
            return new Check(key, required + " x" + requiredCount, currentCount + " carried", currentCount >= requiredCount);
        }

        return invalid(digi, targetId, key, value, "Unsupported requirement");
    }

    /**
     * Max health and max energy are used rather than current values. Aliases share a getter, and
     * an unmapped key yields NaN, which fails every >= or <= comparison.
     */
    private static double numericValue(DigimonEntity digi, String key) {
        return switch (key) {
            case "level" -> digi.stats.getLevel();
            case "health" -> digi.m_21233_();
            case "energy" -> digi.stats.getMaxEnergy();
            case "attack" -> digi.stats.getAttack();
            case "defense" -> digi.stats.getDefense();
            case "special_attack" -> digi.stats.getSpecialAttack();
            case "special_defense" -> digi.stats.getSpecialDefense();
            case "speed" -> digi.stats.getSpeed();
            case "luck" -> digi.stats.getLuck();
            case "age" -> digi.stats.getDigimonAge();
            case "weight" -> digi.stats.getWeight();
            case "bond" -> digi.stats.getBond();
            case "dragon_exp" -> digi.stats.getDragonExp();
            case "beast_exp" -> digi.stats.getBeastExp();
            case "bird_exp" -> digi.stats.getBirdExp();
            case "insect_plant_exp", "insectoid_plant_exp" -> digi.stats.getInsectPlantExp();
            case "aquan_exp", "aquan_data" -> digi.stats.getAquanExp();
            case "machine_exp" -> digi.stats.getMachineExp();
            case "holy_exp" -> digi.stats.getHolyExp();
            case "dark_exp" -> digi.stats.getDarkExp();
            default -> Double.NaN;
        };
    }

    private static Check minimum(String key, double required, double current) {
        return new Check(key, number(required), number(current), current >= required);
    }
    private static Check maximum(String key, double required, double current) {
        return new Check(key, number(required), number(current), current <= required);
    }

    /**
     * Whole values print without decimals, for example 12.0 as "12", and others with two places,
     * so 12.345 shows as "12.35"; the Long bound keeps the cast from saturating.
     */
    private static String number(double value) {
        return Double.isFinite(value) && value == Math.rint(value) && Math.abs(value) < (double) Long.MAX_VALUE
                ? Long.toString((long) value) : String.format(Locale.ROOT, "%.2f", value);
    }

    private static boolean itemMatches(DigimonEntity digi, int slot, ResourceLocation itemId) {
        // A missing inventory or a slot past its size counts as not equipped.
        if (digi.inventory == null || slot >= digi.inventory.m_6643_()) return false;
        ItemStack stack = digi.inventory.m_8020_(slot);
        return !stack.m_41619_() && itemId.equals(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
    }

    private static int countInventoryItems(DigimonEntity digi, ResourceLocation itemId) {
        if (digi.inventory == null) return 0;
        int count = 0;
        // Starts at 3 to skip the three equipment slots, so an equipped item never counts toward
        // item1_req or item2_req.
        for (int i = 3; i < digi.inventory.m_6643_(); i++) {
            ItemStack stack = digi.inventory.m_8020_(i);
            if (!stack.m_41619_() && itemId.equals(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()))) count += stack.m_41613_();
        }
        return count;
    }

    /**
     * A "start-end" range comes first: "18000-6000" wraps past midnight, so 20000 and 3000 match
     * but 10000 does not; an endpoint outside 0..23999 fails the range outright. Text that does
     * not parse as two numbers falls through to the named periods, which cover 0..23999 without
     * gaps.
     */
    private static boolean matchesTime(String requirement, long time) {
        int separator = requirement.indexOf('-');
        // A dash at index 0 is not taken as a range separator.
        if (separator > 0) {
            try {
                long start = Long.parseLong(requirement.substring(0, separator).trim());
                long end = Long.parseLong(requirement.substring(separator + 1).trim());
                if (start < 0 || start >= 24000 || end < 0 || end >= 24000) return false;
                return start <= end ? time >= start && time <= end : time >= start || time <= end;
            } catch (NumberFormatException ignored) {}
        }
        return switch (requirement) {
            case "morning" -> time < 3000;
            case "day" -> time >= 3000 && time < 9000;
            case "evening" -> time >= 9000 && time < 12040;
            case "dusk" -> time >= 12040 && time < 13000;
            case "night" -> time >= 13000 && time < 23000;
            case "dawn" -> time >= 23000;
            case "all" -> true;
            default -> false;
        };
    }

    private static Check invalid(DigimonEntity digi, String targetId, String key, JsonElement value, String reason) {
        String source = digi.getInternalDigimonName() + " -> " + targetId + " / " + key;
        // add returns false for a path already seen, which keeps the log to one warning per path.
        if (WARNED.add(source)) Digimobs.LOGGER.warn("Evolution requirement problem: {} ({})", source, reason);
        return new Check(key, value == null ? "" : value.toString(), reason, false);
    }

    /**
     * Repeats the checks in check that depend only on the data: key support, primitive values,
     * registered item ids and known rookie species. Numeric values and time strings are not parsed
     * here, so those problems appear only when evaluate runs. Unlike invalid it logs every problem
     * and reports the total count.
     */
    public static void validateDatabase() {
        int errors = 0;
        for (Map.Entry<String, JsonObject> species : FieldGuideDatabase.getData().entrySet()) {
            JsonObject data = species.getValue();
            // Species without an evolutions object and targets whose value is not an object are
            // skipped silently, as evaluate treats them as undefined.
            if (!data.has("evolutions") || !data.get("evolutions").isJsonObject()) continue;
            JsonObject evolutions = data.getAsJsonObject("evolutions");
            for (Map.Entry<String, JsonElement> evolution : evolutions.entrySet()) {
                if (!evolution.getValue().isJsonObject()) continue;
                JsonObject requirements = evolution.getValue().getAsJsonObject();
                for (Map.Entry<String, JsonElement> requirement : requirements.entrySet()) {
                    String key = requirement.getKey();
                    JsonElement value = requirement.getValue();
                    String path = species.getKey() + " -> " + evolution.getKey() + " / " + key;
                    boolean valid = isSupportedKey(key) && value.isJsonPrimitive();
                    if (valid && ITEMS.contains(key)) {
                        ResourceLocation itemId = ResourceLocation.m_135820_(value.getAsString());
                        valid = itemId != null && BuiltInRegistries.f_257033_.m_7804_(itemId);
                    }
                    if (valid && key.equals("required_rookie")) {
                        valid = value.getAsJsonPrimitive().isString();
                        if (valid) {
                            String rookie = value.getAsString().trim().toLowerCase(Locale.ROOT);
                            valid = !rookie.isEmpty() && FieldGuideDatabase.getData(rookie) != null;
                        }
                    }
                    if (!valid) {
                        Digimobs.LOGGER.warn("Invalid evolution requirement: {}", path);
                        errors++;
                    }
                }
            }
        }
        Digimobs.LOGGER.info("Evolution requirement validation complete. {} problems found.", errors);
    }
}
