/*
 * Holds each player's Sapotama state: cold heart from 0 to 100, total E-Pulse generated, the
 * glitch count and threshold, and two game-time stamps where -1 means none. recordEPulseGeneration
 * adds to the totals. canGlitch compares the total with nextGlitchAt and a 72,000-tick cooldown,
 * and markGlitchBirth then pushes the threshold further out with each glitch. Frequent changes
 * only sync to the client, while glitch births and clears also save through PlayerDataHandler.
 */
package mod.cyan.digimobs.player;

import mod.cyan.digimobs.network.PacketSyncPlayer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;

public class SapotamaPlayerData extends PlayerDataHandler.PlayerData {
    public static final int MAX_COLD_HEART = 100;
    /**
     * Minimum game-time gap between glitch births, checked in canGlitch.
     */
    public static final long GLITCH_COOLDOWN_TICKS = 72_000L;

    private int coldHeart;
    private long ePulseGenerated;
    private int glitchCount;
    private long nextGlitchAt;
    private long lastGlitchBirthGameTime = -1L;
    private long lastColdHeartGainGameTime = -1L;

    @Override
    public String dataFileName() {
        return "sapotamaData";
    }

    @Override
    public String getIdentifier() {
        return "sapotama-data";
    }

    @Override
    public boolean shouldSync() {
        return true;
    }

    public int getColdHeart() {
        return coldHeart;
    }

    public long getEPulseGenerated() {
        return ePulseGenerated;
    }

    public int getGlitchCount() {
        return glitchCount;
    }

    public long getNextGlitchAt() {
        return nextGlitchAt;
    }

    public long getLastColdHeartGainGameTime() {
        return lastColdHeartGainGameTime;
    }

    public void recordEPulseGeneration(ServerPlayer player, int generated, int coldHeartGain) {
        if (player == null || generated <= 0) return;

        ePulseGenerated += generated;

        // The first generation sets the threshold, since new data has nextGlitchAt 0. It becomes
        // the total plus 600 plus m_188503_(401). Example: a total of 50 gives a threshold from
        // 650 up to 1,050.
        if (nextGlitchAt <= 0L) {
            nextGlitchAt = ePulseGenerated + 600L + player.m_217043_().m_188503_(401);
        }

        // The gain is clamped to 0–100 and time-stamped so SapotamaEvents can start its cooling
        // delay. It is synced but not saved.
        if (coldHeartGain > 0) {
            coldHeart = Mth.m_14045_(coldHeart + coldHeartGain, 0, MAX_COLD_HEART);
            lastColdHeartGainGameTime = player.m_9236_().m_46467_();
            syncOnly(player);
        }
    }

    public boolean canGlitch(ServerPlayer player) {
        if (player == null) return false;
        // There is no glitch without a threshold or with the total still below it. The first
        // glitch ignores the cooldown.
        if (nextGlitchAt <= 0L || ePulseGenerated < nextGlitchAt) return false;
        if (lastGlitchBirthGameTime < 0L) return true;
        return player.m_9236_().m_46467_() - lastGlitchBirthGameTime >= GLITCH_COOLDOWN_TICKS;
    }

    public void markGlitchBirth(ServerPlayer player) {
        if (player == null) return;

        glitchCount++;
        lastGlitchBirthGameTime = player.m_9236_().m_46467_();

        // The scale stops at 12. Example: the first glitch has glitchCount 1, so base is round(800
        // × 1.75) = 1,400. With variance between 0.8 and 1.2, the next threshold lands 1,120 to
        // 1,680 above the current total.
        int scale = Math.min(glitchCount, 12);
        long base = Math.min(1_000_000L, Math.round(800.0D * Math.pow(1.75D, scale)));
        double variance = 0.8D + player.m_217043_().m_188500_() * 0.4D;

        nextGlitchAt = ePulseGenerated + Math.max(800L, Math.round(base * variance));
        syncAndSave(player);
    }

    public boolean coolColdHeartOne(ServerPlayer player) {
        // Returns false and changes nothing at zero, so callers can tell whether a point was
        // removed.
        if (player == null || coldHeart <= 0) return false;
        coldHeart--;
        syncOnly(player);
        return true;
    }

    public void clearColdHeart(ServerPlayer player) {
        if (player == null) return;
        coldHeart = 0;
        // Resetting the gain stamp to -1 blocks the cooling check in SapotamaEvents until the next
        // gain.
        lastColdHeartGainGameTime = -1L;
        syncAndSave(player);
    }

    private void syncOnly(ServerPlayer player) {
        PacketSyncPlayer.syncData(this, player.m_20148_(), player, false);
    }

    private void syncAndSave(ServerPlayer player) {
        PacketSyncPlayer.syncData(this, player.m_20148_(), player, false);
        PlayerDataHandler.getInstance().save(player.m_20149_(), this.getIdentifier());
    }

    @Override
    public void readFromNBT(CompoundTag nbt) {
        // Cold heart is clamped on read. Missing time keys become -1 rather than 0, so they are
        // not taken as a gain or birth at game time 0.
        coldHeart = Mth.m_14045_(nbt.m_128451_("ColdHeart"), 0, MAX_COLD_HEART);
        ePulseGenerated = nbt.m_128454_("EPulseGenerated");
        glitchCount = nbt.m_128451_("GlitchCount");
        nextGlitchAt = nbt.m_128454_("NextGlitchAt");
        lastGlitchBirthGameTime = nbt.m_128441_("LastGlitchBirthGameTime")
            ? nbt.m_128454_("LastGlitchBirthGameTime")
            : -1L;
        lastColdHeartGainGameTime = nbt.m_128441_("LastColdHeartGainGameTime")
            ? nbt.m_128454_("LastColdHeartGainGameTime")
            : -1L;
    }

    @Override
    public void writeToNBT(CompoundTag nbt) {
        // All six keys are written, including the -1 stamps, so readFromNBT finds them.
        nbt.m_128405_("ColdHeart", coldHeart);
        nbt.m_128356_("EPulseGenerated", ePulseGenerated);
        nbt.m_128405_("GlitchCount", glitchCount);
        nbt.m_128356_("NextGlitchAt", nextGlitchAt);
        nbt.m_128356_("LastGlitchBirthGameTime", lastGlitchBirthGameTime);
        nbt.m_128356_("LastColdHeartGainGameTime", lastColdHeartGainGameTime);
    }
}
