/*
 * Drives natural Digimon spawning on the server. Each tick first advances migration. Then, for
 * each player in the level in shuffled order, it samples a point 16 to 32 blocks away and drops
 * the attempt if the 64-block area around the player already holds too many wild Digimon.
 * Otherwise it builds weighted species choices from the field-guide JSON for that biome and spawns
 * one entity. Spawn level grows with Manhattan distance from the world spawn and bounces back down
 * past 100. A static per-dimension registry of forbidden regions can block spawning at a position
 * or force a level band inside marked areas.
 */
package mod.cyan.digimobs.world.spawning;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.entities.boss.BossWorldData;
import mod.cyan.digimobs.entities.migration.MigrationSavedData;
import mod.cyan.digimobs.entities.migration.MigrationSpawnBridge;
import mod.cyan.digimobs.entities.setup.FieldGuide;
import mod.cyan.digimobs.events.HalloweenEvent;
import mod.cyan.digimobs.util.ChunkCoordinate;
import mod.cyan.digimobs.util.Rules;
import mod.cyan.digimobs.util.Tools;
import mod.cyan.digimobs.util.Vector3;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Instances hold no fields, so all shared state is the static registry and switches below, and
 * tick is the per-level entry point.
 */
public class NewSpawner implements ITickableSpawner {
    /**
     * Pairs a reason with the area it applies to; stored in forbidReasons under the region's
     * getPos() value.
     */
    public static class ForbiddenEntry
    {
        public final ForbidReason reason;
        public final ForbidRegion region;

        public ForbiddenEntry(ForbidReason reason, ForbidRegion region)
        {
            this.reason = reason;
            this.region = region;
        }

        /**
         * Shortcut for a cube region around origin; range goes straight to CubeRegion.
         */
        public ForbiddenEntry(int range, ForbidReason reason, BlockPos origin)
        {
            this(reason, new CubeRegion(range, origin));
        }
    }

    /**
     * getPos is used as the map key when registering, so two regions reporting the same position
     * cannot both be registered in one dimension.
     */
    public interface ForbidRegion
    {
        boolean isInside(BlockPos pos);

        BlockPos getPos();
    }

    public static class CubeRegion implements ForbidRegion
    {
        public final int range;
        public final BlockPos origin;

        public CubeRegion(int range, BlockPos origin)
        {
            this.range = range;
            this.origin = origin;
        }

        /**
         * Membership is decided entirely by ChunkCoordinate.isWithin against origin and range.
         */
        @Override
        public boolean isInside(BlockPos pos)
        {
            return ChunkCoordinate.isWithin(pos, origin, range);
        }

        @Override
        public BlockPos getPos()
        {
            return origin;
        }
    }

    public static class AABBRegion implements ForbidRegion
    {
        private final AABB box;
        private final BlockPos mid;

        /**
         * mid casts each component of the vector taken from the box to int, which truncates toward
         * zero (10.7 becomes 10, -3.5 becomes -3); it serves as the registry key.
         */
        public AABBRegion(AABB box)
        {
            this.box = box;
            this.mid = new BlockPos( (int) box.m_82399_().f_82479_, (int)box.m_82399_().f_82480_, (int)box.m_82399_().f_82481_);
        }

        @Override
        public boolean isInside(BlockPos pos)
        {
            return box.m_82393_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        }

        @Override
        public BlockPos getPos()
        {
            return mid;
        }
    }

    /**
     * An open set of reasons. Any reason other than NONE and LOW through VERYHIGH blocks spawning
     * in checkNoSpawnerInArea; the level-band constants allow spawning but force a level range in
     * getLevelBasedOnDistance.
     */
    public static class ForbidReason
    {
        public static final ForbidReason NONE = new ForbidReason("none");
        public static final ForbidReason REPEL = new ForbidReason("repel");

        public static final ForbidReason LOW = new ForbidReason("low");
        public static final ForbidReason MIDLOW = new ForbidReason("midlow");
        public static final ForbidReason MID = new ForbidReason("mid");
        public static final ForbidReason MIDHIGH = new ForbidReason("midhigh");
        public static final ForbidReason HIGH = new ForbidReason("high");
        public static final ForbidReason VERYHIGH = new ForbidReason("veryhigh");

        public final ResourceLocation name;

        /**
         * Every reason lives in the digimobs namespace, so new ForbidReason("low") equals LOW by
         * equals and hashCode but is a different instance.
         */
        public ForbidReason(String name)
        {
            this.name = ResourceLocation.parse("digimobs:" + name);
        }

        @Override
        public String toString()
        {
            return name.toString();
        }

        @Override
        public int hashCode()
        {
            return name.hashCode();
        }

        /**
         * Equality and hashing use only the name, matching the equals tests in
         * getLevelBasedOnDistance; checkNoSpawnerInArea compares with == instead, where only the
         * shared constants count.
         */
        @Override
        public boolean equals(Object obj)
        {
            if(obj instanceof ForbidReason)
                return ((ForbidReason) obj).name.equals(name);
            return false;
        }
    }

    /**
     * Dimension key mapped to registration position mapped to entry; static, shared by every
     * spawner and emptied only by clear().
     */
    private static final Map<ResourceKey<Level>, Map<BlockPos, ForbiddenEntry>> forbidReasons = new HashMap<>();
    /**
     * Global switch read by canSpawnInWorld; when false no location spawns run, though tick still
     * simulates migration.
     */
    public static boolean doSpawns = true;

    /**
     * Multiplier on the local cap from getLocalMaxNum: with 1.0 and a cap of 30, spawning stops
     * once more than 30 counted Digimon are in the box.
     */
    public static double MAX_DENSITY = 1.0;
    public static int MAXNUM = 5;
    /**
     * Number of weighted picks doSpawnForLocation tries; each pick is removed from the list, so at
     * most four distinct species are tried per location.
     */
    private static final int MAX_RESOLVE_CHOICES = 4;

    /**
     * One eligible species at a location: its full field-guide data, the spawning entry used
     * (native biome or Halloween substitute) and its positive weight.
     */
    public record SpawnChoice(String species, JsonObject data, JsonObject biomeEntry, int weight) {
    }

    /**
     * Refuses on peaceful difficulty when asked, when doSpawns is off, when the level's disable
     * rule is set, and in the Level.f_46430_ dimension unless any-dimension spawning is on or the
     * boss data records end_diaboromon_quest as defeated. A null world passes.
     */
    public static boolean canSpawnInWorld(Level world, boolean respectDifficulty)
    {
        if(world == null) return true;

        if(respectDifficulty && world.m_46791_() == Difficulty.PEACEFUL)
            return false;

        if(!doSpawns)
            return false;

        if (world instanceof ServerLevel serverLevel) {
            if (Rules.disableDigimonSpawns(serverLevel)) {
                return false;
            }
            if(serverLevel.m_46472_().equals(Level.f_46430_) && !Rules.spawnInAnyDimension(serverLevel) && !BossWorldData.get(serverLevel).hasDefeated("end_diaboromon_quest"))
                return false;
        }

        return true;
    }

