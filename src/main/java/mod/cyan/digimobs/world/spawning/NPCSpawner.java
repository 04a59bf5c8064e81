/*
 * Spawns Digimon NPC entities near players at structures listed in NPCSpawnDatabase, and keeps
 * per-dimension regions where spawning is forbidden. Each tick picks up to two random players in
 * the level and samples a standable point 16 to 64 blocks away. The point must pass the
 * forbidden-region, height, coin-flip and air checks before nearby chunks are searched for a
 * cached structure start whose padded bounds contain it. A job is then chosen under that
 * structure's per-job limits, a species is chosen by weight, and at most one entity is added. The
 * structure cache and the forbidden-region map are static, so all instances share them.
 */
package mod.cyan.digimobs.world.spawning;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.longs.LongIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.DigimonNPCEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.entities.npc.NPCSpawnData;
import mod.cyan.digimobs.entities.npc.NPCSpawnDatabase;
import mod.cyan.digimobs.entities.npc.VendorMerchandise;
import mod.cyan.digimobs.util.ChunkCoordinate;
import mod.cyan.digimobs.util.Vector3;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.registries.ForgeRegistries;

public class NPCSpawner implements ITickableSpawner {

  /**
   * A region tested for membership, plus an anchor position that addForbiddenSpawningCoord uses as
   * the map key, so two regions with equal anchors in one dimension cannot both be stored.
   */
  public interface ForbidRegion {

    public boolean isInside(BlockPos bPos);

    public BlockPos getPos();
  }

  /**
   * Membership is delegated entirely to ChunkCoordinate.isWithin with the origin and range, so the
   * exact shape follows that helper; the origin doubles as the anchor key.
   */
  public static class CubeRegion implements ForbidRegion {

    public final int range;
    public final BlockPos origin;

    public CubeRegion(int range, BlockPos origin) {
      this.range = range;
      this.origin = origin;
    }

    @Override
    public boolean isInside(BlockPos pos) {
      return ChunkCoordinate.isWithin(pos, this.origin, this.range);
    }

    @Override
    public BlockPos getPos() {
      return origin;
    }
  }

  public static class AABBRegion implements ForbidRegion {

    private final AABB box;
    private final BlockPos mid;

    /**
     * The anchor is built by casting each coordinate of the vector from m_82399_ to int, which
     * truncates toward zero, so -2.5 becomes -2 rather than -3.
     */
    public AABBRegion(AABB box) {
      this.box = box;
      this.mid = new BlockPos((int) box.m_82399_().f_82479_, (int) box.m_82399_().f_82480_,
          (int) box.m_82399_().f_82481_);
    }

    @Override
    public boolean isInside(BlockPos pos) {
      return this.box.m_82393_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    @Override
    public BlockPos getPos() {
      return mid;
    }
  }

  /**
   * Pairs a reason with the region it covers; the three-argument constructor is shorthand for a
   * CubeRegion around p.
   */
  public static class ForbiddenEntry {

    public final ForbidReason reason;
    public final ForbidRegion region;

    public ForbiddenEntry(ForbidReason reason, ForbidRegion region) {
      this.reason = reason;
      this.region = region;
    }

    public ForbiddenEntry(int range, ForbidReason reason, BlockPos p) {
      this(reason, new CubeRegion(range, p));
    }
  }

  /**
   * Equality and hashing use only the parsed name. checkNoSpawnerInArea, however, compares against
   * NONE by reference.
   */
  public static class ForbidReason {

    public static final ForbidReason NONE = new ForbidReason(
        "digimobs:none");
    public static final ForbidReason REPEL = new ForbidReason(
        "digimobs:repel");
    public static final ForbidReason NEST = new ForbidReason(
        "digimobs:nest");
    public final ResourceLocation name;

    public ForbidReason(String name) {
      // ResourceLocation.parse rejects malformed names, so construction fails on them.
      this.name = ResourceLocation.parse(name);
    }

    @Override
    public String toString() {
      return this.name.toString();
    }

    @Override
    public int hashCode() {
      return this.name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (obj instanceof ForbidReason) {
        return ((ForbidReason) obj).name.equals(this.name);
      }
      return false;
    }
  }

  /**
   * Keyed by dimension key, then by each region's anchor position. The static map outlives any one
   * spawner and is emptied only by clear().
   */
  private static final Map<ResourceKey<Level>, Map<BlockPos, ForbiddenEntry>> forbidReasons = new HashMap<>();
  /**
   * Global switch consulted by canSpawnInWorld; when false, tick spawns nothing regardless of
   * difficulty.
   */
  public static boolean doSpawns = true;
  public static double MAX_DENSITY = 1.0;
  public static int MAXNUM = 5;

