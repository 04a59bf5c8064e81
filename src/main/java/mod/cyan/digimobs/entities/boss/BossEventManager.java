/*
 * Tracks active bosses in a static map from entity UUID to level, applies their health phases and
 * pays out rewards. Each boss calls isActiveBoss every second, which adds or removes its entry.
 * tick walks the map, finds each boss again in its recorded level and runs runPhases. bossKilled
 * removes the entry, settles credit and drops rewards. Phase progress and the last time a player
 * was near live in persistent data, so both survive saves.
 */
package mod.cyan.digimobs.entities.boss;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.util.BossProfileRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Runs the live bosses. Spawner bosses answer to BossSpawnerSystem (active while their spawner
 * still holds them; killed → quest credit). Any other boss is active while its profile is loaded
 * and players come near its arena: left alone for the profile's despawnNoPlayerTicks, it leaves.
 * Once a second the manager applies each boss's phases (effects and a message when its health
 * falls below a phase's mark), and a killed boss drops its profile's rewards.
 */
public final class BossEventManager {
    private static final String LAST_SEEN = "DigimobsBossLastSeen";
    private static final String PHASES_DONE = "DigimobsBossPhases";
    /** Same reach as the boss bar. */
    private static final double NEARBY_RANGE = 128.0D;

    /** Bosses that checked in as active, by entity UUID; their level is found again on each pass. */
    private static final Map<UUID, ServerLevel> ACTIVE = new HashMap<>();

    private BossEventManager() {
    }

    /** Called each second by every boss; an inactive boss removes itself. */
    public static boolean isActiveBoss(ServerLevel level, DigimonEntity boss) {
        boolean active;
        // Spawner bosses defer entirely to BossSpawnerSystem; the others need a loaded profile and
        // must not have been left alone too long.
        if (BossSpawnerSystem.isSpawnerBoss(boss)) {
            active = BossSpawnerSystem.isActiveBoss(level, boss);
        } else {
            BossProfile profile = BossProfileRegistry.get(BossEntityHelper.getBossProfileId(boss));
            active = profile != null && !isAbandoned(level, boss, profile);
        }
        // Only active bosses stay in the map, so tick runs phases only for them.
        if (active) ACTIVE.put(boss.m_20148_(), level);
        else ACTIVE.remove(boss.m_20148_());
        return active;
    }