    /**
     * Same check with difficulty respected; used by tick and doSpawnForLocation.
     */
    public static boolean canSpawnInWorld(Level world)
    {
        return canSpawnInWorld(world, true);
    }

	/**
	 * One attempt per player whose level key matches this level. Shuffling changes who goes first,
	 * which matters because each spawn raises the count the next player's density check sees.
	 */
	private void spawn(ServerLevel world)
	{
		List<ServerPlayer> players = world.m_6907_();
		if(players.isEmpty())
			return;

		Collections.shuffle(players);
		
		for(ServerPlayer player : players)
		{
			if(player.m_20193_().m_46472_() != world.m_46472_())
				continue;

			doSpawnForPlayer(player, world, 16, 32);
		}
	}
	
	/**
	 * Copies the player's position into a fresh Vector3 and delegates; the radius bounds are
	 * measured horizontally.
	 */
	public void doSpawnForPlayer(Player player, ServerLevel world, int minRadius, int maxRadius)
	{
		Vector3 v = Vector3.getNewVector();
		v.set(player);
		doSpawnForPoint(v, world, minRadius, maxRadius);
	}

    /**
     * Ring sampling: getRandomPointNear picks a point within maxRadius and the attempt is dropped
     * if that point is closer than minRadius in x and z, so with 16 and 32 spawns land 16 to 32
     * blocks out. An inverted range returns at once.
     */
    public void doSpawnForPoint(Vector3 v, ServerLevel world, int minRadius, int maxRadius)
    {
        if(minRadius > maxRadius) return;

        long time = System.nanoTime();

        //Cap global spawns
        int height = world.m_151558_();
        // The density box around v uses 64 for both horizontal arguments and at least 64
        // vertically, taken from the level's height value.
        int boxR = 64;
        AABB box = v.getAABB().m_82377_(boxR, Math.max(height, 64), boxR);
        // The cap is based on the distance level at the player's point v, not at the chosen spawn
        // point.
        int maxNum = getLocalMaxNum(world, v);
        int num = countDigimon(world, box);
        // Strictly greater: with a cap of 50, exactly 50 Digimon still allow one more attempt.
        if(num > MAX_DENSITY * maxNum) return;

        Vector3 v1 = getRandomPointNear(world, v, maxRadius);

        double dt = (System.nanoTime() - time) / 1000D;
        if(Digimobs.DEBUG && dt > 100)
            Digimobs.LOGGER.debug("Location Find took " + dt);
        if(v1 == null)
            return;

        //Check again
        double dx = v1.x - v.x;
        double dz = v1.z - v.z;
        // Only x and z are compared; with minRadius 16, an offset of (9, 12) gives 81+144=225 <
        // 256 and is rejected.
        if(dx * dx + dz * dz < minRadius * (double) minRadius) return;

        time = System.nanoTime();

        // The count returned here is only used for debug logging.
        int spawned = doSpawnForLocation(world, v1);

        dt = (System.nanoTime() - time) / 1000D;
        if(Digimobs.DEBUG && dt > 100)
            Digimobs.LOGGER.debug(dt + "\u00b5s for " + v + ", spawned " + spawned);
    }

    /**
     * Tiered cap, doubled when dot mode is off: level 8 gives 50, level 15 gives 30, level 30
     * gives 16 and anything above 33 gives 10, each halved in dot mode.
     */
    private static int getLocalMaxNum(ServerLevel world, Vector3 v)
    {
        int sprites = Rules.enableDotMode(world) ? 1 : 2;
        int level = getLevelBasedOnDistance(v, world);
        if(level <= 10) return 25 * sprites;
        else if(level <= 22) return 15 * sprites;
        else if(level <= 33) return 8 * sprites;
        else return 5 * sprites;
    }

    /**
     * Counts only entities passing m_6084_, with m_21824_ false, and that are not farm residents,
     * NPCs or ambient digital ones; others do not use up the cap.
     */
    public int countDigimon(Level world, AABB box)
    {
        List<DigimonEntity> entities = world.m_6443_(DigimonEntity.class, box, digi -> digi.m_6084_() && !digi.m_21824_() && !digi.isFarmResident() && !digi.isNPC() && !digi.isAmbientDigital());
        return entities.size();
    }

