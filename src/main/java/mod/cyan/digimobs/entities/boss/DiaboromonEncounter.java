/*
 * Runs a staged swarm encounter from a boss spawner tile. start spawns wave 0. tick then runs
 * every 20 game ticks, keeps the tile's progress bar in sync with players within 96 blocks and
 * counts down only while such players exist. When the countdown ends, advance removes the current
 * wave and spawns the next stage, or summons the final boss once integrity is gone or the stages
 * run out. The tile holds all shared state: stage, timer, integrity and the member map of entity
 * id to integrity units. Each member carries the encounter id and spawner position in its
 * persistent data, which onMemberKilled and validateMember use to find their spawner again.
 */
package mod.cyan.digimobs.entities.boss;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import mod.cyan.digimobs.block.bossspawner.BossSpawnerTile;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.init.ModEntities;
import mod.cyan.digimobs.util.BossProfileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;

public final class DiaboromonEncounter {
    private static final String MEMBER_ID = "DigimobsSwarmId";
    private static final String MEMBER_POS = "DigimobsSwarmPos";
    private static final String MEMBER_UNITS = "DigimobsSwarmUnits";
    private static final double VIEW_RANGE_SQR = 96 * 96;
    private static final double LEASH_RANGE_SQR = 40 * 40;

    private DiaboromonEncounter() {
    }

    public static boolean isMember(DigimonEntity digimon) {
        return digimon.getPersistentData().m_128403_(MEMBER_ID);
    }

    public static boolean isSameSwarm(DigimonEntity first, DigimonEntity second) {
        var a = first.getPersistentData();
        var b = second.getPersistentData();
        // Both entities must carry the swarm id, and the two ids must be equal, so two non-members
        // are never treated as the same swarm.
        return a.m_128403_(MEMBER_ID) && b.m_128403_(MEMBER_ID) && a.m_128342_(MEMBER_ID).equals(b.m_128342_(MEMBER_ID));
    }

    public static boolean start(ServerLevel level, BossSpawnerTile tile, BossProfile profile) {
        if (!tile.isSwarmActive() || !profile.hasSwarmEncounter()) return false;
        return spawnWave(level, tile, profile, 0);
    }

    public static void tick(ServerLevel level, BossSpawnerTile tile) {
        // The check passes once every 20 ticks of level time, which is why the timer is advanced
        // by 20 below.
        if (!tile.isSwarmActive() || level.m_46467_() % 20 != 0) return;
        var profile = BossProfileRegistry.get(tile.getBossId());
        if (profile == null || !profile.hasSwarmEncounter()) {
            // A spawner whose profile is gone or has no swarm stages cannot continue, so the whole
            // encounter is cancelled.
            BossSpawnerSystem.cancelSpawner(level, tile);
            return;
        }
        var center = tile.m_58899_();
        var nearby = level.m_8795_(p -> p.m_6084_() && !p.m_5833_()
                && p.m_20275_(center.m_123341_() + 0.5D, center.m_123342_() + 0.5D, center.m_123343_() + 0.5D) <= VIEW_RANGE_SQR);
        updateBar(tile, profile, nearby);
        // The evolution timer only runs while someone is close enough to watch.
        if (nearby.isEmpty()) return;
        tile.advanceTimer(20);
        if (tile.getRemainingTicks() <= 0) advance(level, tile, profile);
    }

    private static void updateBar(BossSpawnerTile tile, BossProfile profile, List<ServerPlayer> nearby) {
        var bar = tile.getEvolutionBar();
        // The viewer list is copied so players can be removed while it is iterated.
        for (var player : List.copyOf(bar.m_8324_()))
            if (!nearby.contains(player)) bar.m_6539_(player);
        for (var player : nearby) if (!bar.m_8324_().contains(player)) bar.m_6543_(player);

        var stageIndex = tile.getStage();
        // Players are synced before this guard, so an out-of-range stage still updates who sees
        // the bar but leaves its text and progress unchanged.
        if (stageIndex < 0 || stageIndex >= profile.getSwarmStages().size()) return;
        var stage = profile.getSwarmStages().get(stageIndex);
        // Rounds up to whole seconds: 21 ticks shows 2s, 20 shows 1s, 0 shows 0s.
        int seconds = (tile.getRemainingTicks() + 19) / 20;
        bar.m_6456_(Component.m_237113_("VIRUS EVOLUTION - " + stage.species().toUpperCase(Locale.ROOT) + " | DATA "
                + tile.getIntegrity() + "/" + tile.getInitialIntegrity() + " | " + seconds + "s"));
        // Fraction of the stage left, clamped to 0..1; 300 of 600 ticks gives 0.5.
        bar.m_142711_(Mth.m_14036_(tile.getRemainingTicks() / (float) stage.duration(), 0.0F, 1.0F));
    }

