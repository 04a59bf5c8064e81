/*
 * Handles a player using a keyed item on a Boss Spawner and follows the resulting boss through to
 * its death or cancellation. The player's action is checked against BossProfileRegistry, the held
 * item, the dimension, the tile's state and the player's quest progress. It then either starts a
 * swarm through DiaboromonEncounter, which later calls spawnFinalBoss, or spawns the boss at once
 * through spawnDirect. Each spawned boss carries the spawner position, summoner and quest in its
 * persistent data, which isActiveBoss and onBossKilled read back. The quest progress compound
 * moves from EncounterUUID, to BossUUID, to BossDefeated, while cancelSpawner removes only the
 * keys that match the tile. Encounter state lives on the BossSpawnerTile; this class holds none.
 */
package mod.cyan.digimobs.entities.boss;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.UUID;

import mod.cyan.digimobs.block.bossspawner.BossSpawnerTile;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.init.ModEntities;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;
import mod.cyan.digimobs.util.BossProfileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;

/** Server-side Boss Spawner sequencing and quest coupling. */
public final class BossSpawnerSystem {
    /**
     * Keys written into each spawned boss's persistent data. isSpawnerBoss uses the presence of
     * SPAWNER_POS alone to mark a spawner boss, and onBossKilled reads SUMMONER and SUMMON_QUEST
     * to find the quest to complete.
     */
    private static final String BOSS_KEY = "DigimobsBossKey";
    private static final String SPAWNER_POS = "DigimobsBossSpawnerPos";
    private static final String SUMMONER = "DigimobsBossSummoner";
    private static final String SUMMON_QUEST = "DigimobsBossQuest";

    private BossSpawnerSystem() {
    }

    /**
     * Every caller checks the result for null before using it, so an unknown UUID ends that
     * caller's work quietly.
     */
    private static DigimobsPlayerData playerData(UUID uuid) {
        return PlayerDataHandler.getInstance().getPlayerData(uuid).getData(DigimobsPlayerData.class);
    }

    /**
     * A player found in the server's player list gets the data synced directly. Otherwise the data
     * is saved under the UUID string and the data identifier, so quest changes for an offline
     * summoner still persist.
     */
    private static void savePlayer(ServerLevel level, UUID uuid, DigimobsPlayerData data) {
        ServerPlayer online = level.m_7654_().m_6846_().m_11259_(uuid);
        if (online != null) data.sync(online);
        else PlayerDataHandler.getInstance().save(uuid.toString(), data.getIdentifier());
    }