    /**
     * Full pipeline for one position: world and forbidden-area checks, then a migrated spawn if
     * one happens. Otherwise up to MAX_RESOLVE_CHOICES weighted species picks are each handed to
     * SpawnLayerResolver, and the first that resolves spawns at the resolved point. Returns 0 on
     * any rejection.
     */
    public int doSpawnForLocation(ServerLevel world, Vector3 v)
    {
        int spawned = 0;
        if(!canSpawnInWorld(world)) return 0;

        if(!checkNoSpawnerInArea(world, v.intX(), v.intY(), v.intZ()))
            return 0;

        // Rejects points below the minimum build height or at or above the top; NaN is tested on
        // the next check.
        if(v.y < world.m_141937_() || v.y >= world.m_151558_()) return 0;

        if(v.isNaN()) return 0;

        long time = System.nanoTime();

        int level = getLevelBasedOnDistance(v, world);
        // A migration spawn takes priority; when it spawns anything, species selection is skipped
        // entirely.
        int migrated = MigrationSpawnBridge.trySpawnMigratedAt(world, v, level);
        if (migrated > 0) return migrated;

        // The list is mutable: takeWeightedChoice removes each picked entry, so retries draw from
        // the remaining weights.
        List<SpawnChoice> choices = getSpawnChoicesForLoc(world, v, level);
        if(choices.isEmpty()) return spawned;
        SpawnChoice choice = null;
        SpawnLayerResolver.ResolvedSpawn resolved = null;
        for (int attempt = 0; attempt < MAX_RESOLVE_CHOICES && !choices.isEmpty(); attempt++) {
            SpawnChoice candidate = takeWeightedChoice(choices, world.f_46441_);
            if (candidate == null) break;
            // The resolver may move the point to a layer for the species and returns null when
            // none fits, which moves on to the next pick.
            SpawnLayerResolver.ResolvedSpawn candidateResolved = SpawnLayerResolver.resolveSpawnPoint(world, v, candidate.species(), candidate.data(), candidate.biomeEntry());
            if (candidateResolved != null) {
                choice = candidate;
                resolved = candidateResolved;
                break;
            }
        }
        if (choice == null || resolved == null) return spawned;

        // From here v is the resolved point, so the forbidden-area and height checks are repeated
        // on it.
        v = resolved.position();

        if(!checkNoSpawnerInArea(world, v.intX(), v.intY(), v.intZ()))
            return 0;

        if(v.y < world.m_141937_() || v.y >= world.m_151558_()) return 0;

        double dt = (System.nanoTime() - time) / 10000D;
        if(Digimobs.DEBUG && dt > 500) {
            Vector3 debug = Vector3.getNewVector().set(v.getPos());
            String toLog =  "location: %1$s took: %2$s\u00b5s to find a valid spawn and location";
            Digimobs.LOGGER.info(String.format(toLog, debug.getPos(), dt));
        }

        time = System.nanoTime();

        int spawnLevel = level;
        // During Halloween in Level.f_46428_, eligible species ignore the distance level and roll
        // within their entry's levelrange clamped to 1..100. For example, [5, 120] gives min 5 and
        // max 100, so 5 plus a random value below 96 yields 5 to 100, and [0, 3] becomes 1 to 3. A
        // missing or short range keeps the distance level.
        if(Level.f_46428_.equals(world.m_46472_()) && Tools.isHalloween(world) && HalloweenEvent.isEligible(choice.species())) {
            JsonArray levelRange = choice.biomeEntry().has("levelrange") ? choice.biomeEntry().getAsJsonArray("levelrange") : null;
            if (levelRange != null && levelRange.size() >= 2) {
                int min = Math.max(1, Math.min(100, levelRange.get(0).getAsInt()));
                int max = Math.max(min, Math.min(100, levelRange.get(1).getAsInt()));
                spawnLevel = min + world.f_46441_.m_188503_((max - min) + 1);
            }
        }

        // The resolved layer is passed on so aerial layers start airborne.
        spawned = doSpawnForType(world, v, choice.species(), spawnLevel, resolved.layer());

        dt = (System.nanoTime() - time) / 10000D;
        if(Digimobs.DEBUG && dt > 500) {
            Vector3 debug = Vector3.getNewVector().set(v.getPos());
            String toLog =  "location: %1$s took: %2$s\u00b5s to spawn %3$s %4$s";
            Digimobs.LOGGER.info(String.format(toLog, debug.getPos(), dt, spawned, choice.species()));
        }

        return spawned;
    }

    /**
     * Single pick for callers that only need a species name; null when nothing is eligible.
     */
    public static String getSpawnForLoc(Level world, Vector3 pos, int level)
    {
        List<SpawnChoice> choices = getSpawnChoicesForLoc(world, pos, level);
        SpawnChoice choice = takeWeightedChoice(choices, world.f_46441_);
        return choice == null ? null : choice.species();
    }

    /**
     * Returns nothing within 64 blocks of a village point of interest. Otherwise each field-guide
     * species with spawning data uses its entry for the current biome key, or during Halloween a
     * substitute entry for eligible species. Water, level, time, weather and rarity rules then
     * filter it, and the entry's weight (default 50) must be positive.
     */
    public static List<SpawnChoice> getSpawnChoicesForLoc(Level world, Vector3 pos, int level) {
        List<SpawnChoice> choices = new ArrayList<>();
        if (world instanceof ServerLevel sl && isNearVillage(sl, pos.getPos(), 64)) return choices;

        BlockPos p = pos.getPos();
        Holder<Biome> biomeHolder = world.m_204166_(p);
        Biome biome = biomeHolder.m_203334_();
        ResourceLocation biomeResource = world.m_9598_().m_175515_(Registries.f_256952_).m_7981_(biome);
        if (biomeResource == null) return choices;
        String biomeKey = biomeResource.toString();
        boolean inWaterHere = world.m_6425_(p).m_205070_(FluidTags.f_13131_);
        boolean halloweenActive = Level.f_46428_.equals(world.m_46472_()) && Tools.isHalloween(world);
        for(String d : FieldGuideDatabase.getData().keySet()) {
            // butterfly is never offered as a natural spawn.
            if("butterfly".equals(d)) continue;
            // With sprite spawns disabled, species whose scale data contains spr are skipped.
            if(!Rules.enableSpriteSpawns(world) && checkForModels(d)) continue;

            JsonObject data = FieldGuideDatabase.getData(d);
            if(data == null || !data.has("spawning")) continue;

            JsonObject spawning = data.getAsJsonObject("spawning");
            boolean halloweenSpecies = halloweenActive && HalloweenEvent.isEligible(d);
            boolean nativeBiome = spawning.has(biomeKey);
            JsonObject biomeEntry = nativeBiome ? spawning.getAsJsonObject(biomeKey)
                    : (halloweenSpecies ? findHalloweenSpawnEntry(spawning, world) : null);
            if (biomeEntry == null) continue;

            // Entries without a layer use the plain rule: water mobs only in water, all others
            // only out of it. Water-only layer entries also accept three shoreline-style biome
            // tags when the point is dry.
            if(!biomeEntry.has("layer")) {
                boolean waterMob = FieldGuide.DigimonTypes.watermobs.contains(d.toLowerCase(Locale.ROOT));
                if(inWaterHere != waterMob) continue;
            } else if(SpawnLayerResolver.isWaterOnlyLayerEntry(biomeEntry)) {
                boolean shorelineBiome = biomeHolder.m_203656_(BiomeTags.f_207603_) || biomeHolder.m_203656_(BiomeTags.f_207605_)
                        || biomeHolder.m_203656_(BiomeTags.f_207604_);
                if(!(inWaterHere || shorelineBiome)) continue;
            }

            // Halloween-eligible species bypass level and time; weather and rarity apply only to
            // native-biome entries because those helpers look the entry up by the current biome
            // key.
            if(!halloweenSpecies && (!checkLevelForSpawn(d, pos, biome, world, level) || !checkTimeForSpawn(d, pos, biome, world)))
                continue;
            if(nativeBiome && (!checkWeatherForSpawn(d, pos, biome, world) || !checkForSpawnPool(d, pos, biome, world)))
                continue;

            int weight = biomeEntry.has("weight") ? biomeEntry.get("weight").getAsInt() : 50;
            if(weight <= 0) continue;
            choices.add(new SpawnChoice(d, data, biomeEntry, weight));
        }
        return choices;
    }

