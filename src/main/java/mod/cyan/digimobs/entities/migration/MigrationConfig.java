package mod.cyan.digimobs.entities.migration;

/** Migration / population tuning constants. */
public final class MigrationConfig {

    private MigrationConfig() {}

    // --- Despawn to record ---
    public static final boolean ENABLE_MIGRATION_DESPAWN = true;
    /**
     * Despawn checks run only when the entity's tickCount is a multiple of this. With
     * SOFT_DESPAWN_RANDOM_CHANCE of 800, a Digimon that stays between 48 and 128 blocks from
     * players despawns after about 64 × 800 = 51,200 ticks on average.
     */
    public static final int DESPAWN_CHECK_INTERVAL_TICKS = 64;

    /** Beyond this distance from the nearest player a wild Digimon always despawns into a record. */
    public static final double HARD_DESPAWN_DISTANCE = 128.0D;

    /**
     * Inside SOFT: never random despawn.
     * Between SOFT and HARD: random despawn roll (see SOFT_DESPAWN_RANDOM_CHANCE).
     */
    public static final double SOFT_DESPAWN_DISTANCE = 48.0D;
    /** Random zone: chance roll is 1/n when nextInt(n)==0. */
    public static final int SOFT_DESPAWN_RANDOM_CHANCE = 800;

    /** Vanilla entity age (live ticks) required before eligible for migration despawn. */
    public static final int MIN_ENTITY_AGE_TICKS = 600;

    /** After despawn into a record, delay before automatic respawn may run (ticks). */
    public static final long INITIAL_RESPAWN_DELAY_TICKS = 3600L;

    /** Per-level record cap. */
    public static final int MAX_RECORDS_PER_LEVEL = 5000;
    public static final int MAX_DESPAWNS_PER_LEVEL_TICK = 8;

    // --- Respawn ---
    public static final boolean ENABLE_MIGRATION_RESPAWN = true;
    public static final int MAX_CANDIDATES_PER_SPAWN_ATTEMPT = 8;
    public static final int MIGRATION_RESPAWN_CHUNK_RADIUS = 1;
    public static final int MAX_RESPAWNS_PER_LEVEL_TICK = 4;

    /**
     * 600 ticks is 30 seconds at 20 ticks per second.
     */
    public static final long FAILED_RESPAWN_RETRY_DELAY_TICKS = 600L;
    public static final int FAILED_RESPAWN_RETARGET_ATTEMPTS = 5;
    public static final int FAILED_RESPAWN_RECOVERY_ATTEMPTS = 25;
    public static final long FAILURE_RETARGET_RETRY_DELAY_TICKS = 1200L;
    public static final int FAILURE_RETARGET_MIN_CHUNKS = 2;
    public static final int FAILURE_RETARGET_MAX_CHUNKS = 4;
    public static final int FAILURE_RECOVERY_MIN_CHUNKS = 6;
    public static final int FAILURE_RECOVERY_MAX_CHUNKS = 12;
    public static final long RESPAWNED_ENTITY_PROTECTION_TICKS = 600L;

    // --- Packs ---
    public static final boolean ENABLE_MIGRATION_PACKS = true;
    public static final int MIN_MIGRATION_PACK_SIZE = 2;
    public static final int MAX_MIGRATION_PACK_SIZE = 6;
    public static final int PACK_FORMATION_RADIUS_CHUNKS = 1;
    public static final long PACK_FORMATION_WINDOW_TICKS = 1200L;
    public static final int PACK_ROUTE_JOIN_RADIUS_CHUNKS = 1;
    public static final int MAX_PACKS_SIMULATED_PER_PULSE = 32;

    // --- Retention ---
    public static final boolean ENABLE_MIGRATION_MAINTENANCE = true;
    /**
     * 6000 ticks is 5 minutes at 20 ticks per second.
     */
    public static final long MIGRATION_MAINTENANCE_INTERVAL_TICKS = 6000L;
    /**
     * 168000 ticks is seven 24000-tick in-game days, or 2 hours 20 minutes of real time.
     */
    public static final long STALE_RECORD_AGE_TICKS = 168000L;

    // --- Simulation ---
    public static final boolean ENABLE_MIGRATION_SIMULATION = true;
    public static final boolean EVICT_OLDEST_RECORD_WHEN_FULL = true;
    /**
     * 200 ticks is 10 seconds at 20 ticks per second.
     */
    public static final long MIGRATION_SIM_INTERVAL_TICKS = 200L;
    public static final int MAX_RECORDS_SIMULATED_PER_PULSE = 96;
    /**
     * With MAX_RECORD_MOVE_DELAY_TICKS, this spans 1200 to 6000 ticks, or 1 to 5 minutes.
     */
    public static final long MIN_RECORD_MOVE_DELAY_TICKS = 1200L;
    public static final long MAX_RECORD_MOVE_DELAY_TICKS = 6000L;
    public static final int MAX_CHUNK_DISTANCE_FROM_ORIGIN = 0;
    public static final int STAY_STILL_CHANCE = 4;
    /**
     * Min and max are equal, so any range drawn between them has the single value 4.
     */
    public static final int INITIAL_SCATTER_MIN_CHUNKS = 4;
    public static final int INITIAL_SCATTER_MAX_CHUNKS = 4;
    public static final int MOVE_MIN_CHUNKS = 2;
    public static final int MOVE_MAX_CHUNKS = 4;
    /** After a move, delay before the record may respawn. */
    public static final long POST_MOVE_RESPAWN_DELAY_TICKS = 400L;
}