  /**
   * A null world is allowed, returning true. Difficulty from m_46791_ only blocks spawning when
   * peaceful is true, and doSpawns is checked last.
   */
  public static boolean canSpawnInWorld(Level world, boolean peaceful) {
    if (world == null) {
      return true;
    }
    if (peaceful) {
      if (world.m_46791_() == Difficulty.PEACEFUL) {
        return false;
      }
    }
    if (!doSpawns) {
      return false;
    }

    return true;
  }

  public static boolean canSpawnInWorld(Level world) {
    return canSpawnInWorld(world, true);
  }

  /**
   * Draws min(2, count) random player indices with replacement, so with 5 players two draws are
   * made and the same player can be picked twice. Players whose level key differs from this
   * world's are skipped without a redraw.
   */
  private void spawn(ServerLevel world) {
    List<ServerPlayer> players = world.m_6907_();
    int count = players.size();
    if (count == 0) {
      return;
    }

    int tries = Math.min(2, count);
    for (int i = 0; i < tries; i++) {
      ServerPlayer player = players.get(world.f_46441_.m_188503_(count));
      if (player.m_20193_().m_46472_() == world.m_46472_()) {
        doSpawnForPlayer(player, world, 16, 64);
      }
    }
  }

  public void doSpawnForPlayer(Player p, ServerLevel world, int minimumSpawnRadius,
      int maximumSpawnRadius) {
    Vector3 v = Vector3.getNewVector();
    v.set(p);
    doSpawnForPoint(v, world, minimumSpawnRadius, maximumSpawnRadius);
  }

  /**
   * Radii are validated first, with min not above max and max positive. getRandomPointNear already
   * bounds the point by the maximum radius. The minimum is enforced afterwards, so a point closer
   * than 16 is discarded rather than retried, and that call spawns nothing.
   */
  public void doSpawnForPoint(Vector3 location, ServerLevel world, int minimumSpawnRadius,
      int maximumSpawnRadius) {
    if (location == null || minimumSpawnRadius > maximumSpawnRadius
        || maximumSpawnRadius <= 0) {
      return;
    }
    Vector3 v = getRandomPointNear(world, location, maximumSpawnRadius);
    if (v == null || location.distanceTo(v) < minimumSpawnRadius) {
      return;
    }

    doSpawnForLocation(world, v);
  }

  public int countDigimon(Level world, AABB loc) {
    List<DigimonNPCEntity> list = world.m_45976_(DigimonNPCEntity.class, loc);

    return list.size();
  }

  /**
   * Returns 0 or 1. The checks run cheapest first: forbidden regions, the height bounds, the 50
   * percent roll, then block and fluid checks before the structure search in doSpawnForType.
   */
  public int doSpawnForLocation(ServerLevel world,
      Vector3 loc) {

    int ret = 0;
    int num = 0;
    if (!checkNoSpawnerInArea(world, loc.intX(), loc.intY(), loc.intZ())) {
      return ret;
    }
    // Points at or below y 0, or at or above the limit read from m_6042_(), are rejected.
    if (loc.y <= 0 || loc.y >= world.m_6042_().f_63865_()) {
      return ret;
    }
    long time = System.nanoTime();
    String dbe = getSpawnForLoc(world, loc);
    if (dbe == null) {
      return ret;
    }
    if (loc.isNaN()) {
      return ret;
    }
    if (!isPointValidForSpawn(world, loc, dbe)) {
      return ret;
    }

    double dt = (System.nanoTime() - time) / 10000.0;
    time = System.nanoTime();
    ret += (num = doSpawnForType(world, loc, dbe));
    dt = (System.nanoTime() - time) / 10000.0;
    return ret;
  }

  /**
   * Starts at -1 so the first lookup rebuilds the cache unless NPCSpawnDatabase reports -1 as its
   * version.
   */
  private static volatile int cachedSpawnDbVersion = -1;
  /**
   * Pairs each database structure id with its registry holder; ids with no registry entry are left
   * out.
   */
  private static final List<Pair<ResourceLocation, Holder<Structure>>> cachedSpawnStructures = new ArrayList<>();