    /**
     * Each check that fails sends a message and returns before anything is changed. The held item
     * is therefore reduced only after a swarm has started or a boss has been added to the level.
     */
    public static void activate(ServerPlayer player, BossSpawnerTile tile, ItemStack held) {
        ServerLevel level = player.m_284548_();
        // This branch runs before the key check, so resetting needs no key item at all.
        if (player.m_6144_() && held.m_41619_()) {
            resetSpawner(player, tile);
            return;
        }
        CompoundTag itemTag = held.m_41783_();
        if (itemTag == null || !itemTag.m_128425_(BOSS_KEY, 8)) {
            message(player, "This item cannot activate a Boss Spawner."); return;
        }
        // The key is trimmed and lowercased with Locale.ROOT, so " BossA " and "bossa" look up the
        // same profile.
        String bossId = itemTag.m_128461_(BOSS_KEY).trim().toLowerCase(Locale.ROOT);
        BossProfile profile = BossProfileRegistry.get(bossId);
        if (profile == null || profile.getSummon() == null) { message(player, "No boss is configured for this summoning key."); return; }
        BossProfile.Summon summon = profile.getSummon();
        // The item's registry id must equal summon.item() exactly; carrying the right key tag on a
        // different item is not enough.
        if (!BuiltInRegistries.f_257033_.m_7981_(held.m_41720_()).equals(summon.item())) {
            message(player, "This is not the required summoning item."); return;
        }
        if (!level.m_46472_().m_135782_().equals(summon.dimension())) {
            message(player, "This boss cannot be summoned in this dimension."); return;
        }
        if (tile.isBusy()) { message(player, "This Boss Spawner already has an active encounter."); return; }

        String questId = summon.quest();
        DigimobsPlayerData data = playerData(player.m_20148_());
        // A missing player record ends activation without any message to the player.
        if (data == null) return;
        // The quest gate applies only when the summon names a quest. An existing EncounterUUID or
        // BossUUID refuses a second encounter, so a quest tracks at most one live fight.
        if (!questId.isBlank()) {
            if (!data.hasActiveQuest(questId)) { message(player, "You must unlock this encounter first."); return; }
            CompoundTag progress = data.getActiveQuests().m_128469_(questId);
            if (progress.m_128471_("BossDefeated")) { message(player, "You have already completed this encounter."); return; }
            if (progress.m_128403_("EncounterUUID") || progress.m_128403_("BossUUID")) {
                message(player, "Your quest already has an assigned boss encounter."); return;
            }
        }

        // Every stage species and the final species are checked for a hitbox object up front, so a
        // swarm never starts with a stage or final boss that cannot be built.
        if (profile.hasSwarmEncounter()) {
            for (BossProfile.SwarmStage stage : profile.getSwarmStages()) {
                JsonObject species = FieldGuideDatabase.getData(stage.species());
                if (species == null || !species.has("hitbox") || !species.get("hitbox").isJsonObject()) {
                    message(player, "Missing encounter species: " + stage.species()); return;
                }
            }
            JsonObject finalSpecies = FieldGuideDatabase.getData(profile.getDigimonId());
            if (finalSpecies == null || !finalSpecies.has("hitbox") || !finalSpecies.get("hitbox").isJsonObject()) {
                message(player, "Missing final boss species: " + profile.getDigimonId()); return;
            }
            // The tile is marked before the start attempt. If the start fails, cancelSpawner
            // clears the tile again so that it does not stay busy.
            tile.beginSwarm(profile.getId(), player.m_20148_(), questId, profile.getInitialIntegrity());
            if (!DiaboromonEncounter.start(level, tile, profile)) {
                cancelSpawner(level, tile);
                message(player, "There is not enough safe space to start this encounter.");
                return;
            }
            // EncounterUUID is recorded only after the encounter has started, so a failed start
            // leaves the quest free for another try. The progress is put back: a quest started as
            // a plain flag gets its compound here.
            if (!questId.isBlank()) {
                CompoundTag progress = data.getActiveQuests().m_128469_(questId);
                progress.m_128362_("EncounterUUID", tile.getEncounterUUID());
                data.getActiveQuests().m_128365_(questId, progress);
                data.sync(player);
            }
            // The item is consumed only when the summon asks for it and the player's f_35937_
            // ability flag is unset.
            if (summon.consume() && !player.m_150110_().f_35937_) held.m_41774_(1);
            tile.playSummonAnimation();
            message(player, "Viral activity detected. Contain the evolving swarm!");
            return;
        }

        // With no swarm, the boss must fit directly above the spawner; spawnDirect returns false
        // without touching the tile if it does not.
        if (spawnDirect(player, tile, profile)) {
            if (summon.consume() && !player.m_150110_().f_35937_) held.m_41774_(1);
            tile.playSummonAnimation();
            message(player, "Boss summoned: " + profile.getId());
        } else message(player, "There is not enough room to summon this boss.");
    }

    /**
     * Called when a swarm ends, with the integrity left over. The entity is built in the same
     * order as in spawnDirect. Every failure returns false before tile.finishSwarm, so the tile
     * keeps its swarm state and the caller can react.
     */
    public static boolean spawnFinalBoss(ServerLevel level, BossSpawnerTile tile, BossProfile profile, int integrity) {
        if (!tile.isSwarmActive() || profile.getSummon() == null) return false;
        UUID ownerId = tile.getSummonerUUID();
        if (ownerId == null) return false;
        String questId = tile.getQuestId();
        JsonObject data = FieldGuideDatabase.getData(profile.getDigimonId());
        if (data == null || !data.has("hitbox") || !data.get("hitbox").isJsonObject()) return false;
        JsonObject hitbox = data.getAsJsonObject("hitbox");
        if (!hitbox.has("width") || !hitbox.has("height")) return false;
        DigimonEntity boss = ModEntities.DIGIMON.get().m_20615_(level);
        if (boss == null) return false;
        boss.setup.setDigimon(profile.getDigimonId());
        boss.determineModelType();
        boss.setup.initDigimon();
        boss.setup.createFavoriteFood();
        boss.db.applyJsonData(data, boss);
        boss.stats.setLevel(profile.getSummon().level());
        boss.setup.setPersonality("Boss");
        boss.stats.setupStats();
        boss.digivolutions.addLine(null);
        boss.setCustomSize(hitbox.get("width").getAsFloat(), hitbox.get("height").getAsFloat());
        boss.stats.updateDigimon();

        BlockPos origin = tile.m_58899_();
        // The position is searched for before applyBossProfile, so that a boss with no place to go
        // never has the profile applied.
        BlockPos spawnPos = findFinalBossSpawnPosition(level, origin, boss);
        if (spawnPos == null) return false;
        BossEntityHelper.applyBossProfile(boss, profile, origin);
        weakenFinalBoss(boss, integrity, profile.getInitialIntegrity());
        CompoundTag tag = boss.getPersistentData();
        tag.m_128356_(SPAWNER_POS, origin.m_121878_());
        tag.m_128362_(SUMMONER, ownerId);
        tag.m_128359_(SUMMON_QUEST, questId);
        // The tile and the quest are switched to the boss only after the level accepts the entity.
        if (!level.m_7967_(boss)) return false;
        tile.finishSwarm(boss.m_20148_());
        assignBossToQuest(level, ownerId, questId, boss.m_20148_());
        return true;
    }