    /** Overworld tick: phases for every known boss, once a second. */
    public static void tick(ServerLevel level) {
        // Works only once per 20 game ticks of the calling level.
        if (level.m_46467_() % 20L != 0L) return;
        Iterator<Map.Entry<UUID, ServerLevel>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, ServerLevel> entry = it.next();
            // The map is static and outlives a server, so an entry recorded under another server
            // is dropped.
            if (entry.getValue().m_7654_() != level.m_7654_()) {
                it.remove();
                continue;
            }
            Entity entity = entry.getValue().m_8791_(entry.getKey());
            // A boss that is no longer found, or is dead, leaves the map; one found again later
            // comes back through isActiveBoss.
            if (!(entity instanceof DigimonEntity boss) || !boss.m_6084_()) {
                it.remove();
                continue;
            }
            BossProfile profile = BossProfileRegistry.get(BossEntityHelper.getBossProfileId(boss));
            if (profile != null) runPhases(entry.getValue(), boss, profile);
        }
    }

    public static void bossKilled(ServerLevel level, DigimonEntity boss) {
        ACTIVE.remove(boss.m_20148_());
        String id = BossEntityHelper.getBossProfileId(boss);
        boolean credited;
        if (BossSpawnerSystem.isSpawnerBoss(boss)) {
            // Read before onBossKilled, which releases the spawner. An orphaned boss gets nothing.
            credited = BossSpawnerSystem.isActiveBoss(level, boss);
            BossSpawnerSystem.onBossKilled(level, boss);
        } else {
            credited = true;
            // A blank profile id marks nothing; a kill outside a spawner always counts as
            // credited.
            if (!id.isBlank()) BossWorldData.get(level).markBossDefeated(id);
        }
        BossProfile profile = BossProfileRegistry.get(id);
        // When credit was refused or the profile is not loaded, there are no rewards and no
        // broadcast.
        if (!credited || profile == null) return;
        dropRewards(boss, profile);
        if (profile.isBroadcast() && !BossSpawnerSystem.isSpawnerBoss(boss)) {
            // The name stays a component, so each client shows it in its own language.
            Component text = Component.m_237113_("").m_7220_(boss.m_5446_()).m_130946_(" has been defeated!").m_130940_(ChatFormatting.GOLD);
            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) player.m_5661_(text, false);
        }
    }

    private static boolean isAbandoned(ServerLevel level, DigimonEntity boss, BossProfile profile) {
        CompoundTag tag = boss.getPersistentData();
        long now = level.m_46467_();
        // A missing timestamp, or any player within the leash radius of the arena center, resets
        // LAST_SEEN to now, so the first check never abandons.
        if (!tag.m_128441_(LAST_SEEN) || !nearbyPlayers(level, boss, BossEntityHelper.getLeashRadius(boss)).isEmpty()) {
            tag.m_128356_(LAST_SEEN, now);
            return false;
        }
        int limit = profile.getDespawnNoPlayerTicks();
        // A limit of 0 or less disables leaving. Otherwise, with a limit of 6000 and LAST_SEEN at
        // 1000, the boss is abandoned once game time passes 7000.
        return limit > 0 && now - tag.m_128454_(LAST_SEEN) > limit;
    }

    /** Phases fire in file order, each once, when health drops below its fraction of max health. */
    private static void runPhases(ServerLevel level, DigimonEntity boss, BossProfile profile) {
        List<BossProfile.BossPhaseProfile> phases = profile.getPhases();
        // Zero max health would divide by zero, so phases are skipped then.
        if (phases.isEmpty() || boss.m_21233_() <= 0.0F) return;
        float health = boss.m_21223_() / boss.m_21233_();
        CompoundTag tag = boss.getPersistentData();
        // Bit i of PHASES_DONE records that phase i has fired: 5 (binary 101) means phases 0 and 2
        // are done. Only the first 31 phases get a bit.
        int done = tag.m_128451_(PHASES_DONE);
        for (int i = 0; i < phases.size() && i < 31; i++) {
            BossProfile.BossPhaseProfile phase = phases.get(i);
            // Example: healthBelow 0.5 fires with the boss at 40 of 100 health (0.4), but not at
            // 50 of 100, since the test is strict.
            if ((done & (1 << i)) != 0 || health >= phase.getHealthBelow()) continue;
            done |= 1 << i;
            for (BossProfile.BossEffectEntry effect : phase.getEffects()) {
                MobEffect mobEffect = effect.getEffectResource() == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(effect.getEffectResource());
                if (mobEffect != null) boss.m_7292_(new MobEffectInstance(mobEffect, effect.getDuration(), effect.getAmplifier()));
            }
            if (!phase.getMessage().isBlank()) {
                Component text = Component.m_237113_(phase.getMessage()).m_130940_(ChatFormatting.DARK_PURPLE);
                for (ServerPlayer player : nearbyPlayers(level, boss, NEARBY_RANGE)) player.m_5661_(text, false);
            }
        }
        // Written once after the loop, so several phases crossed in one pass all fire together.
        tag.m_128405_(PHASES_DONE, done);
    }

    private static void dropRewards(DigimonEntity boss, BossProfile profile) {
        for (BossProfile.BossRewardEntry reward : profile.getRewards()) {
            Item item = reward.getItemResource() == null ? null : ForgeRegistries.ITEMS.getValue(reward.getItemResource());
            if (item == null) continue;
            int left = reward.getCount();
            // Splits the count into full stacks: 100 of an item that stacks to 64 drops 64, then
            // 36. An empty stack ends the loop, which keeps it from spinning forever.
            while (left > 0) {
                ItemStack stack = new ItemStack(item, Math.min(left, item.m_41459_()));
                if (stack.m_41619_()) break;
                left -= stack.m_41613_();
                boss.m_19983_(stack);
            }
        }
    }

    private static List<ServerPlayer> nearbyPlayers(ServerLevel level, DigimonEntity boss, double range) {
        BlockPos center = BossEntityHelper.getArenaCenter(boss);
        // Distances are measured from the center of the arena block, not from the boss.
        double x = center.m_123341_() + 0.5D, y = center.m_123342_() + 0.5D, z = center.m_123343_() + 0.5D;
        return level.m_8795_(player -> player.m_6084_() && !player.m_5833_() && player.m_20275_(x, y, z) <= range * range);
    }
}
