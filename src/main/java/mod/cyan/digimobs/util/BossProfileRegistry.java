/*
 * Holds the boss profiles as an immutable map that is swapped in whole, and looks them up by a
 * trimmed, lower-case id.
 */
package mod.cyan.digimobs.util;

import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import mod.cyan.digimobs.entities.boss.BossProfile;

/**
 * Boss profiles by id (lower case), filled by BossReloadListener on each data reload.
 */
public final class BossProfileRegistry {
    /**
     * volatile so other threads see a new map as soon as replaceAll assigns it; the map starts
     * empty, so get returns null before the first reload.
     */
    private static volatile Map<String, BossProfile> profiles = Map.of();

    private BossProfileRegistry() {
    }

    /** The profile for an id, or null when no boss file defines it. */
    @Nullable
    public static BossProfile get(String id) {
        if (id == null) return null;
        // Example: " Boss " looks up "boss"; stored keys are used as given.
        return profiles.get(id.trim().toLowerCase(Locale.ROOT));
    }

    /** Replaces every profile at once, so a reload never leaves a mix of old and new. */
    static void replaceAll(Map<String, BossProfile> loaded) {
        // Map.copyOf rejects null keys and values, and later changes to loaded never reach
        // readers.
        profiles = Map.copyOf(loaded);
    }
}
