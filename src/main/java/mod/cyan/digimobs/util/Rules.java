/*
 * Stores the world's Digimobs switches and counters as one SavedData in the overworld's store
 * under DATA_NAME. Every static reader resolves it through get, which picks that store for a
 * server level and the static client copy for any other level. load fills a fresh instance from a
 * tag, keeping the field default for each absent key, and m_7176_ writes all ten values back.
 * snapshot reuses m_7176_ to build the sync tag that applyFromNetwork turns back into the client
 * copy through load.
 */
package mod.cyan.digimobs.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The world's Digimobs settings. They are kept once per world, in the overworld's saved data
 * ("digimobs_rules"), so every level of a server reads the same values; a missing key keeps its
 * default, and the defaults give normal play. A client level has no saved data: it reads the copy
 * the server sends (applyFromNetwork), which starts out as the defaults.
 */
public final class Rules extends SavedData {
    private static final String DATA_NAME = "digimobs_rules";

    /** What a client level reads; replaced by the server's values on sync. */
    private static Rules client = new Rules();

    /**
     * These defaults apply both to a new world and to any key missing from an existing file.
     */
    private boolean disableHostileMobs = false;
    private boolean disablePassiveMobs = false;
    private boolean disableDigimonSpawns = false;
    private boolean spawnInAnyDimension = false;
    private boolean enableDotMode = false;
    private boolean enableSpriteSpawns = true;
    /** Blocks of distance from world spawn per wild level; must stay above 0 (it divides). */
    private int blocksPerLevel = 50;
    /** Ticks between two runs of the Digimon spawner. */
    private int spawnDelayModifier = 20;
    /** Ticks between two runs of the NPC spawner. */
    private int npcSpawnDelayModifier = 200;
    /** Age-timer gain per aging call; 1 ages a Digimon one year per 24000 calls (one game day). */
    private int ageModifier = 1;

    private static Rules get(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            // Whatever level is passed, the overworld's store is used, so every dimension reads
            // the same values; the first call in a new world runs create, later calls parse the
            // stored tag with load.
            return serverLevel.m_7654_().m_129783_().m_8895_().m_164861_(Rules::load, Rules::create, DATA_NAME);
        }
        // A client level, or any other non-server level, reads the synced copy.
        return client;
    }

    public static boolean disableHostileMobs(ServerLevel level) {
        return get(level).disableHostileMobs;
    }

    public static boolean disablePassiveMobs(ServerLevel level) {
        return get(level).disablePassiveMobs;
    }

    public static boolean disableDigimonSpawns(ServerLevel level) {
        return get(level).disableDigimonSpawns;
    }

    public static boolean spawnInAnyDimension(ServerLevel level) {
        return get(level).spawnInAnyDimension;
    }

    public static boolean enableDotMode(Level level) {
        return get(level).enableDotMode;
    }

    public static boolean enableSpriteSpawns(Level level) {
        return get(level).enableSpriteSpawns;
    }

    public static int blocksPerLevel(ServerLevel level) {
        // Clamped to at least 1 on read, so a stored 0 or negative value never reaches a division;
        // the stored value itself stays as it is.
        return Math.max(1, get(level).blocksPerLevel);
    }

    public static int spawnDelayModifier(ServerLevel level) {
        // Returned exactly as stored, with no clamp.
        return get(level).spawnDelayModifier;
    }

    public static int npcSpawnDelayModifier(ServerLevel level) {
        return get(level).npcSpawnDelayModifier;
    }

    public static int ageModifier(ServerLevel level) {
        return get(level).ageModifier;
    }

    /** The server's values, for the client sync packet. */
    public static CompoundTag snapshot(ServerLevel level) {
        // Writes into a new tag; the stored instance and its dirty state are untouched.
        return get(level).m_7176_(new CompoundTag());
    }

    /** Client side: takes the values the server sent. */
    public static void applyFromNetwork(CompoundTag tag) {
        // The packet's tag goes through the same load as the world file, so a key missing from it
        // falls back to the default, not to the previous client value.
        client = load(tag);
    }

    /** A new world writes its defaults out, so the file can be found and edited. */
    private static Rules create() {
        Rules rules = new Rules();
        rules.m_77762_();
        return rules;
    }

    private static Rules load(CompoundTag tag) {
        Rules rules = new Rules();
        // Each field is overwritten only when its key is in the tag; otherwise the default set at
        // construction stays.
        if (tag.m_128441_("disableHostileMobs")) rules.disableHostileMobs = tag.m_128471_("disableHostileMobs");
        if (tag.m_128441_("disablePassiveMobs")) rules.disablePassiveMobs = tag.m_128471_("disablePassiveMobs");
        if (tag.m_128441_("disableDigimonSpawns")) rules.disableDigimonSpawns = tag.m_128471_("disableDigimonSpawns");
        if (tag.m_128441_("spawnInAnyDimension")) rules.spawnInAnyDimension = tag.m_128471_("spawnInAnyDimension");
        if (tag.m_128441_("enableDotMode")) rules.enableDotMode = tag.m_128471_("enableDotMode");
        if (tag.m_128441_("enableSpriteSpawns")) rules.enableSpriteSpawns = tag.m_128471_("enableSpriteSpawns");
        // Read back as stored; the clamp to at least 1 happens only in
        // blocksPerLevel(ServerLevel).
        if (tag.m_128441_("blocksPerLevel")) rules.blocksPerLevel = tag.m_128451_("blocksPerLevel");
        if (tag.m_128441_("spawnDelayModifier")) rules.spawnDelayModifier = tag.m_128451_("spawnDelayModifier");
        if (tag.m_128441_("npcSpawnDelayModifier")) rules.npcSpawnDelayModifier = tag.m_128451_("npcSpawnDelayModifier");
        if (tag.m_128441_("ageModifier")) rules.ageModifier = tag.m_128451_("ageModifier");
        return rules;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // These key names match the ones load checks, so a tag written here reads back to the same
        // values.
        tag.m_128379_("disableHostileMobs", this.disableHostileMobs);
        tag.m_128379_("disablePassiveMobs", this.disablePassiveMobs);
        tag.m_128379_("disableDigimonSpawns", this.disableDigimonSpawns);
        tag.m_128379_("spawnInAnyDimension", this.spawnInAnyDimension);
        tag.m_128379_("enableDotMode", this.enableDotMode);
        tag.m_128379_("enableSpriteSpawns", this.enableSpriteSpawns);
        tag.m_128405_("blocksPerLevel", this.blocksPerLevel);
        tag.m_128405_("spawnDelayModifier", this.spawnDelayModifier);
        tag.m_128405_("npcSpawnDelayModifier", this.npcSpawnDelayModifier);
        tag.m_128405_("ageModifier", this.ageModifier);
        return tag;
    }
}