  /**
   * Rebuilds only when the database version changes. The version is recorded even when no ids
   * exist, so an empty database is not re-queried on every spawn attempt.
   */
  private static void rebuildStructureCacheIfNeeded(ServerLevel level) {
    int v = NPCSpawnDatabase.getVersion();
    if (v == cachedSpawnDbVersion) {
      return;
    }
    cachedSpawnStructures.clear();
    Registry<Structure> structureRegistry = level.m_9598_()
        .m_175515_(Registries.f_256944_);
    Set<ResourceLocation> ids = NPCSpawnDatabase.getStructureIds();
    if (ids.isEmpty()) {
      cachedSpawnDbVersion = v;
      return;
    }
    for (ResourceLocation id : ids) {
      ResourceKey<Structure> key = ResourceKey.m_135785_(Registries.f_256944_, id);
      structureRegistry.m_203636_(key)
          .ifPresent((holder) -> cachedSpawnStructures.add(Pair.of(id, holder)));
    }
    cachedSpawnDbVersion = v;
  }

  /**
   * Scans a (2r+1) by (2r+1) chunk square, dx outer and dz inner, testing each cached structure at
   * the chunk position from m_151394_ at pos's height. The first start passing m_73603_ wins, so
   * cache order breaks ties within a chunk.
   */
  private static Optional<ResourceLocation> findSpawnStructureAtOrNear(ServerLevel level,
      BlockPos pos, int searchRadiusChunks) {
    rebuildStructureCacheIfNeeded(level);
    if (cachedSpawnStructures.isEmpty()) {
      return Optional.empty();
    }

    StructureManager sm = level.m_215010_();
    ChunkPos center = new ChunkPos(pos);
    for (int dx = -searchRadiusChunks; dx <= searchRadiusChunks; dx++) {
      for (int dz = -searchRadiusChunks; dz <= searchRadiusChunks; dz++) {
        ChunkPos cp = new ChunkPos(center.f_45578_ + dx, center.f_45579_ + dz);
        BlockPos checkPos = cp.m_151394_(pos.m_123342_());
        for (int i = 0; i < cachedSpawnStructures.size(); i++) {
          Pair<ResourceLocation, Holder<Structure>> pair = cachedSpawnStructures.get(i);
          StructureStart start = sm.m_220524_(checkPos, pair.getSecond().m_203334_());
          if (start != null && start.m_73603_()) {
            return Optional.of(pair.getFirst());
          }
        }
      }
    }
    return Optional.empty();
  }

  /**
   * With radius 2 this visits 25 chunks, skipping those m_7131_ returns as null. For each cached
   * structure, the chunk's packed references are decoded into the chunk holding the start.
   */
  private static Optional<Pair<ResourceLocation, StructureStart>> findSpawnStructureStartAtOrNear(
      ServerLevel level, BlockPos pos, int radius) {
    rebuildStructureCacheIfNeeded(level);
    if (cachedSpawnStructures.isEmpty()) {
      return Optional.empty();
    }

    ServerChunkCache chunkSource = level.m_7726_();
    int centerX = pos.m_123341_() >> 4;
    int centerZ = pos.m_123343_() >> 4;
    for (int dz = -radius; dz <= radius; dz++) {
      for (int dx = -radius; dx <= radius; dx++) {
        LevelChunk chunk = chunkSource.m_7131_(centerX + dx, centerZ + dz);
        if (chunk == null) {
          continue;
        }
        for (Pair<ResourceLocation, Holder<Structure>> entry : cachedSpawnStructures) {
          Structure structure = entry.getSecond().m_203334_();
          LongIterator references = chunk.m_213649_(structure).iterator();
          while (references.hasNext()) {
            long packed = references.nextLong();
            LevelChunk origin = chunkSource.m_7131_(ChunkPos.m_45592_(packed),
                ChunkPos.m_45602_(packed));
            if (origin == null) {
              continue;
            }
            StructureStart start = origin.m_213652_(structure);
            if (start != null && start.m_73603_()) {
              BoundingBox bounds = start.m_73601_();
              // Bounds are widened by 16 on x and z only, and y is ignored. For example, a start
              // spanning x 100 to 140 accepts positions with x from 84 to 156.
              if (pos.m_123341_() >= bounds.m_162395_() - 16 && pos.m_123341_() <= bounds
                  .m_162399_() + 16
                  && pos.m_123343_() >= bounds.m_162398_() - 16 && pos.m_123343_() <= bounds
                  .m_162401_() + 16) {
                return Optional.of(Pair.of(entry.getFirst(), start));
              }
            }
          }
        }
      }
    }
    return Optional.empty();
  }