    /**
     * First tries the block above the spawner, centred. It then walks rings of radius 6, 9 and so
     * on up to 30, which is 9 rings of 16 points each 22.5 degrees apart, 144 candidates in all.
     * For example, radius 6 at step 4 (angle pi/2) gives x+0, z+6. Returns null when no candidate
     * passes.
     */
    private static BlockPos findFinalBossSpawnPosition(ServerLevel level, BlockPos origin, DigimonEntity boss) {
        BlockPos center = origin.m_7494_();
        boss.m_7678_(center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360F, 0F);
        if (level.m_46739_(center) && level.m_6857_().m_61937_(center) && level.m_45786_(boss)) return center;
        for (int radius = 6; radius <= 30; radius += 3) {
            for (int step = 0; step < 16; step++) {
                double angle = step * (Math.PI * 2D / 16D);
                int x = origin.m_123341_() + (int) Math.round(Math.cos(angle) * radius);
                int z = origin.m_123343_() + (int) Math.round(Math.sin(angle) * radius);
                // x >> 4 gives the chunk coordinate, so block x = -1 falls in chunk -1 and x = 17
                // in chunk 1. Candidates outside the chunks that pass this check are skipped.
                if (!level.m_7232_(x >> 4, z >> 4)) continue;
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                // The column top must lie within 12 blocks of the spawner's height. With the
                // origin at y 64 and a column top at 80, the difference is 16, so that point is
                // skipped.
                if (Math.abs(y - origin.m_123342_()) > 12) continue;
                BlockPos candidate = new BlockPos(x, y, z);
                BlockPos ground = candidate.m_7495_();
                // The candidate block and the upward face of the block below it must both pass
                // their checks before the boss is moved there and tested with m_45786_.
                if (!level.m_46739_(candidate) || !level.m_6857_().m_61937_(candidate)
                    || !level.m_6425_(candidate).m_76178_() || !level.m_8055_(ground).m_60783_(level, ground, Direction.UP)) continue;
                boss.m_7678_(x + 0.5, y, z + 0.5, level.f_46441_.m_188501_() * 360F, 0F);
                if (level.m_45786_(boss)) return candidate;
            }
        }
        return null;
    }