    /**
     * Takes the heaviest entry across all biomes whose weather and rarity match now. Ties keep the
     * first one seen, and entries with weight 0 or less are never chosen because bestWeight starts
     * at 0. One rarity roll is shared so every entry is judged against the same pool.
     */
    private static JsonObject findHalloweenSpawnEntry(JsonObject spawning, Level world) {
        JsonObject best = null;
        int bestWeight = 0;
        int poolRoll = world.f_46441_.m_188503_(100);
        for(Map.Entry<String, JsonElement> entry : spawning.entrySet()) {
            if(!entry.getValue().isJsonObject()) continue;
            JsonObject candidate = entry.getValue().getAsJsonObject();
            int weight = candidate.has("weight") ? candidate.get("weight").getAsInt() : 50;
            if(weight <= bestWeight || !matchesHalloweenSpawnEntry(candidate, world, poolRoll)) continue;
            best = candidate;
            bestWeight = weight;
        }
        return best;
    }

    /**
     * Same weather rule as checkWeatherForSpawn, applied to an entry from any biome.
     */
    private static boolean matchesHalloweenSpawnEntry(JsonObject entry, Level world, int poolRoll) {
        if(entry.has("weather")) {
            JsonArray weather = entry.getAsJsonArray("weather");
            if(!hasValue(weather, "all")) {
                boolean valid = (hasValue(weather, "clear") && !world.m_46471_())
                        || (hasValue(weather, "rain") && world.m_46471_())
                        || (hasValue(weather, "storm") && world.m_46470_());
                if(!valid) return false;
            }
        }
        if(entry.has("rarity")) {
            // poolRoll 0..99 maps to pools: 0-2 ultra_rare, 3-12 rare, 14-33 uncommon, 35-99
            // common, while rolls 13 and 34 set no requirement and accept any rarity. For example,
            // roll 20 only passes entries marked uncommon.
            String required = poolRoll <= 2 ? "ultra_rare" : poolRoll <= 12 ? "rare"
                    : poolRoll == 13 ? "" : poolRoll <= 33 ? "uncommon"
                    : poolRoll == 34 ? "" : "common";
            if(!required.isEmpty() && !required.equals(entry.get("rarity").getAsString())) return false;
        }
        return true;
    }

    /**
     * Roulette pick: roll in [0, total) and subtract weights in order until the roll goes
     * negative. With weights 50, 30, 20 and roll 65, 65-50=15 and 15-30=-15, so the second is
     * chosen. The chosen entry is removed from the caller's list; null, empty or non-positive
     * totals give null.
     */
    private static SpawnChoice takeWeightedChoice(List<SpawnChoice> choices, RandomSource random) {
        if (choices == null || choices.isEmpty()) return null;
        int totalWeight = 0;
        for (SpawnChoice choice : choices) totalWeight += choice.weight();
        if (totalWeight <= 0) return null;
        int roll = random.m_188503_(totalWeight);
        for (int i = 0; i < choices.size(); i++) {
            SpawnChoice choice = choices.get(i);
            roll -= choice.weight();
            if (roll < 0) {
                choices.remove(i);
                return choice;
            }
        }
        return null;
    }

    /**
     * Gate for a migrated Digimon entering a spot: not near a village, inside build height, water
     * matching the species' water-mob status, then the resolver check with its last flag false,
     * where canDigimonSpawnHere passes true.
     */
    public static boolean canMigratedDigimonEnterAt(Level world, Vector3 pos, String species) {
        if(world == null || pos == null || species == null || species.isBlank()) return false;
        if(world instanceof ServerLevel sl && isNearVillage(sl, pos.getPos(), 64)) return false;
        BlockPos blockPos = pos.getPos();
        if(blockPos.m_123342_() < world.m_141937_() || blockPos.m_123342_() >= world.m_151558_()) return false;
        boolean inWaterHere = world.m_6425_(blockPos).m_205070_(FluidTags.f_13131_);
        boolean isWaterMob = FieldGuide.DigimonTypes.watermobs.contains(species.toLowerCase(Locale.ROOT));
        if(inWaterHere != isWaterMob) return false;
        return SpawnLayerResolver.isValidSpawnPoint(world, pos, species, false);
    }

    /**
     * Linear scan comparing each element's getAsString with value; elements that are not JSON
     * primitives throw.
     */
    public static boolean hasValue(JsonArray json, String value) {
        for(int i = 0; i < json.size(); i++) {
            if(json.get(i).getAsString().equals(value))
                return true;
        }
        return false;
    }

    /**
     * Rarity filter for a native-biome entry using a fresh roll from Tools.getRandomNumber(0,
     * 100); entries without rarity pass. Up to 2 requires ultra_rare, above 2 up to 12 rare, above
     * 13 up to 33 uncommon, above 34 common. A roll in none of these bands accepts any rarity.
     */
    private static boolean checkForSpawnPool(String d, Vector3 pos, Biome b, Level world)
    {
        JsonObject data = FieldGuideDatabase.getData(d);
        JsonObject spawning = data.get("spawning").getAsJsonObject();
        JsonObject biome = spawning.get(world.m_9598_().m_175515_(Registries.f_256952_).m_7981_(b).toString()).getAsJsonObject();

        if (!biome.has("rarity")) return true;

        String rarity = biome.get("rarity").getAsJsonPrimitive().getAsString();

        double rand = Tools.getRandomNumber(0, 100);

        if(rand <= 2) {
            if(!rarity.equals("ultra_rare")) return false;
        }
        else if(rand > 2 && rand <= 12) {
            if(!rarity.equals("rare")) return false;
        }
        else if(rand > 13 && rand <= 33) {
            if(!rarity.equals("uncommon")) return false;
        }
        else if(rand > 34 && rand <= 100) {
            if(!rarity.equals("common")) return false;
        }
        return true;
    }

    /**
     * Bands by time modulo 24000: 0-3000 morning, 3001-9000 day, 9001-12040 evening, 12041-13000
     * dusk, 13001-23000 night, above 23000 dawn. The entry must list the current band or all. For
     * example, time 37000 gives 13000, which is dusk. No time key passes.
     */
    private static boolean checkTimeForSpawn(String d, Vector3 pos, Biome b, Level world)
    {
        long daytime = world.m_46468_() % 24000L;
        JsonObject data = FieldGuideDatabase.getData(d);
        JsonObject spawning = data.get("spawning").getAsJsonObject();
        JsonObject biome = spawning.get(world.m_9598_().m_175515_(Registries.f_256952_).m_7981_(b).toString()).getAsJsonObject();
        if (!biome.has("time")) return true;
        JsonArray time = biome.getAsJsonArray("time");

        if(hasValue(time, "all"))
            return true;
        else if(!hasValue(time, "morning") && (daytime <= 3000))
            return false;
        else if(!hasValue(time, "day") && (daytime > 3000) && (daytime <= 9000))
            return false;
        else if(!hasValue(time, "evening") && (daytime > 9000) && (daytime <= 12040))
            return false;
        else if(!hasValue(time, "dusk") && (daytime > 12040) && (daytime <= 13000))
            return false;
        else if(!hasValue(time, "night") && (daytime > 13000) && (daytime <= 23000))
            return false;
        else if(!hasValue(time, "dawn") && (daytime > 23000))
            return false;

        return true;
    }