  /**
   * Tallies non-empty jobs of NPCs in the area, skipping entries flagged by m_213877_. For
   * example, two vendors and one guard give {vendor=2, guard=1}.
   */
  private static Map<String, Integer> countJobsInArea(ServerLevel level, AABB area) {
    List<DigimonNPCEntity> list = level.m_45976_(DigimonNPCEntity.class, area);
    HashMap<String, Integer> counts = new HashMap<>(8);
    for (int i = 0; i < list.size(); i++) {
      DigimonNPCEntity e = list.get(i);
      if (e == null || e.m_213877_()) {
        continue;
      }
      String job = e.npcsetup.getJob();
      if (job == null || job.isEmpty()) {
        continue;
      }
      counts.merge(job, 1, Integer::sum);
    }
    return counts;

  }


  /**
   * Runs two passes with identical filtering: the first sums weights, the second walks the same
   * entries with a roll in [0, total). A job is eligible only with a positive limit and fewer
   * existing holders than that limit, and non-positive weights count as 1. With eligible A weight
   * 3 and B weight 1, total is 4, rolls 0 to 2 pick A, and roll 3 picks B. Returns null when every
   * job is full or unlimited.
   */
  private static String chooseJobForStructure(ServerLevel level, NPCSpawnData data,
      Map<String, Integer> existingCounts) {
    if (data.jobLimits.isEmpty()) {
      return null;
    }
    int total = 0;

    for (Map.Entry<String, Integer> e : data.jobLimits.entrySet()) {
      String job = e.getKey();
      int limit = e.getValue() == null ? 0 : e.getValue().intValue();
      if (limit <= 0) {
        continue;
      }
      int have = existingCounts.getOrDefault(job, 0).intValue();
      if (have >= limit) {
        continue;
      }
      int w = data.getJobWeight(job);
      if (w <= 0) {
        w = 1;
      }
      total += w;
    }
    if (total <= 0) {
      return null;
    } else {
      int roll = level.f_46441_.m_188503_(total);

      for (Map.Entry<String, Integer> e : data.jobLimits.entrySet()) {
        String job = e.getKey();
        int limit = e.getValue() == null ? 0 : e.getValue().intValue();
        if (limit <= 0) {
          continue;
        }
        int have = existingCounts.getOrDefault(job, 0).intValue();
        if (have >= limit) {
          continue;
        }
        int w = data.getJobWeight(job);
        if (w <= 0) {
          w = 1;
        }
        if (roll < w) {
          return job;
        }
        roll -= w;
      }
      return null;
    }
  }

  /**
   * The location is ignored; half the time this yields "npc" and otherwise null, which ends the
   * attempt.
   */
  public static String getSpawnForLoc(Level world, Vector3 location) {
    return world.f_46441_.m_188503_(100) < 50 ? "npc" : null;
  }

  /**
   * True if any point of interest of the PoiTypes key f_218060_ lies within radius, whatever its
   * occupancy.
   */
  public static boolean isNearVillage(ServerLevel level, BlockPos pos, int radius) {
    return level.m_8904_()
        .m_27181_((type) -> type.m_203565_(PoiTypes.f_218060_), pos, radius,
            PoiManager.Occupancy.ANY).findAny().isPresent();
  }

  /**
   * Searches a 2-chunk radius and spawns at most one NPC at the first matching structure start;
   * dbe plays no part here.
   */
  private int doSpawnForType(ServerLevel world, Vector3 loc, String dbe) {
    Optional<Pair<ResourceLocation, StructureStart>> found = findSpawnStructureStartAtOrNear(
        world, loc.getPos(), 2);
    if (found.isEmpty()) {
      return 0;
    } else {
      Pair<ResourceLocation, StructureStart> structure = found.get();
      return spawnNPC(loc, world, structure.getFirst(),
          structure.getSecond()) ? 1 : 0;
    }
  }