    /**
     * Unlike spawnFinalBoss, there is no search for a position: the boss is placed one block above
     * the tile, and the spawn fails if that spot does not pass m_45786_.
     */
    private static boolean spawnDirect(ServerPlayer player, BossSpawnerTile tile, BossProfile profile) {
        JsonObject data = FieldGuideDatabase.getData(profile.getDigimonId());
        if (data == null || !data.has("hitbox")) return false;
        JsonObject hitbox = data.getAsJsonObject("hitbox");
        if (hitbox == null || !hitbox.has("width") || !hitbox.has("height")) return false;
        ServerLevel level = player.m_284548_();
        DigimonEntity boss = ModEntities.DIGIMON.get().m_20615_(level);
        if (boss == null) return false;
        boss.setup.setDigimon(profile.getDigimonId());
        boss.determineModelType();
        boss.setup.initDigimon();
        boss.setup.createFavoriteFood();
        boss.db.applyJsonData(data, boss);
        boss.stats.setLevel(profile.getSummon().level());
        boss.setup.setPersonality("Boss");
        boss.stats.setupStats();
        boss.digivolutions.addLine(null);
        boss.setCustomSize(hitbox.get("width").getAsFloat(), hitbox.get("height").getAsFloat());
        boss.stats.updateDigimon();
        BlockPos pos = tile.m_58899_();
        boss.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360F, 0F);
        BossEntityHelper.applyBossProfile(boss, profile, pos);
        CompoundTag tag = boss.getPersistentData();
        tag.m_128356_(SPAWNER_POS, pos.m_121878_());
        tag.m_128362_(SUMMONER, player.m_20148_());
        tag.m_128359_(SUMMON_QUEST, profile.getSummon().quest());
        // Because of the short-circuit, the entity is added only after the placement check passes.
        // The tile and quest are updated only after both checks succeed.
        if (!level.m_45786_(boss) || !level.m_7967_(boss)) return false;
        tile.setActiveBoss(boss.m_20148_(), player.m_20148_(), profile.getSummon().quest());
        assignBossToQuest(level, player.m_20148_(), profile.getSummon().quest(), boss.m_20148_());
        return true;
    }

    /**
     * Replaces the quest's EncounterUUID with BossUUID. Nothing happens for a blank quest, missing
     * data or an inactive quest.
     */
    private static void assignBossToQuest(ServerLevel level, UUID owner, String questId, UUID bossUUID) {
        if (questId == null || questId.isBlank()) return;
        DigimobsPlayerData data = playerData(owner);
        if (data == null || !data.hasActiveQuest(questId)) return;
        CompoundTag progress = data.getActiveQuests().m_128469_(questId);
        progress.m_128473_("EncounterUUID");
        progress.m_128362_("BossUUID", bossUUID);
        data.getActiveQuests().m_128365_(questId, progress);
        savePlayer(level, owner, data);
    }

    /**
     * The integrity fraction is clamped to the range 0 to 1, with a divisor of at least 1. Health
     * is scaled from 55 to 100 percent, attacks from 75 to 100 percent and defenses from 85 to 100
     * percent. For example, integrity 50 of 100 gives a fraction of 0.5 and an hpRate of 0.775, so
     * 400 health loses round(400 * 0.225) = 90. An attack of 40 becomes 35 and a defense of 40
     * becomes 37, and no stat drops below 1.
     */
    private static void weakenFinalBoss(DigimonEntity boss, int integrity, int initial) {
        double fraction = Math.max(0D, Math.min(1D, (double) integrity / Math.max(1, initial)));
        double hpRate = 0.55D + fraction * 0.45D;
        double attackRate = 0.75D + fraction * 0.25D;
        double defenseRate = 0.85D + fraction * 0.15D;
        int hp = boss.stats.getMaxHealthFromStats();
        int hpReduction = Math.max(0, (int) Math.round(hp * (1D - hpRate)));
        boss.stats.incrementBonusHealth(-hpReduction);
        boss.stats.setAttack(Math.max(1, (int) Math.round(boss.stats.getAttack() * attackRate)));
        boss.stats.setSpecialAttack(Math.max(1, (int) Math.round(boss.stats.getSpecialAttack() * attackRate)));
        boss.stats.setDefense(Math.max(1, (int) Math.round(boss.stats.getDefense() * defenseRate)));
        boss.stats.setSpecialDefense(Math.max(1, (int) Math.round(boss.stats.getSpecialDefense() * defenseRate)));
        boss.stats.refreshMaxHealth(true);
        boss.getPersistentData().m_128405_("BossViralIntegrity", integrity);
        boss.getPersistentData().m_128405_("BossInitialIntegrity", initial);
        boss.stats.updateDigimon();
    }

    public static boolean isSpawnerBoss(DigimonEntity boss) {
        return boss != null && boss.getPersistentData().m_128425_(SPAWNER_POS, 4);
    }

    /**
     * When the spawner position fails m_46805_, the boss counts as active without the tile being
     * read. Otherwise the block entity there must be a BossSpawnerTile that matches this boss's
     * UUID.
     */
    public static boolean isActiveBoss(ServerLevel level, DigimonEntity boss) {
        if (!isSpawnerBoss(boss)) return false;
        BlockPos pos = BlockPos.m_122022_(boss.getPersistentData().m_128454_(SPAWNER_POS));
        if (!level.m_46805_(pos)) return true;
        return level.m_7702_(pos) instanceof BossSpawnerTile tile && tile.matches(boss.m_20148_());
    }

    /** Returns true when the entity is a Boss Spawner boss. */
    public static boolean onBossKilled(ServerLevel level, DigimonEntity boss) {
        // The return value only tells the caller that the boss belongs to a spawner. It is true
        // even when the tile, the world data or the quest was left unchanged.
        if (!isSpawnerBoss(boss)) return false;
        if (!isActiveBoss(level, boss)) return true;
        CompoundTag tag = boss.getPersistentData();
        BlockPos pos = BlockPos.m_122022_(tag.m_128454_(SPAWNER_POS));
        if (level.m_7702_(pos) instanceof BossSpawnerTile tile) tile.clearActiveBoss(boss.m_20148_());
        String bossId = BossEntityHelper.getBossProfileId(boss);
        // BossWorldData records the profile id as defeated before any quest check, so this happens
        // even for summons with no quest.
        if (!bossId.isBlank()) BossWorldData.get(level).markBossDefeated(bossId);
        if (!tag.m_128403_(SUMMONER)) return true;
        UUID ownerId = tag.m_128342_(SUMMONER);
        String questId = tag.m_128461_(SUMMON_QUEST);
        if (questId.isBlank()) return true;
        DigimobsPlayerData data = playerData(ownerId);
        if (data == null || !data.hasActiveQuest(questId)) return true;
        CompoundTag progress = data.getActiveQuests().m_128469_(questId);
        // The quest is completed only when its BossUUID matches this entity. A boss left over from
        // an earlier encounter for the same quest therefore cannot complete it.
        if (!progress.m_128403_("BossUUID") || !boss.m_20148_().equals(progress.m_128342_("BossUUID"))) return true;
        progress.m_128379_("BossDefeated", true);
        progress.m_128473_("BossUUID");
        savePlayer(level, ownerId, data);
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(ownerId);
        if (owner != null) message(owner, "Diaboromon has been defeated. Report back to your Town Leader.");
        return true;
    }

    /**
     * The tile's fields are read before anything is removed, because tile.clearEncounter at the
     * end wipes them. Member entities and the final boss that can still be found are removed.
     */
    public static void cancelSpawner(ServerLevel level, BossSpawnerTile tile) {
        UUID owner = tile.getSummonerUUID();
        String quest = tile.getQuestId();
        UUID encounter = tile.getEncounterUUID();
        UUID activeBoss = tile.getActiveBossUUID();
        for (UUID uuid : tile.getMembers().keySet()) {
            Entity member = level.m_8791_(uuid); if (member != null) member.m_146870_();
        }
        if (activeBoss != null) { Entity boss = level.m_8791_(activeBoss); if (boss != null) boss.m_146870_(); }
        if (owner != null && quest != null && !quest.isBlank()) {
            DigimobsPlayerData data = playerData(owner);
            if (data != null && data.hasActiveQuest(quest)) {
                CompoundTag progress = data.getActiveQuests().m_128469_(quest);
                // A key is cleared only when it matches this tile's UUID, so ids from another
                // encounter on the same quest are left in place.
                if (encounter != null && progress.m_128403_("EncounterUUID") && encounter.equals(progress.m_128342_("EncounterUUID"))) progress.m_128473_("EncounterUUID");
                if (activeBoss != null && progress.m_128403_("BossUUID") && activeBoss.equals(progress.m_128342_("BossUUID"))) progress.m_128473_("BossUUID");
                savePlayer(level, owner, data);
            }
        }
        tile.clearEncounter();
    }

    /**
     * Only the summoner, or a player passing m_20310_(2), may reset an owned encounter. A tile
     * with no owner can be reset by anyone.
     */
    private static void resetSpawner(ServerPlayer player, BossSpawnerTile tile) {
        UUID owner = tile.getSummonerUUID();
        if (!tile.isBusy()) { message(player, "The Boss Spawner is inactive."); return; }
        if (owner != null && !owner.equals(player.m_20148_()) && !player.m_20310_(2)) {
            message(player, "Only the summoner can reset this encounter."); return;
        }
        UUID finalBoss = tile.getActiveBossUUID();
        if (finalBoss != null) {
            Entity entity = player.m_284548_().m_8791_(finalBoss);
            // The reset is refused while the tracked boss is found as a DigimonEntity and passes
            // m_6084_(). A boss that cannot be found does not block the reset.
            if (entity instanceof DigimonEntity boss && boss.m_6084_()) { message(player, "Defeat the active boss before resetting."); return; }
        }
        cancelSpawner(player.m_284548_(), tile);
        message(player, "Encounter cancelled. The spawner can be used again.");
    }

    private static void message(ServerPlayer player, String text) {
        player.m_5661_(Component.m_237113_(text), false);
    }
}