    private static void advance(ServerLevel level, BossSpawnerTile tile, BossProfile profile) {
        // Every member of the expiring wave that can still be found by id is removed with a burst,
        // whether or not it was hurt.
        for (var id : tile.getMembers().keySet()) {
            if (level.m_8791_(id) instanceof DigimonEntity digimon) {
                particles(level, digimon.m_20183_());
                digimon.m_146870_();
            }
        }

        int next = tile.getStage() + 1;
        // Integrity at or below zero skips any remaining stages and goes straight to the final
        // boss.
        if (tile.getIntegrity() <= 0 || next >= profile.getSwarmStages().size()) {
            summonFinal(level, tile, profile);
        } else if (!spawnWave(level, tile, profile, next)) {
            BossSpawnerSystem.cancelSpawner(level, tile);
        }
    }

    private static boolean spawnWave(ServerLevel level, BossSpawnerTile tile, BossProfile profile, int stageIndex) {
        if (stageIndex < 0 || stageIndex >= profile.getSwarmStages().size()) return false;
        var stage = profile.getSwarmStages().get(stageIndex);
        int remaining = tile.getIntegrity();
        // Without integrity there is nothing to split among members, so no wave is made.
        if (remaining <= 0) return false;

        // Wave size shrinks in proportion to the integrity that is left.
        int count = Math.max(1, Math.min(stage.count(),
                (int) Math.ceil(remaining * (double) stage.count() / tile.getInitialIntegrity())));
        List<DigimonEntity> spawned = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            var digimon = createWaveDigimon(level, tile, stage, i, count);
            if (digimon != null) spawned.add(digimon);
        }
        // When every spawn fails, the tile keeps its old wave and the caller decides what to do.
        if (spawned.isEmpty()) return false;

        // Split the remaining integrity as evenly as possible across the members.
        var members = new LinkedHashMap<UUID, Integer>();
        // Example: 30 units over 4 members gives base 7 and extra 2, so 8, 8, 7, 7; the units
        // always add up to the remaining integrity.
        int base = remaining / spawned.size();
        int extra = remaining % spawned.size();
        for (int i = 0; i < spawned.size(); i++) {
            var digimon = spawned.get(i);
            int units = base + (i < extra ? 1 : 0);
            digimon.getPersistentData().m_128405_(MEMBER_UNITS, units);
            members.put(digimon.m_20148_(), units);
        }
        // The wave is recorded on the tile only after every member has its units, so the tile's
        // member map matches the spawned entities.
        tile.setWave(stageIndex, stage.duration(), members);

