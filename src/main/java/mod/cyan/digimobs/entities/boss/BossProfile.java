/*
 * Holds one boss definition read from JSON: its id, tier, spawn direction and chance, arena sizes,
 * item rewards, health phases with effect entries, optional summon requirements and an optional
 * swarm encounter. fromJson reads each section through lenient getters that return a default when
 * a member is missing or has the wrong type. It passes those values to the constructor, which
 * trims and lower-cases strings and clamps numbers. It then sets the summon and swarm fields
 * directly on the new instance. The nested entry classes apply the same normalisation, so entries
 * built outside the parser keep the same ranges.
 */
package mod.cyan.digimobs.entities.boss;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class BossProfile {
    private final String id;
    private final String tier;
    private final String direction;
    private final double spawnChance;
    private final int arenaRadius;
    private final int leashRadius;
    private final int despawnNoPlayerTicks;
    private final boolean broadcast;
    private final List<BossRewardEntry> rewards;
    private final List<BossPhaseProfile> phases;
    /**
     * Stays null unless fromJson finds both an item and a dimension under "summon", so callers
     * must null-check getSummon().
     */
    private Summon summon; public Summon getSummon() { return summon; }

    public record SwarmStage(String species, int count, int level, int duration) {}
    /**
     * Empty by default, which makes hasSwarmEncounter false for any profile without an
     * "evolution_swarm" encounter.
     */
    private List<SwarmStage> swarmStages = List.of();
    /**
     * Only changed by fromJson, and only for swarm encounters, where it is clamped to 1..256.
     */
    private int initialIntegrity = 24;
    public List<SwarmStage> getSwarmStages() { return swarmStages; }
    public int getInitialIntegrity() { return initialIntegrity; }
    public boolean hasSwarmEncounter() { return !swarmStages.isEmpty(); }

    public record Summon(ResourceLocation item, ResourceLocation dimension, String quest, int level, boolean consume) {}
    /**
     * Normalises every argument instead of rejecting it. For example, arenaRadius 5 and
     * leashRadius 6 both become 8, and spawnChance 1.5 becomes 1.0.
     */
    public BossProfile(String id, String tier, String direction, double spawnChance, int arenaRadius, int leashRadius, int despawnNoPlayerTicks, boolean broadcast, List<BossRewardEntry> rewards, List<BossPhaseProfile> phases) {
        this.id = safeLower(id);
        this.tier = safeLower(tier);
        this.direction = safeLower(direction);
        this.spawnChance = clamp(spawnChance, 0.0, 1.0);
        this.arenaRadius = Math.max(8, arenaRadius);
        // Keeps the leash at least as large as the arena. It uses the already-raised arenaRadius,
        // so this line must stay after the previous one.
        this.leashRadius = Math.max(this.arenaRadius, leashRadius);
        this.despawnNoPlayerTicks = Math.max(0, despawnNoPlayerTicks);
        this.broadcast = broadcast;
        // Copies the list and wraps it as unmodifiable, so later changes to the caller's list do
        // not reach this profile.
        this.rewards = rewards == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(rewards));
        this.phases = phases == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(phases));
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the same normalised id as getId.
     */
    public String getDigimonId() {
        return id;
    }

    public String getTier() {
        return tier;
    }

    public String getDirection() {
        return direction;
    }

    public double getSpawnChance() {
        return spawnChance;
    }

    public int getArenaRadius() {
        return arenaRadius;
    }

    public int getLeashRadius() {
        return leashRadius;
    }

    public int getDespawnNoPlayerTicks() {
        return despawnNoPlayerTicks;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public List<BossRewardEntry> getRewards() {
        return rewards;
    }

    public List<BossPhaseProfile> getPhases() {
        return phases;
    }

    /**
     * Compares case-insensitively against the stored lower-case direction; a null argument never
     * matches.
     */
    public boolean isDirection(String testDirection) {
        return testDirection != null && direction.equalsIgnoreCase(testDirection);
    }

    /**
     * Only the exact stored value "any" counts. Since the constructor lower-cases the direction,
     * "ANY" in the JSON also qualifies.
     */
    public boolean isAnyDirection() {
        return "any".equals(direction);
    }

    /**
     * Never fails on missing or mistyped members, which fall back to defaults. It can only throw
     * for an invalid summon requirement, or for any unchecked exception raised while reading
     * nested arrays.
     */
    public static BossProfile fromJson(JsonObject json) {
        String id = getString(json, "id", "");
        String tier = getString(json, "tier", "boss");
        String direction = getString(json, "direction", "any");
        double spawnChance = getDouble(json, "spawnChance", 0.0);
        // getObject returns a fresh empty object when "arena" is absent, so the three reads below
        // fall back to 48, 72 and 1200 without a null check.
        JsonObject arena = getObject(json, "arena");
        int arenaRadius = getInt(arena, "radius", 48);
        int leashRadius = getInt(arena, "leashRadius", 72);
        int despawnNoPlayerTicks = getInt(arena, "despawnNoPlayerTicks", 1200);
        JsonObject rewardsObj = getObject(json, "rewards");
        // Gson returns null for a missing "items" member, and parseRewards treats null as no
        // rewards.
        List<BossRewardEntry> rewards = parseRewards(rewardsObj.getAsJsonArray("items"));
        List<BossPhaseProfile> phases = parsePhases(json.getAsJsonArray("phases"));
        boolean broadcast = getBoolean(json, "broadcast", true);
        BossProfile profile = new BossProfile(id, tier, direction, spawnChance, arenaRadius, leashRadius, despawnNoPlayerTicks, broadcast, rewards, phases);
        // Summon data is applied after construction because the constructor has no parameter for
        // it.
        JsonObject summonJson = getObject(json, "summon");
        if (summonJson.has("item") && summonJson.has("dimension")) {
            // Both identifiers are parsed through ResourceLocation.m_135820_. The code checks for
            // a null result before using either one.
            ResourceLocation item = ResourceLocation.m_135820_(summonJson.get("item").getAsString());
            ResourceLocation dimension = ResourceLocation.m_135820_(summonJson.get("dimension").getAsString());
            if (item == null || dimension == null) {
                throw new IllegalArgumentException("Invalid boss summon requirements: " + id);
            }
            String quest = getString(summonJson, "quest", "");
            // Clamps the level to 1..100: 150 becomes 100, and 0 becomes 1.
            int level = Math.max(1, Math.min(100, getInt(summonJson, "level", 80)));
            boolean consume = getBoolean(summonJson, "consume", false);
            profile.summon = new Summon(item, dimension, quest, level, consume);
        }
        JsonObject encounter = getObject(json, "encounter");
        // getString lower-cases the type, so "Evolution_Swarm" also selects this branch. Any other
        // type leaves the swarm fields at their defaults.
        if ("evolution_swarm".equals(getString(encounter, "type", ""))) {
            // Set even if no stage survives parsing. In that case hasSwarmEncounter is still
            // false.
            profile.initialIntegrity = Math.max(1, Math.min(256, getInt(encounter, "initial_integrity", 24)));
            List<SwarmStage> stages = new ArrayList<>();
            JsonArray entries = encounter.getAsJsonArray("stages");
            if (entries != null) {
                for (JsonElement element : entries) {
                    if (!element.isJsonObject()) continue;
                    JsonObject stage = element.getAsJsonObject();
                    String species = getString(stage, "species", "");
                    // Clamps each stage to 1..64 spawns, raises its level to at least 1 and its
                    // duration to at least 100. A duration of 40 becomes 100.
                    int count = Math.max(1, Math.min(64, getInt(stage, "count", 1)));
                    int level = Math.max(1, getInt(stage, "level", 80));
                    int duration = Math.max(100, getInt(stage, "duration", 700));
                    // Skips stages without a species, but only after the numeric reads, so a blank
                    // species costs nothing beyond those reads.
                    if (species.isBlank()) continue;
                    stages.add(new SwarmStage(species, count, level, duration));
                }
            }
            // Stored as an immutable copy in JSON order. That order is the stage order exposed by
            // getSwarmStages.
            profile.swarmStages = List.copyOf(stages);
        }
        return profile;
    }

    private static List<BossRewardEntry> parseRewards(JsonArray array) {
        // A null or empty array gives a shared empty list instead of a new one.
        if (array == null || array.size() == 0) {
            return Collections.emptyList();
        }
        List<BossRewardEntry> list = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            if (!element.isJsonObject()) continue;
            JsonObject obj = element.getAsJsonObject();
            String itemId = getString(obj, "item", "");
            int count = Math.max(1, getInt(obj, "count", 1));
            // Skips entries with no item id. A count of 0 or less is raised to 1 rather than
            // dropped.
            if (itemId.isEmpty()) continue;
            list.add(new BossRewardEntry(itemId, count));
        }
        return list;
    }

    /**
     * Keeps phases in JSON order without sorting by healthBelow. Unlike rewards and effects,
     * phases with a blank id are kept.
     */
    private static List<BossPhaseProfile> parsePhases(JsonArray array) {
        if (array == null || array.size() == 0) {
            return Collections.emptyList();
        }
        List<BossPhaseProfile> list = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            if (!element.isJsonObject()) continue;
            JsonObject obj = element.getAsJsonObject();
            String id = getString(obj, "id", "");
            // A phase with no "healthBelow" defaults to 1.0, the top of the clamped 0..1 range.
            double healthBelow = clamp(getDouble(obj, "healthBelow", 1.0), 0.0, 1.0);
            // Uses the raw getter so the message keeps its original case and spacing.
            String message = getStringRaw(obj, "message", "");
            List<BossEffectEntry> effects = parseEffects(obj.getAsJsonArray("effects"));
            list.add(new BossPhaseProfile(id, healthBelow, message, effects));
        }
        return list;
    }

    private static List<BossEffectEntry> parseEffects(JsonArray array) {
        if (array == null || array.size() == 0) {
            return Collections.emptyList();
        }
        List<BossEffectEntry> list = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            if (!element.isJsonObject()) continue;
            JsonObject obj = element.getAsJsonObject();
            String effectId = getString(obj, "effect", "");
            // Effects without a duration get 200, and any duration below 1 is raised to 1.
            // Negative amplifiers become 0.
            int duration = Math.max(1, getInt(obj, "duration", 200));
            int amplifier = Math.max(0, getInt(obj, "amplifier", 0));
            if (effectId.isEmpty()) continue;
            list.add(new BossEffectEntry(effectId, duration, amplifier));
        }
        return list;
    }

    /**
     * Returns a new empty object for a null parent, a missing member or a non-object member, so
     * chained lookups never see null.
     */
    private static JsonObject getObject(JsonObject parent, String member) {
        if (parent == null || !parent.has(member) || !parent.get(member).isJsonObject()) {
            return new JsonObject();
        }
        return parent.getAsJsonObject(member);
    }

    /**
     * Returns the value trimmed and lower-cased. Any exception thrown by getAsString, for example
     * on a nested object, yields the fallback.
     */
    private static String getString(JsonObject obj, String member, String fallback) {
        if (obj == null || !obj.has(member)) {
            return fallback;
        }
        try {
            return safeLower(obj.get(member).getAsString());
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Same lookup as getString, but it keeps case and whitespace.
     */
    private static String getStringRaw(JsonObject obj, String member, String fallback) {
        if (obj == null || !obj.has(member)) {
            return fallback;
        }
        try {
            String value = obj.get(member).getAsString();
            return value == null ? fallback : value;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Any value Gson cannot read as an int, such as a non-numeric string, yields the fallback.
     */
    private static int getInt(JsonObject obj, String member, int fallback) {
        if (obj == null || !obj.has(member)) {
            return fallback;
        }
        try {
            return obj.get(member).getAsInt();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static double getDouble(JsonObject obj, String member, double fallback) {
        if (obj == null || !obj.has(member)) {
            return fallback;
        }
        try {
            return obj.get(member).getAsDouble();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static boolean getBoolean(JsonObject obj, String member, boolean fallback) {
        if (obj == null || !obj.has(member)) {
            return fallback;
        }
        try {
            return obj.get(member).getAsBoolean();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Applies the upper bound first, then the lower bound: clamp(-0.2, 0, 1) gives 0, and clamp(3,
     * 0, 1) gives 1.
     */
    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Maps null to an empty string, so every normalised string field is non-null.
     */
    private static String safeLower(String value) {
        return value == null ? "" : value.trim().toLowerCase();
    }

    /**
     * One reward: a lower-cased item id and a count of at least 1.
     */
    public static class BossRewardEntry {
        private final String itemId;
        private final int count;

        public BossRewardEntry(String itemId, int count) {
            this.itemId = safeLower(itemId);
            this.count = Math.max(1, count);
        }

        public String getItemId() {
            return itemId;
        }

        public int getCount() {
            return count;
        }

        /**
         * Parses the stored id on each call; the result is not cached.
         */
        public ResourceLocation getItemResource() {
            return ResourceLocation.m_135820_(itemId);
        }
    }

    /**
     * One health phase: an id, a 0..1 health threshold, a message with its case kept, and an
     * unmodifiable list of effects.
     */
    public static class BossPhaseProfile {
        private final String id;
        private final double healthBelow;
        private final String message;
        private final List<BossEffectEntry> effects;

        public BossPhaseProfile(String id, double healthBelow, String message, List<BossEffectEntry> effects) {
            this.id = safeLower(id);
            this.healthBelow = clamp(healthBelow, 0.0, 1.0);
            this.message = message == null ? "" : message;
            this.effects = effects == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(effects));
        }

        public String getId() {
            return id;
        }

        public double getHealthBelow() {
            return healthBelow;
        }

        public String getMessage() {
            return message;
        }

        public List<BossEffectEntry> getEffects() {
            return effects;
        }
    }

    /**
     * One effect: a lower-cased effect id, a duration of at least 1 and an amplifier of at least
     * 0, as enforced by the constructor below.
     */
    public static class BossEffectEntry {
        private final String effectId;
        private final int duration;
        private final int amplifier;

        public BossEffectEntry(String effectId, int duration, int amplifier) {
            this.effectId = safeLower(effectId);
            this.duration = Math.max(1, duration);
            this.amplifier = Math.max(0, amplifier);
        }

        public String getEffectId() {
            return effectId;
        }

        public int getDuration() {
            return duration;
        }

        public int getAmplifier() {
            return amplifier;
        }

        /**
         * Parses the stored id on each call, like getItemResource.
         */
        public ResourceLocation getEffectResource() {
            return ResourceLocation.m_135820_(effectId);
        }
    }
}
