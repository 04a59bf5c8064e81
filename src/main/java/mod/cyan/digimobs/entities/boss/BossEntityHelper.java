/*
 * Stores and reads a boss's profile id, arena center and leash radius as keys in the entity's
 * persistent data tag. isBoss treats the presence of the profile key as the boss mark.
 */
package mod.cyan.digimobs.entities.boss;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * Marks a Digimon as a boss and reads the marks back. Everything lives in the entity's persistent
 * data, so a boss stays a boss (with its arena) across saves.
 */
public final class BossEntityHelper {
    private static final String PROFILE = "DigimobsBossProfile";
    private static final String ARENA_CENTER = "DigimobsBossArena";
    private static final String LEASH_RADIUS = "DigimobsBossLeash";
    /** BossProfile's default leash radius. */
    private static final int DEFAULT_LEASH_RADIUS = 72;

    private BossEntityHelper() {
    }

    public static boolean isBoss(DigimonEntity digimon) {
        // A null Digimon is never a boss.
        return digimon != null && digimon.getPersistentData().m_128425_(PROFILE, 8);
    }

    /** Marks the boss with its profile and arena; it never despawns on its own. */
    public static void applyBossProfile(DigimonEntity boss, BossProfile profile, BlockPos arenaCenter) {
        CompoundTag tag = boss.getPersistentData();
        tag.m_128359_(PROFILE, profile.getId());
        // The arena center is packed into one long here and unpacked again in getArenaCenter.
        tag.m_128356_(ARENA_CENTER, arenaCenter.m_121878_());
        tag.m_128405_(LEASH_RADIUS, profile.getLeashRadius());
        boss.m_21530_();
    }

    /** The profile id, or "" for a Digimon that is no boss. */
    public static String getBossProfileId(DigimonEntity boss) {
        return boss.getPersistentData().m_128461_(PROFILE);
    }

    /** Where the boss was summoned; its own position when no arena was recorded. */
    public static BlockPos getArenaCenter(DigimonEntity boss) {
        CompoundTag tag = boss.getPersistentData();
        // Falling back to the current position means arena checks on an unmarked Digimon measure
        // from where it stands.
        return tag.m_128425_(ARENA_CENTER, 4) ? BlockPos.m_122022_(tag.m_128454_(ARENA_CENTER)) : boss.m_20183_();
    }

    public static int getLeashRadius(DigimonEntity boss) {
        CompoundTag tag = boss.getPersistentData();
        // Without a stored radius it returns 72.
        return tag.m_128425_(LEASH_RADIUS, 3) ? tag.m_128451_(LEASH_RADIUS) : DEFAULT_LEASH_RADIUS;
    }
}