  /**
   * Each step returns false on failure. The structure needs spawn data with a non-empty digimon
   * list and a job with free capacity. The chosen species needs a field-guide entry with a hitbox
   * object holding width and height, and the digimobs:npc entity type must build a
   * DigimonNPCEntity.
   */
  public static boolean spawnNPC(Vector3 loc, ServerLevel world, ResourceLocation structureId,
      StructureStart start) {
    NPCSpawnData data = NPCSpawnDatabase.getSpawnsForStructure(structureId);
    if (data != null && data.digimon != null && !data.digimon.isEmpty()) {
      // Existing jobs are counted in the box from the structure bounds passed through
      // m_82400_(16.0D), so limits apply to NPCs around the whole structure, not near the spawn
      // point.
      AABB area = AABB.m_82321_(start.m_73601_()).m_82400_(16.0D);
      Map<String, Integer> existing = countJobsInArea(world, area);
      String job = chooseJobForStructure(world, data, existing);
      if (job != null && !job.isEmpty()) {
        ResourceLocation selected = selectRandomDigimon(data.digimon);
        if (selected == null) {
          return false;
        } else {
          // The species is looked up by the path of the chosen id only, so its namespace plays no
          // part in the lookup.
          JsonObject species = FieldGuideDatabase.getData(selected.m_135815_());
          if (species == null || !species.has("hitbox") || !species.get("hitbox").isJsonObject()) {
            return false;
          } else {
            JsonObject hitbox = species.getAsJsonObject("hitbox");
            if (hitbox.has("width") && hitbox.has("height")) {
              EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(
                  ResourceLocation.fromNamespaceAndPath("digimobs", "npc"));
              if (type == null) {
                return false;
              } else {
                Entity created = type.m_20615_(world);
                if (!(created instanceof DigimonNPCEntity)) {
                  return false;
                } else {
                  DigimonNPCEntity entity = (DigimonNPCEntity) created;
                  entity.setup.setDigimon(selected.m_135815_());
                  entity.npcsetup.setJob(job);
                  entity.m_7678_(loc.x, loc.y, loc.z, world.f_46441_.m_188501_() * 360.0F, 0.0F);
                  entity.setup.initDigimon();
                  entity.stats.setLevel(1);
                  entity.stats.setupStats();
                  entity.createPassives();
                  entity.checkForSkins();
                  entity.setup.favoritefood = new Item[]{ItemStack.f_41583_.m_41720_()};
                  entity.setCustomSize(hitbox.get("width").getAsFloat(), hitbox.get("height").getAsFloat());
                  entity.m_21153_(entity.m_21233_());
                  VendorMerchandise.apply(entity, world.f_46441_);
                  // Forge finalize-spawn hooks run as a NATURAL spawn with no spawn group data and
                  // no tag, after all setup so they see a configured entity.
                  ForgeEventFactory.onFinalizeSpawn(entity, world, world.m_6436_(loc.getPos()), MobSpawnType.NATURAL, null, null);
                  // If m_6084_ reports false after the hooks, or m_7967_ refuses the entity,
                  // nothing is added and false is returned.
                  if (!entity.m_6084_()) {
                    return false;
                  } else if (!world.m_7967_(entity)) {
                    return false;
                  } else {
                    // Runs only once the entity has been accepted into the world.
                    entity.npcsetup.updateNPC();
                    return true;
                  }
                }
              }
            } else {
              return false;
            }
          }
        }
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  @Override
  public void tick(ServerLevel world) {
    if (!canSpawnInWorld(world, false)) {
      return;
    }
    try {
      spawn(world);
    } catch (Exception ex) {
      Digimobs.LOGGER.error("NPC spawning failed", ex);
    }
  }

  /**
   * Makes up to 100 attempts and returns null if none succeeds. dx and dz are uniform in [-rad,
   * rad], and offsets whose block centre lies outside the circle are rejected. With the origin at
   * a block centre and rad 64, dx = dz = 46 gives 4232 > 4096 and is skipped. dy in [0, 9] is the
   * vertical spread passed to getRandomHeight.
   */
  public static Vector3 getRandomPointNear(ServerLevel world, Vector3 loc, int rad) {
    if (world == null || loc == null || rad <= 0) {
      return null;
    }
    RandomSource rand = world.m_213780_();
    ServerChunkCache chunkSource = world.m_7726_();
    BlockPos.MutableBlockPos mPos = new BlockPos.MutableBlockPos();
    BlockPos.MutableBlockPos mHead = new BlockPos.MutableBlockPos();
    BlockPos.MutableBlockPos mBelow = new BlockPos.MutableBlockPos();
    for (int attempts = 0; attempts < 100; attempts++) {
      int dx = rand.m_188503_(rad * 2 + 1) - rad;
      int dz = rand.m_188503_(rad * 2 + 1) - rad;
      int dy = rand.m_188503_(10);
      int x = (int) Math.floor(loc.x) + dx;
      int z = (int) Math.floor(loc.z) + dz;
      double ddx = x + 0.5D - loc.x;
      double ddz = z + 0.5D - loc.z;
      if (ddx * ddx + ddz * ddz > rad * rad) {
        continue;
      }
      int cx = x >> 4;
      int cz = z >> 4;
      LevelChunk lchunk = chunkSource.m_7131_(cx, cz);
      if (lchunk == null) {
        continue;
      }
      // getRandomHeight picks its own column inside chunk cx, cz, so the sampled offset only
      // selects which chunk is used.
      BlockPos blockpos = getRandomHeight(world, lchunk, (int) loc.y, dy);
      if (blockpos == null) {
        continue;
      }
      int bcx = blockpos.m_123341_() >> 4;
      int bcz = blockpos.m_123343_() >> 4;
      LevelChunk heightChunk = bcx == cx && bcz == cz ? lchunk : chunkSource.m_7131_(bcx, bcz);
      if (heightChunk == null) {
        continue;
      }
      // Skip positions on chunk borders
      int localBX = blockpos.m_123341_() & 15;
      // Excluding local coordinates 0 and 15 on both axes leaves 196 of a chunk's 256 columns
      // usable.
      int localBZ = blockpos.m_123343_() & 15;
      if (localBX == 0 || localBX == 15 || localBZ == 0 || localBZ == 15) {
        continue;
      }
      int j = blockpos.m_123341_();
      int k = blockpos.m_123342_();
      int l = blockpos.m_123343_();
      BlockState stateAt = heightChunk.m_8055_(blockpos);
      if (stateAt.m_60796_(world, blockpos)) {
        continue;
      }
      // The surface is lifted by the top of the collision shape. A full block at k = 64 gives
      // finalY 65.0, so the feet check moves to the block above it. An empty shape leaves finalY
      // at k.
      double finalY = k;
      VoxelShape shape = stateAt.m_60812_(world, blockpos);
      if (!shape.m_83281_()) {
        finalY += shape.m_83297_(Direction.Axis.Y);
      }
      mPos.m_122178_(j, (int) Math.floor(finalY), l);
      mHead.m_122178_(mPos.m_123341_(), mPos.m_123342_() + 1, mPos.m_123343_());
      int localFX = mPos.m_123341_() & 15;
      int localFZ = mPos.m_123343_() & 15;
      if (localFX == 0 || localFX == 15 || localFZ == 0 || localFZ == 15) {
        continue;
      }
      int fcx = mPos.m_123341_() >> 4;
      int fcz = mPos.m_123343_() >> 4;
      LevelChunk fChunk =
          fcx == (j >> 4) && fcz == (l >> 4) ? heightChunk : chunkSource.m_7131_(fcx, fcz);
      if (fChunk == null) {
        continue;
      }
      BlockState feetState = fChunk.m_8055_(mPos);
      BlockState headState = fChunk.m_8055_(mHead);
      // Fluid points follow their own rule: feet and head collision shapes must be empty, and the
      // head must also be in the fluid or pass m_60795_. Failing that, the attempt ends without
      // trying the dry rule.
      boolean feetWater = fChunk.m_6425_(mPos).m_205070_(FluidTags.f_13131_);
      if (feetWater) {
        boolean headWater = fChunk.m_6425_(mHead).m_205070_(FluidTags.f_13131_);
        if (feetState.m_60812_(world, mPos).m_83281_()
            && headState.m_60812_(world, mHead).m_83281_()
            && (headWater || headState.m_60795_())) {
          return Vector3.getNewVector().set(j + 0.5D, finalY, l + 0.5D);
        }
        continue;
      }
      // On dry ground both feet and head must pass m_60795_, the block below must pass m_60783_ on
      // its upper face, and leaves must not be touching.
      if (!feetState.m_60795_() || !headState.m_60795_()) {
        continue;
      }
      mBelow.m_122178_(mPos.m_123341_(), mPos.m_123342_() - 1, mPos.m_123343_());
      BlockState belowState = fChunk.m_8055_(mBelow);
      if (belowState.m_60783_(world, mBelow, Direction.UP) && !isInOrOnLeaves(world, chunkSource,
          mPos)) {
        // x and z are returned as block centres, while y keeps finalY and may be fractional.
        return Vector3.getNewVector().set(j + 0.5D, finalY, l + 0.5D);
      }
    }
    return null;
  }

  /**
   * Only entities in a ServerLevel are handled; otherwise null is returned.
   */
  public static Vector3 getRandomPointNear(Entity e, int rad) {
    if (e == null || !(e.m_9236_() instanceof ServerLevel world)) {
      return null;
    }
    return getRandomPointNear(world, Vector3.getNewVector().set(e), rad);
  }

  /**
   * True if the block at pos, below it, or above it carries the block tag f_13035_. A missing
   * chunk also counts as true, which makes getRandomPointNear reject the point.
   */
  private static boolean isInOrOnLeaves(ServerLevel level, ServerChunkCache chunkSource,
      BlockPos pos) {
    int cx = pos.m_123341_() >> 4;
    int cz = pos.m_123343_() >> 4;
    LevelChunk chunk = chunkSource.m_7131_(cx, cz);
    if (chunk == null) {
      return true;
    }

    BlockPos below = pos.m_7495_();
    BlockPos above = pos.m_7494_();
    LevelChunk cBelow = (below.m_123341_() >> 4) == cx && (below.m_123343_() >> 4) == cz
        ? chunk
        : chunkSource.m_7131_(below.m_123341_() >> 4, below.m_123343_() >> 4);
    LevelChunk cAbove = (above.m_123341_() >> 4) == cx && (above.m_123343_() >> 4) == cz
        ? chunk
        : chunkSource.m_7131_(above.m_123341_() >> 4, above.m_123343_() >> 4);
    if (cBelow == null || cAbove == null) {
      return true;
    }

    return cBelow.m_8055_(below).m_204336_(BlockTags.f_13035_)
        || chunk.m_8055_(pos).m_204336_(BlockTags.f_13035_)
        || cAbove.m_8055_(above).m_204336_(BlockTags.f_13035_);

  }

  /**
   * Picks a random column in the chunk and reads its MOTION_BLOCKING_NO_LEAVES surface height.
   */
  private static BlockPos getRandomHeight(Level worldIn, LevelChunk chunk, int yCenter, int dy) {
    RandomSource rand = worldIn.f_46441_;
    int lx = rand.m_188503_(16);
    int lz = rand.m_188503_(16);
    ChunkPos cp = chunk.m_7697_();
    int x = (cp.m_45604_()) + lx;
    int z = (cp.m_45605_()) + lz;
    int surface = chunk.m_5885_((Heightmap.Types.MOTION_BLOCKING_NO_LEAVES), lx, lz);
    int minBuild = worldIn.m_141937_();
    int y;
    // The one-in-four roll is made before the surface test, so it draws randomness either way. The
    // underground branch spans [minBuild+5, surface-5]; with minBuild -64 and surface 70 that is
    // [-59, 65]. The guard surface > minBuild + 20 keeps the span at least 12, so the bound passed
    // to m_188503_ stays positive.
    if (rand.m_188503_(4) == 0 && surface > minBuild + 20) {
      int minY = minBuild + 5;
      int maxY = surface - 5;
      int span = maxY - minY + 1;
      y = minY + rand.m_188503_(span);
    } else {
      // Otherwise y lies within d of yCenter, clamped to [minBuild+1, surface+1]. With yCenter 70,
      // dy 9 and surface 65, a draw from 61 to 79 is clamped so it never exceeds 66.
      int d = Math.max(0, dy);
      y = yCenter - d + rand.m_188503_(2 * d + 1);
      int maxY = surface + 1;
      int minY = minBuild + 1;
      if (y > maxY) {
        y = maxY;
      } else if (y < minY) {
        y = minY;
      }

    }
    return new BlockPos(x, y, z);
  }

  /**
   * Repeats the forbidden-region check, then requires free space at feet and head; the result
   * depends only on the location.
   */
  public static boolean isPointValidForSpawn(Level world, Vector3 loc, String dbe) {
    int i = loc.intX();
    int j = loc.intY();
    int k = loc.intZ();
    if (!checkNoSpawnerInArea(world, i, j, k)) {
      return false;
    }
    boolean validLocation = canDigimonSpawnHere(loc, world, dbe);
    if (!validLocation) {
      return false;
    }

    return true;
  }

  /**
   * Both the feet block and the one above must pass m_76178_ on their fluid state and m_60795_ on
   * their block state; entry is not consulted.
   */
  public static boolean canDigimonSpawnHere(Vector3 location, Level world, String entry) {
    if (world == null || location == null) {
      return false;
    }
    BlockPos feet = location.getPos();
    BlockPos head = feet.m_7494_();
    return world.m_6425_(feet).m_76178_() && world.m_6425_(head).m_76178_()
        && world.m_8055_(feet).m_60795_() && world.m_8055_(head).m_60795_();

  }

  /**
   * A separate java.util.Random, so species selection does not draw from the level's random
   * source.
   */
  private static final Random random = new Random();

  /**
   * Cumulative weighted pick. With weights 5, 3 and 2 the total is 10: rolls 0 to 4 pick the
   * first, 5 to 7 the second, 8 to 9 the third. An empty list or a non-positive total yields null.
   */
  public static ResourceLocation selectRandomDigimon(List<NPCSpawnData.DigimonSpawnEntry> entries) {
    int totalWeight = entries.stream().mapToInt(e -> e.weight).sum();
    if (totalWeight <= 0)
      return null;
    int roll = random.nextInt(totalWeight);
    int cumulative = 0;
    for (var entry : entries) {
      cumulative += entry.weight;
      if (roll < cumulative)
        return entry.id;
    }
    return null;
  }

  /**
   * Manhattan distance, not Euclidean: from (0,0,0) to (1,2,3) it is 1+2+3 = 6.
   */
  public static double distance(BlockPos c, double x, double y, double z) {
    double dx = Math.abs(c.m_123341_() - x);
    double dy = Math.abs(c.m_123342_() - y);
    double dz = Math.abs(c.m_123343_() - z);
    return dx + dy + dz;
  }

  public static boolean checkNoSpawnerInArea(Level world, int x, int y, int z) {
    ForbidReason noreason = getNoMobSpawnType(world, x, y, z);
    // Compares by reference, so only the NONE constant itself means spawning is allowed. An entry
    // whose reason merely equals NONE by name still counts as forbidden.
    return noreason == ForbidReason.NONE;
  }

  /**
   * Creates the dimension's map on first use. If an entry is already anchored at pos, it is kept
   * and false is returned.
   */
  public static boolean addForbiddenSpawningCoord(BlockPos pos, Level dim, int range,
      ForbidReason reason) {
    Map<BlockPos, ForbiddenEntry> entries = forbidReasons.get(dim.m_46472_());

    if (entries == null) {
      forbidReasons.put(dim.m_46472_(), entries = Maps.newHashMap());
    }
    if (entries.containsKey(pos)) {
      return false;
    }

    entries.put(pos, new ForbiddenEntry(range, reason, pos));
    return true;
  }

  /**
   * Keyed by region.getPos(), so two AABB regions whose truncated centres coincide collide, and
   * the second is refused.
   */
  public static boolean addForbiddenSpawningCoord(Level dim, ForbidRegion region,
      ForbidReason reason) {
    Map<BlockPos, ForbiddenEntry> entries = forbidReasons.get(dim.m_46472_());

    if (entries == null) {
      forbidReasons.put(dim.m_46472_(), entries = Maps.newHashMap());
    }

    if (entries.containsKey(region.getPos())) {
      return false;
    }

    entries.put(region.getPos(), new ForbiddenEntry(reason, region));
    return true;
  }

  /**
   * Removal is by anchor position only; an AABBRegion must be removed by its truncated centre, not
   * by an arbitrary point inside it.
   */
  public static boolean removeForbiddenSpawningCoord(BlockPos pos, Level world) {
    if (world == null) {
      return false;
    }
    Map<BlockPos, ForbiddenEntry> entries = forbidReasons.get(world.m_46472_());
    if (entries == null) {
      return false;
    }
    return entries.remove(pos) != null;
  }

  /**
   * Drops the forbidden regions of every dimension at once.
   */
  public static void clear() {
    forbidReasons.clear();
  }

  /**
   * A linear scan over the dimension's entries. With overlapping regions, which entry is returned
   * depends on HashMap iteration order, not insertion order.
   */
  public static ForbiddenEntry getForbiddenEntry(Level world, int x, int y, int z) {
    Map<BlockPos, ForbiddenEntry> entries = forbidReasons.get(world.m_46472_());
    if (entries == null) {
      return null;
    }
    BlockPos here = new BlockPos(x, y, z);
    for (ForbiddenEntry entry : entries.values()) {
      if (entry.region.isInside(here)) {
        return entry;
      }
    }

    return null;
  }

  /**
   * Returns every region covering pos; the list is empty, never null, when the dimension has no
   * entries.
   */
  public static List<ForbiddenEntry> getForbiddenEntries(Level world, BlockPos pos) {
    List<ForbiddenEntry> ret = Lists.newArrayList();
    Map<BlockPos, ForbiddenEntry> entries = forbidReasons.get(world.m_46472_());
    if (entries == null) {
      return ret;
    }
    for (ForbiddenEntry entry : entries.values()) {
      if (entry.region.isInside(pos)) {
        ret.add(entry);
      }
    }

    return ret;
  }

  public static ForbidReason getNoMobSpawnType(Level world, BlockPos pos) {
    return getNoMobSpawnType(world, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
  }

  /**
   * Yields NONE when no region covers the position.
   */
  public static ForbidReason getNoMobSpawnType(Level world, int x, int y, int z) {
    ForbiddenEntry entry = getForbiddenEntry(world, x, y, z);
    return entry == null ? ForbidReason.NONE : entry.reason;
  }
}