        announce(level, tile, "VIRUS EVOLUTION: " + stage.species().toUpperCase(Locale.ROOT) + " - " + spawned.size() + " detected!");
        // Pitch rises by 0.1 for each later stage.
        level.m_5594_(null, tile.m_58899_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.6F, 0.6F + stageIndex * 0.1F);
        particles(level, tile.m_58899_().m_7494_());
        return true;
    }

    private static DigimonEntity createWaveDigimon(ServerLevel level, BossSpawnerTile tile, BossProfile.SwarmStage stage, int index, int count) {
        var data = FieldGuideDatabase.getData(stage.species());
        // A species with no usable hitbox returns null, and that member is simply left out of the
        // wave.
        if (data == null || !data.has("hitbox") || !data.get("hitbox").isJsonObject()) return null;
        var hitbox = data.getAsJsonObject("hitbox");
        if (!hitbox.has("width") || !hitbox.has("height")) return null;

        var digimon = ModEntities.DIGIMON.get().m_20615_(level);
        if (digimon == null) return null;
        digimon.setup.setDigimon(stage.species());
        digimon.determineModelType();
        digimon.setup.initDigimon();
        digimon.setup.createFavoriteFood();
        digimon.db.applyJsonData(data, digimon);
        digimon.stats.setLevel(stage.level());
        digimon.setup.setPersonality("Boss");
        digimon.stats.setupStats();
        digimon.digivolutions.addLine(null);
        digimon.setCustomSize(hitbox.get("width").getAsFloat(), hitbox.get("height").getAsFloat());
        digimon.setup.setCanBeRecruited(false);
        digimon.m_7105_(false);
        digimon.m_21816_(null);
        digimon.m_21530_();
        digimon.stats.updateDigimon();
        digimon.m_21153_(digimon.m_21233_());

        // Try positions on rings around the spawner until one is solid and free.
        var center = tile.m_58899_();
        boolean placed = false;
        // Each attempt turns 0.37 of a slot further around the ring and cycles the radius through
        // 6, 8, 10, 12 and 14 blocks; attempt 7 uses radius 10.
        for (int attempt = 0; attempt < 18 && !placed; attempt++) {
            double angle = Math.PI * 2.0D * (index + attempt * 0.37D) / Math.max(1, count);
            double radius = 6.0D + (attempt % 5) * 2.0D;
            int x = center.m_123341_() + Mth.m_14107_(Math.cos(angle) * radius);
            int z = center.m_123343_() + Mth.m_14107_(Math.sin(angle) * radius);
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            var pos = new BlockPos(x, y, z);
            // The spot must lie within 10 blocks of the spawner's height, with a block below that
            // is solid on its top face.
            placed = Math.abs(y - center.m_123342_()) <= 10
                    && level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP);
            if (!placed) continue;
            digimon.m_7678_(x + 0.5D, y, z + 0.5D, level.f_46441_.m_188501_() * 360.0F, 0.0F);
            // The entity is moved first, so the space check uses its position and custom size.
            placed = level.m_45786_(digimon);
            if (!placed) continue;

            var tag = digimon.getPersistentData();
            // Tags are written before the entity joins the level, so validateMember sees it as a
            // member from the start.
            tag.m_128362_(MEMBER_ID, tile.getEncounterUUID());
            tag.m_128356_(MEMBER_POS, center.m_121878_());
            // Failure here gives up at once instead of trying further positions.
            if (!level.m_7967_(digimon)) return null;
            particles(level, pos);
            return digimon;
        }
        return null;
    }

    public static void onMemberKilled(ServerLevel level, DigimonEntity member) {
        var tag = member.getPersistentData();
        // Entities without the swarm id or a stored position of the expected type are ignored.
        if (!tag.m_128403_(MEMBER_ID) || !tag.m_128425_(MEMBER_POS, 4)) return;
        var pos = BlockPos.m_122022_(tag.m_128454_(MEMBER_POS));
        // A spawner that is inactive or now runs a different encounter ignores members left over
        // from an earlier one.
        if (!(level.m_7702_(pos) instanceof BossSpawnerTile tile) || !tile.isSwarmActive()
                || !tag.m_128342_(MEMBER_ID).equals(tile.getEncounterUUID())) return;
        int destroyed = tile.removeMember(member.m_20148_());
        // Effects play only when the tile reports that it removed units for this member.
        if (destroyed > 0) {
            particles(level, member.m_20183_());
            level.m_5594_(null, member.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.65F, 1.5F);
        }
    }

    public static void validateMember(ServerLevel level, DigimonEntity member) {
        if (!isMember(member)) return;
        var tag = member.getPersistentData();
        // A member that lost its spawner position can never be validated, so it is removed.
        if (!tag.m_128425_(MEMBER_POS, 4)) {
            member.m_146870_();
            return;
        }
        var pos = BlockPos.m_122022_(tag.m_128454_(MEMBER_POS));
        if (!level.m_46805_(pos)) return;
        // Members whose spawner is gone, inactive, running another encounter or no longer listing
        // them are removed.
        if (!(level.m_7702_(pos) instanceof BossSpawnerTile tile) || !tile.isSwarmActive()
                || !tag.m_128342_(MEMBER_ID).equals(tile.getEncounterUUID()) || !tile.hasMember(member.m_20148_())) {
            member.m_146870_();
            return;
        }
        // Beyond 40 blocks the member drops its target, stops moving and is put back one block
        // above the spawner.
        if (member.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) > LEASH_RANGE_SQR) {
            member.m_6710_(null);
            member.m_21573_().m_26573_();
            member.m_6021_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D);
        } else if (member.m_5448_() == null || !member.m_5448_().m_6084_()) {
            ServerPlayer nearest = null;
            // Distances are squared, so only players strictly closer than 24 blocks can be chosen.
            double best = 24.0D * 24.0D;
            for (var player : level.m_6907_()) {
                if (player.m_7500_() || player.m_5833_() || !player.m_6084_()) continue;
                double distance = member.m_20280_(player);
                if (distance < best) {
                    best = distance;
                    nearest = player;
                }
            }
            if (nearest != null) member.m_6710_(nearest);
        }
    }

    private static void summonFinal(ServerLevel level, BossSpawnerTile tile, BossProfile profile) {
        if (!BossSpawnerSystem.spawnFinalBoss(level, tile, profile, tile.getIntegrity())) {
            // Retrying keeps the same stage with a 100-tick timer and no members, so the next
            // expiry calls advance again and, because integrity or stage still qualifies, tries
            // the final boss again.
            tile.setWave(tile.getStage(), 100, Collections.emptyMap());
            announce(level, tile, "Diaboromon could not materialize! Clear a large open space near the spawner. Retrying...");
            return;
        }
        announce(level, tile, "The virus has reached its final evolution!");
        level.m_5594_(null, tile.m_58899_(), SoundEvents.f_11894_, SoundSource.HOSTILE, 3.0F, 0.7F);
        // Four bursts are stacked one to four blocks above the spawner.
        for (int i = 0; i < 4; i++) particles(level, tile.m_58899_().m_6630_(1 + i));
    }

    private static void announce(ServerLevel level, BossSpawnerTile tile, String message) {
        var center = tile.m_58899_();
        // Unlike tick, this range filter has no alive or spectator checks.
        for (var player : level.m_8795_(p -> p.m_20275_(center.m_123341_() + 0.5D, center.m_123342_() + 0.5D,
                center.m_123343_() + 0.5D) <= VIEW_RANGE_SQR)) {
            player.m_5661_(Component.m_237113_(message), false);
        }
    }

    private static void particles(ServerLevel level, BlockPos pos) {
        // Each burst is 24 particles spread around the block's centre, a little above its base.
        level.m_8767_(ParticleTypes.f_123789_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.6D, pos.m_123343_() + 0.5D,
                24, 0.6D, 0.65D, 0.6D, 0.08D);
    }
}