    /**
     * Passes for all, for clear while m_46471_ is false, for rain while it is true, and for storm
     * while m_46470_ is true; anything else fails.
     */
    private static boolean checkWeatherForSpawn(String d, Vector3 pos, Biome b, Level world)
    {
        JsonObject data = FieldGuideDatabase.getData(d);
        JsonObject spawning = data.get("spawning").getAsJsonObject();
        JsonObject biome = spawning.get(world.m_9598_().m_175515_(Registries.f_256952_).m_7981_(b).toString()).getAsJsonObject();
        JsonArray weather = biome.getAsJsonArray("weather");

        if (!biome.has("weather")) return true;
        if(hasValue(weather, "all"))
            return true;
        else if(hasValue(weather, "clear") && !world.m_46471_())
            return true;
        else if(hasValue(weather, "rain") && world.m_46471_())
            return true;
        else if(hasValue(weather, "storm") && world.m_46470_())
            return true;

        return false;
    }

    /**
     * Species named below skip the range while their matching Tools date check is true. Otherwise
     * the distance level must lie within the biome entry's inclusive levelrange: [10, 20] accepts
     * 10 and 20 but not 21, and an entry without levelrange fails.
     */
    private static boolean checkLevelForSpawn(String d, Vector3 pos, Biome b, Level world, int level)
    {
        if(Tools.isPokemonDay(world) && d.equals("ankylomon")) return true;
        if(Tools.isPokemonDay(world) &&d.equals("armadillomon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("elecmon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("gammamon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("gatomon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("kausgammamon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("lopmon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("palmon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("sheepmon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("stingmon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("syakomon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("terriermon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("penguinmon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("veemon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("wendigomon")) return true;
        if(Tools.isThanksgiving() && d.equals("kokatorimon")) return true;
        if(Tools.isAprilFools() && d.equals("betsumon")) return true;
        if(Tools.isEaster() && d.equals("rabbitmon")) return true;
        if(Tools.isHalloween(world) && d.equals("pumpkinmon")) return true;
        JsonObject data = FieldGuideDatabase.getData(d);
        JsonObject spawning = data.get("spawning").getAsJsonObject();
        
        JsonObject biome = spawning.get(world.m_9598_().m_175515_(Registries.f_256952_).m_7981_(b).toString()).getAsJsonObject();
        JsonArray levelrange = biome.getAsJsonArray("levelrange");

        if (!biome.has("levelrange")) return false;

        if(level < levelrange.get(0).getAsInt() || level > levelrange.get(1).getAsInt()) return false;

        return true;
    }

    private static boolean checkBiomesForSpawn(String d, Level world, String biomeKey) {
        JsonObject data = FieldGuideDatabase.getData(d);
        if (data == null || !data.has("spawning")) return false;
        if(Tools.isPokemonDay(world) && d.equals("ankylomon")) return true;
        if(Tools.isPokemonDay(world) &&d.equals("armadillomon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("elecmon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("gammamon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("gatomon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("kausgammamon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("lopmon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("palmon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("sheepmon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("stingmon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("syakomon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("terriermon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("penguinmon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("veemon")) return true;
        if(Tools.isPokemonDay(world) && d.equals("wendigomon")) return true;

        JsonObject spawning = data.getAsJsonObject("spawning");

        return spawning.has(biomeKey);
    }

    /**
     * True when the species' data has a scale object containing spr; used to filter sprite species
     * when sprite spawns are off.
     */
    private static boolean checkForModels(String d)
    {
        JsonObject data = FieldGuideDatabase.getData(d);
        if(!data.has("scale")) return false;
        JsonObject scale = data.get("scale").getAsJsonObject();
        if(!scale.has("spr")) return false;
        return true;
    }

    /**
     * Builds at most one entity at v1, since maxSpawns is 1. Position and the natural-spawn check
     * come first, so rejected entities are discarded before any setup. Species is set before
     * model, init and JSON data, the level before setupStats, and the entity joins the world
     * before custom size and updateDigimon. Any throwable discards the entity and ends the loop.
     */
    private int doSpawnForType(ServerLevel world, Vector3 v1, String dbe, int level, String spawnLayer)
    {
        int spawnMod = 0;
        Vector3 v = Vector3.getNewVector().set(v1);
        int maxSpawns = 1;
        int spawnNumber = 1;
        for(int i = 0; i < maxSpawns; i++)
        {
            if(!checkNoSpawnerInArea(world, v.intX(), v.intY(), v.intZ()))
                continue;

            float x = (float) v.x;
            float y = (float) v.y;
            float z = (float) v.z;

            // Every species shares the digimobs:digimon entity type and differs only by the setup
            // data applied below.
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.fromNamespaceAndPath("digimobs", "digimon"));
            DigimonEntity entity = (DigimonEntity) type.m_20615_(world);

            JsonObject data = FieldGuideDatabase.getData(dbe);
            // Hitbox width and height come from the species data and are applied only after the
            // entity is added to the world.
            JsonObject dimensions =  data.get("hitbox").getAsJsonObject();
            float width =  dimensions.get("width").getAsJsonPrimitive().getAsFloat();
            float height = dimensions.get("height").getAsJsonPrimitive().getAsFloat();

            try {
                entity.m_7678_(x, y, z, world.f_46441_.m_188501_() * 360.0F, 0.0F);

                // A failed natural-spawn check discards the entity with m_146870_; with a single
                // pass this means nothing spawns.
                if (!entity.m_5545_(world, MobSpawnType.NATURAL)) {
                    entity.m_146870_();
                    continue;
                }

                // vpetcolor is reset to -1 unless m_21824_ is true.
                if(!entity.m_21824_())
                    entity.vpetcolor = -1;
                
                entity.setup.setDigimon(dbe);
                entity.determineModelType();
                entity.setup.initDigimon();
                entity.setup.createFavoriteFood();
                entity.db.applyJsonData(data, entity);
                entity.stats.setLevel(level);
                entity.stats.setupStats();
                entity.brain.initWild(entity);
                entity.digivolutions.addLine(null);
                applyRegionalSkin(entity, world, v.getPos());
                if(Tools.getRandomNumber(1, 20) == 5) {
                    entity.spiralize();
                }

                ForgeEventFactory.onFinalizeSpawn(entity, world, world.m_6436_(v.getPos()), MobSpawnType.NATURAL, null, null);

                // Halloween extras: two independent 10-in-150 color rolls and two independent
                // 1-in-4 passive rolls; both of a pair can hit, and the later call runs second.
                if(Tools.isHalloween(world) && HalloweenEvent.isEligible(entity.getInternalDigimonName())) {
                    if(world.f_46441_.m_188503_(150) < 10)
                        entity.setup.setColor("Black");
                    if(world.f_46441_.m_188503_(150) < 10)
                        entity.setup.setColor("Orange");
                    if(world.f_46441_.m_188503_(4) == 0)
                        entity.setup.setPassive("Vampiric");
                    if(world.f_46441_.m_188503_(4) == 0)
                        entity.setup.setPassive("Siphonic");
                }

                // Aerial layers start in flight, and the flag passed is true only for
                // cave_ceiling.
                if(SpawnLayerResolver.isAerialLayer(spawnLayer)) {
                    entity.getFlightController().startAirborneFromSpawn("cave_ceiling".equals(spawnLayer));
                }

                world.m_7967_(entity);
                spawnMod++;
                entity.setCustomSize(width, height);
                entity.stats.updateDigimon();
            } catch (Throwable e) {
                if(entity != null) entity.m_146870_();
                System.err.println("Wrong Id while spawn: " + dbe);
                e.printStackTrace();
                break;
            }
        }

        return spawnMod;
    }

    /**
     * Searches points of interest matching PoiTypes.f_218060_ within radius of pos at any
     * occupancy; a single match counts as near.
     */
    public static boolean isNearVillage(ServerLevel level, BlockPos pos, int radius) {
        return level.m_8904_().m_27181_(
                type -> type.m_203565_(PoiTypes.f_218060_),
                pos,
                radius,
                PoiManager.Occupancy.ANY
        ).findAny().isPresent();
    }

    /**
     * Migration is simulated on every tick even when spawning is disallowed, because it runs
     * before canSpawnInWorld; exceptions are printed and swallowed so later ticks still run.
     */
    @Override
    public void tick(ServerLevel world) {
        try {
            long gameTime = world.m_46467_();
            MigrationSavedData.get(world).simulateMigration(world, gameTime);

            if(!canSpawnInWorld(world)) return;
            long time = System.nanoTime();
            spawn(world);
            double dt = (System.nanoTime() - time) / 1000D;
            if(Digimobs.DEBUG && dt > 100) Digimobs.LOGGER.info("SpawnTick took " + dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Up to 100 attempts. Each draws x and z offsets in [-range, range], keeps only offsets whose
     * block centre lies within range, and picks a height with getRandomHeight (dy 0..9). A spot is
     * accepted when feet and head have empty collision in water, or on land when both are air over
     * a solid top face outside isInOrOnLeaves. It returns the column centre at the adjusted
     * height, or null.
     */
    public static Vector3 getRandomPointNear(ServerLevel world, Vector3 pos, int range) {
        if(world == null || pos == null || range <= 0) return null;

        RandomSource rand = world.m_213780_();
        ServerChunkCache chunkSource = world.m_7726_();
        BlockPos.MutableBlockPos mPos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos mHead = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos mBelow = new BlockPos.MutableBlockPos();

        for(int attempts = 0; attempts < 100; attempts++)
        {
            // With range 32 the bound is 65, giving offsets -32..32; the square's corners are then
            // dropped by the circle test.
            int dx = rand.m_188503_(range * 2 + 1) - range;
            int dz = rand.m_188503_(range * 2 + 1) - range;
            int dy = rand.m_188503_(10);
            int x = (int) Math.floor(pos.x) + dx;
            int z = (int) Math.floor(pos.z) + dz;
            double ddx = (x + 0.5D) - pos.x;
            double ddz = (z + 0.5D) - pos.z;
            if(ddx * ddx + ddz * ddz > range * range) continue;

            int cx = x >> 4;
            int cz = z >> 4;
            // Attempts whose chunk lookup returns null are skipped.
            LevelChunk lchunk = chunkSource.m_7131_(cx, cz);
            if(lchunk == null)
                continue;

            BlockPos blockpos = getRandomHeight(world, lchunk, x, z, (int) pos.y, dy);
            if(blockpos == null)
                continue;

            int bcx = blockpos.m_123341_() >> 4;
            int bcz = blockpos.m_123343_() >> 4;
            LevelChunk heightChunk = (bcx == cx && bcz == cz) ? lchunk : chunkSource.m_7131_(bcx, bcz);
            if(heightChunk == null)
                continue;

            // Skip chunk-edge columns
            int localBX = blockpos.m_123341_() & 15;
            // Only local columns 1..14 are kept, so the feet, head and below lookups at this x and
            // z stay inside one chunk.
            int localBZ = blockpos.m_123343_() & 15;
            if(localBX == 0 || localBX == 15 || localBZ == 0 || localBZ == 15)
                continue;

            int j = blockpos.m_123341_();
            int k = blockpos.m_123342_();
            int l = blockpos.m_123343_();
            BlockState stateAt = heightChunk.m_8055_(blockpos);
            // A sampled block for which m_60796_ is true is rejected.
            if(stateAt.m_60796_(world, blockpos)) continue;

            // finalY is raised by the top of the block's collision shape, so a full-height shape
            // at k=64 gives 65 and the feet go in the block above.
            double finalY = k;
            VoxelShape shape = stateAt.m_60812_(world, blockpos);
            if(!shape.m_83281_())
                finalY += shape.m_83297_(Direction.Axis.Y);

            mPos.m_122178_(j, (int) Math.floor(finalY), l);
            mHead.m_122178_(mPos.m_123341_(), mPos.m_123342_() + 1, mPos.m_123343_());

            int localFX = mPos.m_123341_() & 15;
            int localFZ = mPos.m_123343_() & 15;
            // The same edge rule is applied again to the adjusted feet position.
            if(localFX == 0 || localFX == 15 || localFZ == 0 || localFZ == 15)
                continue;

            int fcx = mPos.m_123341_() >> 4;
            int fcz = mPos.m_123343_() >> 4;
            LevelChunk fChunk = (fcx == j >> 4 && fcz == l >> 4) ? heightChunk : chunkSource.m_7131_(fcx, fcz);
            if(fChunk == null)
                continue;

            BlockState feetState = fChunk.m_8055_(mPos);
            BlockState headState = fChunk.m_8055_(mHead);
            boolean feetWater = fChunk.m_6425_(mPos).m_205070_(FluidTags.f_13131_);
            // Water branch: feet and head need empty collision shapes, and the head must be water
            // or satisfy m_60795_.
            if(feetWater) {
                boolean headWater = fChunk.m_6425_(mHead).m_205070_(FluidTags.f_13131_);
                if(feetState.m_60812_(world, mPos).m_83281_()
                        && headState.m_60812_(world, mHead).m_83281_()
                        && (headWater || headState.m_60795_())) {
                    return Vector3.getNewVector().set(j + 0.5D, finalY, l + 0.5D);
                }
            } else {
                // Land branch: feet and head must satisfy m_60795_, and the block below must pass
                // m_60783_ for its upper face.
                if(feetState.m_60795_() && headState.m_60795_()) {
                    mBelow.m_122178_(mPos.m_123341_(), mPos.m_123342_() - 1, mPos.m_123343_());
                    BlockState belowState = fChunk.m_8055_(mBelow);
                    if(belowState.m_60783_(world, mBelow, Direction.UP) && !isInOrOnLeaves(world, chunkSource, mPos))
                        return Vector3.getNewVector().set(j + 0.5D, finalY, l + 0.5D);
                }
            }
        }
        return null;
    }
    
    /**
     * Shortcut for an entity; returns null for a null entity or one whose level is not a
     * ServerLevel.
     */
    public static Vector3 getRandomPointNear(Entity player, int range) {
        if(player == null || !(player.m_9236_() instanceof ServerLevel)) return null;
        
        ServerLevel world = (ServerLevel) player.m_9236_();
        return getRandomPointNear(world, Vector3.getNewVector().set(player), range);
    }

    /**
     * Tests the blocks below, at and above pos against BlockTags.f_13035_. A null chunk counts as
     * a match, so such points are rejected.
     */
    private static boolean isInOrOnLeaves(ServerLevel level, ServerChunkCache chunkSource, BlockPos pos) {
        int cx = pos.m_123341_() >> 4;
        int cz = pos.m_123343_() >> 4;
        LevelChunk chunk = chunkSource.m_7131_(cx, cz);
        if(chunk == null) return true;
        BlockPos below = pos.m_7495_();
        BlockPos above = pos.m_7494_();
        LevelChunk cBelow = (below.m_123341_() >> 4 == cx && below.m_123343_() >> 4 == cz) ? chunk : chunkSource.m_7131_(below.m_123341_() >> 4, below.m_123343_() >> 4);
        LevelChunk cAbove = (above.m_123341_() >> 4 == cx && above.m_123343_() >> 4 == cz) ? chunk : chunkSource.m_7131_(above.m_123341_() >> 4, above.m_123343_() >> 4);
        if(cBelow == null || cAbove == null) return true;
        return cBelow.m_8055_(below).m_204336_(BlockTags.f_13035_)
                || chunk.m_8055_(pos).m_204336_(BlockTags.f_13035_)
                || cAbove.m_8055_(above).m_204336_(BlockTags.f_13035_);
    }

    /**
     * Case-insensitive species match that tolerates a null entity or a null name.
     */
    private static boolean isSpecies(DigimonEntity entity, String species) {
        return entity != null && entity.getInternalDigimonName() != null && entity.getInternalDigimonName().equalsIgnoreCase(species);
    }

    /**
     * In June it makes up to ten tries at pride1..pride10, returning at the first that changes the
     * special texture. hyemon then gets scar or ring with one chance in three each, or nothing,
     * and never a biome skin. Other species get coastal for two biome tags, else temperate_forest.
     */
    public static void applyRegionalSkin(DigimonEntity entity, ServerLevel world, BlockPos pos) {
        if(entity == null || world == null) return;
        if(Tools.isJune()) {
            for(int attempts = 0; attempts < 10; attempts++)
            {
                String prideSkin = "pride" + (world.f_46441_.m_188503_(10) + 1);
                String before = entity.setup.getSpecialTexture();
                entity.determineSkin(prideSkin);
                if(!Objects.equals(entity.setup.getSpecialTexture(), before)) return;
            }
        }
        if(isSpecies(entity, "hyemon")) {
            int roll = world.f_46441_.m_188503_(3);
            if(roll == 1) entity.determineSkin("scar");
            else if(roll == 2) entity.determineSkin("ring");
            return;
        }
        Holder<Biome> biome = world.m_204166_(pos);
        if(biome.m_203656_(BiomeTags.f_207604_) || biome.m_203656_(BiomeTags.f_207603_)) {
            entity.determineSkin("coastal");
        } else if(isTemperateForest(biome)) {
            entity.determineSkin("temperate_forest");
        }
    }

    /**
     * True only for biomes in tag f_207611_ and in neither f_207609_ nor f_207610_.
     */
    private static boolean isTemperateForest(Holder<Biome> biome) {
        if(!biome.m_203656_(BiomeTags.f_207611_)) return false;
        if(biome.m_203656_(BiomeTags.f_207609_)) return false;
        if(biome.m_203656_(BiomeTags.f_207610_)) return false;
        return true;
    }

    /**
     * One time in four, when the surface is more than 20 above the minimum build height, y is
     * uniform between minBuild+5 and surface-5. Otherwise y is yCenter plus or minus dy, clamped
     * to minBuild+1..surface+1. For example, yCenter 70 and dy 6 span 64..76, and with surface 68
     * a draw of 75 becomes 69.
     */
    private static BlockPos getRandomHeight(Level worldIn, LevelChunk chunk, int x, int z, int yCenter, int dy) {
        RandomSource rand = worldIn.f_46441_;
        int lx = x & 15, lz = z & 15;
        int surface = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, lx, lz);
        int minBuild = worldIn.m_141937_();
        int y;
        if(rand.m_188503_(4) == 0 && surface > minBuild + 20) {
            int minY = minBuild + 5, maxY = surface - 5;
            y = minY + rand.m_188503_(maxY - minY + 1);
        } else {
            int d = Math.max(0, dy);
            int candidateY = yCenter - d + rand.m_188503_(2 * d + 1);
            int maxY = surface + 1;
            int minY = minBuild + 1;
            if(candidateY > maxY) candidateY = maxY;
            else if(candidateY < minY) candidateY = minY;
            y = candidateY;
        }
        return new BlockPos(x, y, z);
    }

    // Shared spawn validity helpers

    public static boolean isPointValidForSpawn(Level world, Vector3 point, String dbe)
    {
        // Integer coordinates feed the forbidden-area test; the resolver then checks the exact
        // point with its last flag true.
        int i = point.intX(), j = point.intY(), k = point.intZ();

        if(!checkNoSpawnerInArea(world, i, j, k))
            return false;

        return canDigimonSpawnHere(point, world, dbe);
    }
    
    public static boolean canDigimonSpawnHere(Vector3 location, Level world, String dbe) {
        return SpawnLayerResolver.isValidSpawnPoint(world, location, dbe, true);
    }

    /**
     * The world must be a ServerLevel or the cast throws. Level is Manhattan distance to the world
     * spawn divided by blocksPerLevel, plus 1. For example, spawn (0,64,0), point (300,64,400) and
     * 10 blocks per level give 700/10+1 = 71. Above 100 the value bounces: 150 becomes 200-150+1 =
     * 51, 101 becomes 100, and 201 wraps to 1.
     */
    public static int getLevelBasedOnDistance(Vector3 loc, Level world)
    {
        ServerLevel serverLevel = (ServerLevel) world;
        BlockPos spawnPos = serverLevel.m_220360_();
        double distanceFromSpawn = distance(spawnPos, loc.intX(), loc.intY(), loc.intZ());
        int blocksPerLevel = Rules.blocksPerLevel(serverLevel);
        int levelBase = (int) (distanceFromSpawn / blocksPerLevel) + 1;
        int levelCap = 100;
        int finalLevel;

        if (levelBase > levelCap) {
            // Reflected (ping-pong) level calculation with a fixed cap of 100
            int cycle = (levelBase - 1) % (2 * levelCap) + 1;
            finalLevel = cycle <= levelCap ? cycle : 2 * levelCap - cycle + 1;
        } else {
            finalLevel = levelBase;
        }

        // Apply forced-level forbidden areas.
        ForbiddenEntry entry = getForbiddenEntry(world, loc.intX(), loc.intY(), loc.intZ());
        // Only the first matching region counts, and a level-band reason replaces the level with
        // Tools.getRandomNumber over that band's bounds (for example 6 and 10 for MIDLOW). REPEL
        // and any other reason leave the distance level unchanged.
        if(entry != null) {
            if(entry.reason.equals(ForbidReason.LOW)) finalLevel = Tools.getRandomNumber(1, 5);
            else if(entry.reason.equals(ForbidReason.MIDLOW)) finalLevel = Tools.getRandomNumber(6, 10);
            else if(entry.reason.equals(ForbidReason.MID)) finalLevel = Tools.getRandomNumber(11, 21);
            else if(entry.reason.equals(ForbidReason.MIDHIGH)) finalLevel = Tools.getRandomNumber(22, 35);
            else if(entry.reason.equals(ForbidReason.HIGH)) finalLevel = Tools.getRandomNumber(36, 45);
            else if(entry.reason.equals(ForbidReason.VERYHIGH)) finalLevel = Tools.getRandomNumber(46, 100);
        }

        return finalLevel;
    }

    // Manhattan distance between a block position and a point
    public static double distance(BlockPos pos, double x, double y, double z) {
        // Sum of absolute axis differences, so points (3,4,0) apart are 7 apart, not 5.
        double dx = Math.abs(pos.m_123341_() - x);
        double dy = Math.abs(pos.m_123342_() - y);
        double dz = Math.abs(pos.m_123343_() - z);

        return dx+dy+dz;
    }

    /**
     * True when the position is free or only inside a level-band region. Uses ==, so only the
     * shared constants pass, and REPEL or any other instance blocks spawning.
     */
    public static boolean checkNoSpawnerInArea(Level world, int x, int y, int z)
    {
        ForbidReason reason = getNoMobSpawnType(world, x, y, z);
        return reason == ForbidReason.NONE || reason == ForbidReason.LOW || reason == ForbidReason.MIDLOW || reason == ForbidReason.MID || reason == ForbidReason.MIDHIGH || reason == ForbidReason.HIGH || reason == ForbidReason.VERYHIGH;
    }

    /**
     * Registers a cube region keyed by pos, creating the dimension's map on first use. Returns
     * false and keeps the old entry when pos is already registered, even with a different reason
     * or range.
     */
    public static boolean addForbiddenSpawningCoord(BlockPos pos, Level dim, int range, ForbidReason reason)
    {
        Map<BlockPos, ForbiddenEntry> entries = forbidReasons.get(dim.m_46472_());

        if(entries == null)
            forbidReasons.put(dim.m_46472_(), entries = Maps.newHashMap());

        if(entries.containsKey(pos))
            return false;
        entries.put(pos, new ForbiddenEntry(range, reason, pos));

        return true;
    }

    /**
     * Same as above for any region, keyed by region.getPos().
     */
    public static boolean addForbiddenSpawningCoord(Level dim, ForbidRegion region, ForbidReason reason)
    {
        Map<BlockPos, ForbiddenEntry> entries = forbidReasons.get(dim.m_46472_());
        if(entries == null)
            forbidReasons.put(dim.m_46472_(), entries = Maps.newHashMap());
        if(entries.containsKey(region.getPos()))
            return false;

        entries.put(region.getPos(), new ForbiddenEntry(reason, region));

        return true;
    }

    /**
     * Removes by registration key only; a position that merely lies inside a region removes
     * nothing.
     */
    public static boolean removeForbiddenSpawningCoord(BlockPos pos, Level world)
    {
        if(world == null) return false;
        Map<BlockPos, ForbiddenEntry> entries = forbidReasons.get(world.m_46472_());
        if(entries == null) return false;
        return entries.remove(pos) != null;
    }

    /**
     * Drops every region in every dimension.
     */
    public static void clear()
    {
        forbidReasons.clear();
    }

    /**
     * Linear scan returning the first region containing the block. With overlapping regions the
     * winner follows HashMap iteration order, not registration order.
     */
    public static ForbiddenEntry getForbiddenEntry(Level world, int x, int y, int z)
    {
        Map<BlockPos, ForbiddenEntry> entries = forbidReasons.get(world.m_46472_());
        if(entries == null) return null;
        BlockPos here = new BlockPos(x, y, z);
        for(ForbiddenEntry entry : entries.values())
            if(entry.region.isInside(here))
                return entry;

        return null;
    }

    /**
     * Like getForbiddenEntry but collects every containing region; the list is empty for a
     * dimension without regions.
     */
    public static List<ForbiddenEntry> getForbiddenEntries(Level world, BlockPos pos)
    {
        List<ForbiddenEntry> ret = Lists.newArrayList();
        Map<BlockPos, ForbiddenEntry> entries = forbidReasons.get(world.m_46472_());
        if(entries == null) return ret;
        for(ForbiddenEntry entry : entries.values())
            if(entry.region.isInside(pos))
                ret.add(entry);

        return ret;
    }

    public static ForbidReason getNoMobSpawnType(Level world, BlockPos pos)
    {
        return getNoMobSpawnType(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /**
     * NONE when no region contains the block, otherwise the reason of the first match.
     */
    public static ForbidReason getNoMobSpawnType(Level world, int x, int y, int z)
    {
        ForbiddenEntry entry = getForbiddenEntry(world, x, y, z);
        return entry == null ? ForbidReason.NONE : entry.reason;
    }
}
