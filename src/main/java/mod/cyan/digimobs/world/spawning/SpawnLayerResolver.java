/*
 * Decides whether a block position fits a named habitat layer for a species, and searches near a
 * seed position for a point that does. Rules come from the species' field guide JSON (can_fly,
 * can_swim, flight heights) and from a per-biome spawn entry whose optional "layer" key lists
 * layer names. matchesLayer checks a position through a SpawnContext, which computes each world
 * probe once and caches it. resolveSpawnPoint and resolveExplicitLayer pick a candidate generator
 * per layer, sample nearby columns in loaded chunks, re-check each candidate with matchesLayer,
 * and return a block-centred Vector3. Unloaded chunks give a null chunk or an Integer.MIN_VALUE
 * height, and the checks that see them fail.
 */
package mod.cyan.digimobs.world.spawning;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.entities.setup.FieldGuide;
import mod.cyan.digimobs.util.Vector3;

import net.minecraft.core.BlockPos;
import net.minecraft.core.BlockPos.MutableBlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap.Types;

public final class SpawnLayerResolver {
    private static final int EDGE_MARGIN = 3;
    private static final int MAX_POINT_ATTEMPTS = 32;
    private static final int UNDERGROUND_PROBES = 12;
    private static final int LAYER_RESOLVE_ATTEMPTS = 16;
    private static final int LAYER_SEARCH_RADIUS = 4;
    private static final int LAVA_SHORE_SEARCH_RADIUS = 12;
    private static final int LAVA_SHORE_SEARCH_ATTEMPTS = 64;
    private static final int CLIFF_SEARCH_RADIUS = 12;
    private static final int CLIFF_SEARCH_ATTEMPTS = 48;
    private static final int CAVE_SEARCH_RADIUS = 8;
    private static final int CAVE_COLUMN_ATTEMPTS = 8;
    private static final int WATER_SEARCH_RADIUS = 12;
    private static final int WATER_SEARCH_ATTEMPTS = 48;

    /**
     * Private constructor so the class is never instantiated; callers use its static methods and
     * the nested types.
     */
    private SpawnLayerResolver() {
    }

    /** Lazily evaluated and cached habitat checks for a single block position. */
    public static final class SpawnContext {
        private final Level world;
        private final BlockPos pos;
        /**
         * Each Boolean or Integer cache here is null until its accessor first runs and then keeps
         * that result, so one context does not see block changes made after a probe was evaluated.
         */
        private Boolean landStanding;
        private Boolean surfaceStanding;
        private Boolean undergroundStanding;
        private Boolean caveCeiling;
        private Boolean canopy;
        private Boolean forestFloor;
        private Boolean cliff;
        private Boolean waterSpace;
        private Boolean waterSurface;
        private Boolean seafloor;
        private Boolean snowSurface;
        private Boolean iceSurface;
        private Boolean lavaShore;
        private Integer worldSurface;
        private Integer oceanFloor;

        /**
         * Built only through context(); the world and position stay fixed for the context's life.
         */
        private SpawnContext(Level world, BlockPos pos) {
            this.world = world;
            this.pos = pos.m_7949_();
        }

        /**
         * Base test reused by the surface, underground, forest floor, cliff, snow, ice and lava
         * shore checks, so it is computed at most once per context.
         */
        private boolean landStanding() {
            if (this.landStanding == null) {
                this.landStanding = SpawnLayerResolver.isLandStanding(this.world, this.pos);
            }

            return this.landStanding;
        }

        private boolean surfaceStanding() {
            if (this.surfaceStanding == null) {
                // Surface and underground standing split landStanding by isUnderground, so a
                // standable position is exactly one of the two when the column's height is loaded.
                this.surfaceStanding = this.landStanding() && !SpawnLayerResolver.isUnderground(this.world, this.pos);
            }

            return this.surfaceStanding;
        }

        private boolean undergroundStanding() {
            if (this.undergroundStanding == null) {
                // If the column's chunk is not loaded, isUnderground is false, so this is false
                // even when the position is standable.
                this.undergroundStanding = this.landStanding() && SpawnLayerResolver.isUnderground(this.world, this.pos);
            }

            return this.undergroundStanding;
        }

        private boolean caveCeiling() {
            if (this.caveCeiling == null) {
                this.caveCeiling = SpawnLayerResolver.isCaveCeiling(this.world, this.pos);
            }

            return this.caveCeiling;
        }

        private boolean canopy() {
            if (this.canopy == null) {
                this.canopy = SpawnLayerResolver.isCanopy(this.world, this.pos);
            }

            return this.canopy;
        }

        private boolean forestFloor() {
            if (this.forestFloor == null) {
                // The && order runs the leaf scan, up to 175 block reads, only after the cheaper
                // surface and m_45527_ tests pass.
                this.forestFloor = this.surfaceStanding() && !this.world.m_45527_(this.pos) && SpawnLayerResolver.hasLeafCanopy(this.world, this.pos);
            }

            return this.forestFloor;
        }

        private boolean cliff() {
            if (this.cliff == null) {
                // Reuses surfaceStanding before the eight-column hasCliffDrop scan, so cliff
                // positions are always surface positions.
                this.cliff = this.surfaceStanding() && SpawnLayerResolver.hasCliffDrop(this.world, this.pos);
            }

            return this.cliff;
        }

        private boolean waterSpace() {
            if (this.waterSpace == null) {
                this.waterSpace = SpawnLayerResolver.isWaterSpace(this.world, this.pos);
            }

            return this.waterSpace;
        }

        private boolean waterSurface() {
            if (this.waterSurface == null) {
                this.waterSurface = SpawnLayerResolver.isWaterSurface(this.world, this.pos);
            }

            return this.waterSurface;
        }

        private boolean seafloor() {
            if (this.seafloor == null) {
                this.seafloor = SpawnLayerResolver.isSeafloor(this.world, this.pos);
            }

            return this.seafloor;
        }

        private boolean snowSurface() {
            if (this.snowSurface == null) {
                // Tests the block beneath the feet position, so the species stands on one of the
                // two isSnow blocks.
                this.snowSurface = this.surfaceStanding() && SpawnLayerResolver.isSnow(this.world.m_8055_(this.pos.m_7495_()));
            }

            return this.snowSurface;
        }

        private boolean iceSurface() {
            if (this.iceSurface == null) {
                this.iceSurface = this.surfaceStanding() && SpawnLayerResolver.isIce(this.world.m_8055_(this.pos.m_7495_()));
            }

            return this.iceSurface;
        }

        private boolean lavaShore() {
            if (this.lavaShore == null) {
                // Lava shore needs surface standing plus a tagged fluid within the 5 by 5 by 3 box
                // that hasNearbyLava scans.
                this.lavaShore = this.surfaceStanding() && SpawnLayerResolver.hasNearbyLava(this.world, this.pos);
            }

            return this.lavaShore;
        }

        private int worldSurface() {
            if (this.worldSurface == null) {
                // Integer.MIN_VALUE here means the server chunk was not loaded; waterDepth and
                // submersionDepth turn that into 0.
                this.worldSurface = SpawnLayerResolver.loadedHeight(this.world, this.pos.m_123341_(), this.pos.m_123343_(), Types.WORLD_SURFACE);
            }

            return this.worldSurface;
        }

        private int oceanFloor() {
            if (this.oceanFloor == null) {
                this.oceanFloor = SpawnLayerResolver.loadedHeight(this.world, this.pos.m_123341_(), this.pos.m_123343_(), Types.OCEAN_FLOOR);
            }

            return this.oceanFloor;
        }

        /**
         * Full column depth from the ocean floor to the world surface, 0 outside water space.
         * Example: WORLD_SURFACE 63 and OCEAN_FLOOR 50 give 13, the same value waterLayerCandidate
         * calls totalDepth.
         */
        private int waterDepth() {
            if (!this.waterSpace()) {
                return 0;
            } else {
                int surface = this.worldSurface();
                int floor = this.oceanFloor();
                return surface != Integer.MIN_VALUE && floor != Integer.MIN_VALUE ? Math.max(0, surface - floor) : 0;
            }
        }

        /**
         * Distance below the top block of the column. Example: WORLD_SURFACE 63 makes the top
         * block 62, so a position at y 59 has submersion 3; positions at or above 62 give 0.
         */
        private int submersionDepth() {
            if (!this.waterSpace()) {
                return 0;
            } else {
                int surface = this.worldSurface();
                if (surface == Integer.MIN_VALUE) {
                    return 0;
                } else {
                    return Math.max(0, surface - 1 - this.pos.m_123342_());
                }
            }
        }
    }

    /**
     * Makes a fresh context each call; caches are never shared between calls, even for the same
     * position.
     */
    public static SpawnContext context(Level world, BlockPos pos) {
        return new SpawnContext(world, pos);
    }

    /**
     * Returns null when any argument is null or no layer yields a position. Entries without a
     * "layer" key only test the seed itself; entries with layers search nearby through
     * resolveExplicitLayer.
     */
    public static ResolvedSpawn resolveSpawnPoint(ServerLevel world, Vector3 seed, String species, JsonObject speciesData, JsonObject biomeEntry) {
        if (world != null && seed != null && species != null && speciesData != null && biomeEntry != null) {
            if (!biomeEntry.has("layer")) {
                // The legacy path does no search: the seed either matches through getMatchingLayer
                // or the spawn fails.
                SpawnLayerResolver.SpawnContext context = context(world, seed.getPos());
                String layer = getMatchingLayer(context, species, speciesData, biomeEntry);
                // The returned vector is a new one set from the seed, so later changes to it do
                // not touch the caller's seed.
                return layer == null ? null : new ResolvedSpawn(Vector3.getNewVector().set(seed), layer);
            } else {
                // Uses the normalized, non-blank names; an entry whose "layer" holds only blanks
                // or non-strings yields an empty list and no spawn.
                List<String> layers = getConfiguredLayers(biomeEntry);
                if (layers.isEmpty()) {
                    return null;
                } else {
                    // Start at a random configured layer so multi-layer entries spread out.
                    int start = layers.size() == 1 ? 0 : world.f_46441_.m_188503_(layers.size());

                    // Tries each layer once, wrapping around. Example: three layers and start 2
                    // give the order 2, 0, 1; the first layer that resolves wins.
                    for(int i = 0; i < layers.size(); ++i) {
                        String layer = layers.get((start + i) % layers.size());
                        SpawnLayerResolver.ResolvedSpawn resolved = resolveExplicitLayer(world, seed, species, speciesData, biomeEntry, layer);
                        if (resolved != null) {
                            return resolved;
                        }
                    }

                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Normalizes each string layer and drops blank results and non-primitive array elements;
     * duplicates are kept, and a missing key gives an empty list.
     */
    private static List<String> getConfiguredLayers(JsonObject biomeEntry) {
        List<String> layers = new ArrayList<>();
        if (biomeEntry != null && biomeEntry.has("layer")) {
            JsonElement layerElement = biomeEntry.get("layer");
            if (layerElement.isJsonArray()) {
                Iterator<JsonElement> iterator = layerElement.getAsJsonArray().iterator();

                while(iterator.hasNext()) {
                    JsonElement element = iterator.next();
                    if (element.isJsonPrimitive()) {
                        String layer = normalizeLayer(element.getAsString());
                        if (!layer.isBlank()) {
                            layers.add(layer);
                        }
                    }
                }
            } else if (layerElement.isJsonPrimitive()) {
                String layer = normalizeLayer(layerElement.getAsString());
                if (!layer.isBlank()) {
                    layers.add(layer);
                }
            }

            return layers;
        } else {
            return layers;
        }
    }

    /**
     * Tests the seed itself first, then hands off to a layer-specific search; every successful
     * result is the chosen block centred horizontally, with the layer name attached.
     */
    private static SpawnLayerResolver.ResolvedSpawn resolveExplicitLayer(ServerLevel world, Vector3 seed, String species, JsonObject speciesData, JsonObject biomeEntry, String layer) {
        SpawnLayerResolver.SpawnContext originalContext = context(world, seed.getPos());
        // A seed that already fits is returned unchanged, without moving it to a block centre.
        if (matchesLayer(originalContext, species, speciesData, biomeEntry, layer)) {
            return new SpawnLayerResolver.ResolvedSpawn(Vector3.getNewVector().set(seed), layer);
        } else if (isWaterLayer(layer)) {
            BlockPos candidate = waterHabitatCandidate(world, seed.getPos(), species, layer, speciesData, biomeEntry);
            // Example: candidate block (10, 64, -3) becomes the vector (10.5, 64, -2.5).
            return candidate == null ? null : new SpawnLayerResolver.ResolvedSpawn(Vector3.getNewVector().set(candidate.m_123341_() + 0.5D, candidate.m_123342_(), candidate.m_123343_() + 0.5D), layer);
        } else if ("lava_shore".equals(layer)) {
            // The shore search only finds standable land beside tagged fluid in the seed biome;
            // matchesLayer then also requires surface standing and hasNearbyLava at that spot.
            BlockPos candidate = lavaShoreCandidate(world, seed.getPos());
            if (candidate == null) {
                return null;
            } else {
                SpawnLayerResolver.SpawnContext candidateContext = context(world, candidate);
                return !matchesLayer(candidateContext, species, speciesData, biomeEntry, layer) ? null : new SpawnLayerResolver.ResolvedSpawn(Vector3.getNewVector().set(candidate.m_123341_() + 0.5D, candidate.m_123342_(), candidate.m_123343_() + 0.5D), layer);
            }
        } else if ("cliff".equals(layer)) {
            // Returned without a matchesLayer call; the search already requires isLandStanding
            // from surfaceCandidate and a passing hasCliffDrop.
            BlockPos candidate = cliffCandidate(world, seed.getPos());
            return candidate == null ? null : new SpawnLayerResolver.ResolvedSpawn(Vector3.getNewVector().set(candidate.m_123341_() + 0.5D, candidate.m_123342_(), candidate.m_123343_() + 0.5D), layer);
        } else if ("cave_ceiling".equals(layer)) {
            // matchesLayer adds the can_fly requirement here, so a species without it never
            // resolves a cave ceiling even when one exists.
            BlockPos candidate = caveCeilingNearSeed(world, seed.getPos());
            return candidate == null || !matchesLayer(context(world, candidate), species, speciesData, biomeEntry, layer) ? null : new SpawnLayerResolver.ResolvedSpawn(Vector3.getNewVector().set(candidate.m_123341_() + 0.5D, candidate.m_123342_(), candidate.m_123343_() + 0.5D), layer);
        } else {
            RandomSource random = world.m_213780_();
            int baseX = seed.intX();
            int baseZ = seed.intZ();

            // Up to 16 columns; attempt 0 is the seed column, later ones add m_188503_(9) - 4 to
            // each coordinate.
            for(int attempt = 0; attempt < 16; ++attempt) {
                int x = attempt == 0 ? baseX : baseX + random.m_188503_(9) - 4;
                int z = attempt == 0 ? baseZ : baseZ + random.m_188503_(9) - 4;
                // Floor division by 16 picks the chunk and & 15 the local column. Example: x = -5
                // gives chunk -1 and local x 11, which passes the margin test.
                LevelChunk chunk = world.m_7726_().m_7131_(x >> 4, z >> 4);
                if (chunk != null) {
                    int localX = x & 15;
                    int localZ = z & 15;
                    // Keep away from chunk edges so neighbour lookups stay inside loaded terrain.
                    if (localX >= 3 && localX <= 12 && localZ >= 3 && localZ <= 12) {
                        BlockPos candidate;
                        // forest_floor, snow_surface and ice_surface share the plain surface
                        // generator and rely on matchesLayer to reject columns without leaves,
                        // snow or ice.
                        switch(layer) {
                        case "surface":
                        case "forest_floor":
                        case "snow_surface":
                        case "ice_surface":
                            candidate = surfaceCandidate(world, chunk, x, z);
                            break;
                        case "underground":
                            candidate = undergroundCandidate(world, chunk, x, z, random);
                            break;
                        case "air":
                            candidate = airCandidateForSpecies(world, chunk, x, z, random, speciesData, biomeEntry);
                            break;
                        case "canopy":
                            candidate = canopyCandidate(world, chunk, x, z);
                            break;
                        case "all":
                            // "all" follows the watermobs list: listed species sample the water
                            // column, the rest sample the surface.
                            candidate = isLegacyWaterMob(species) ? waterColumnCandidate(world, chunk, x, z, random) : surfaceCandidate(world, chunk, x, z);
                            break;
                        // Layers with no generator here yield null for every attempt, so the
                        // method ends with null.
                        default:
                            candidate = null;
                        }

                        if (candidate != null) {
                            SpawnLayerResolver.SpawnContext candidateContext = context(world, candidate);
                            // The generator only proves a basic shape, so the full layer rules,
                            // including can_fly for air and canopy, are applied here.
                            if (matchesLayer(candidateContext, species, speciesData, biomeEntry, layer)) {
                                return new SpawnLayerResolver.ResolvedSpawn(Vector3.getNewVector().set(candidate.m_123341_() + 0.5D, candidate.m_123342_(), candidate.m_123343_() + 0.5D), layer);
                            }
                        }
                    }
                }
            }

            return null;
        }
    }

    /**
     * Exact, case-sensitive comparison, so callers pass names already run through normalizeLayer.
     */
    private static boolean isWaterLayer(String layer) {
        return "water_surface".equals(layer) || "shallow_water".equals(layer) || "deep_water".equals(layer) || "seafloor".equals(layer);
    }

    /**
     * Samples up to 48 columns, the first being the seed column, and skips any column whose top
     * block is outside the f_13131_ fluid tag. Unlike the land search it has no chunk-edge margin
     * and no biome check.
     */
    private static BlockPos waterHabitatCandidate(ServerLevel world, BlockPos seed, String species, String layer, JsonObject speciesData, JsonObject biomeEntry) {
        RandomSource random = world.m_213780_();

        for(int attempt = 0; attempt < 48; ++attempt) {
            int x = attempt == 0 ? seed.m_123341_() : seed.m_123341_() + random.m_188503_(25) - 12;
            int z = attempt == 0 ? seed.m_123343_() : seed.m_123343_() + random.m_188503_(25) - 12;
            LevelChunk chunk = world.m_7726_().m_7131_(x >> 4, z >> 4);
            if (chunk != null) {
                int lx = x & 15;
                int lz = z & 15;
                // One below the WORLD_SURFACE heightmap value, the block then tested for fluid.
                int surfaceY = chunk.m_5885_(Types.WORLD_SURFACE, lx, lz) - 1;
                if (surfaceY > world.m_141937_()) {
                    BlockPos surfacePos = new BlockPos(x, surfaceY, z);
                    // Columns topped by anything else are skipped before any layer-specific work.
                    if (world.m_6425_(surfacePos).m_205070_(FluidTags.f_13131_)) {
                        BlockPos candidate;
                        switch(layer) {
                        case "water_surface":
                            candidate = waterSurfaceCandidate(world, chunk, x, z);
                            break;
                        case "shallow_water":
                        case "deep_water":
                            candidate = waterLayerCandidate(world, chunk, x, z, random, layer, biomeEntry);
                            break;
                        case "seafloor":
                            candidate = seafloorCandidate(world, chunk, x, z);
                            break;
                        default:
                            candidate = null;
                        }

                        // matchesLayer enforces can_swim or the watermobs list, so a found shape
                        // still fails for species that cannot swim.
                        if (candidate != null) {
                            SpawnLayerResolver.SpawnContext candidateContext = context(world, candidate);
                            if (matchesLayer(candidateContext, species, speciesData, biomeEntry, layer)) {
                                return candidate;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Picks a height band above the MOTION_BLOCKING terrain. The biome entry's min_height and
     * max_height win over the species' flight values, which default to 3.0 and 16.0.
     */
    private static BlockPos airCandidateForSpecies(ServerLevel world, LevelChunk chunk, int x, int z, RandomSource random, JsonObject speciesData, JsonObject biomeEntry) {
        int terrain = chunk.m_5885_(Types.MOTION_BLOCKING, x & 15, z & 15);
        double minHeight = readDouble(biomeEntry, "min_height", readFlightDouble(speciesData, "min_height", 3.0D));
        double maxHeight = readDouble(biomeEntry, "max_height", readFlightDouble(speciesData, "max_height", 16.0D));
        // A reversed pair from the config is swapped rather than rejected, matching isAirSpace.
        if (maxHeight < minHeight) {
            double swap = minHeight;
            minHeight = maxHeight;
            maxHeight = swap;
        }

        // Example: terrain 70 with defaults gives minY 73 and maxY 86, both then clamped to the
        // world's m_141937_ and m_151558_ bounds; if clamping crosses them, null is returned.
        int minY = Math.max(world.m_141937_() + 1, terrain + (int)Math.ceil(minHeight));
        int maxY = Math.min(world.m_151558_() - 2, terrain + (int)Math.floor(maxHeight));
        if (maxY < minY) {
            return null;
        } else {
            int y = minY + random.m_188503_(maxY - minY + 1);
            BlockPos pos = new BlockPos(x, y, z);
            // Needs the two-block clear space and m_45527_ true, the same tests isAirSpace makes
            // first.
            if (!isClearAir(world, pos)) {
                return null;
            } else {
                return !world.m_45527_(pos) ? null : pos;
            }
        }
    }

    /**
     * Places a candidate inside the column by depth rules that mirror the shallow_water and
     * deep_water branches of matchesLayer, using the same keys, defaults and clamps.
     */
    private static BlockPos waterLayerCandidate(ServerLevel world, LevelChunk chunk, int x, int z, RandomSource random, String layer, JsonObject biomeEntry) {
        int floor = chunk.m_5885_(Types.OCEAN_FLOOR, x & 15, z & 15);
        int surface = chunk.m_5885_(Types.WORLD_SURFACE, x & 15, z & 15) - 1;
        if (surface < floor) {
            return null;
        } else {
            // Example: floor 50 and top block 62 give totalDepth 13, equal to
            // SpawnContext.waterDepth for that column.
            int totalDepth = surface - floor + 1;
            int y;
            if ("shallow_water".equals(layer)) {
                // Columns shallower than 2 cannot hold a shallow position, matching the waterDepth
                // >= 2 test in matchesLayer.
                if (totalDepth < 2) {
                    return null;
                } else {
                    int maxSubmersion = Math.max(1, readInt(biomeEntry, "max_submersion", 4));
                    // Capping at totalDepth - 1 keeps the chosen y above the floor. Example: floor
                    // 60, top block 62, default max_submersion 4 give deepest 2.
                    int deepest = Math.min(maxSubmersion, totalDepth - 1);
                    if (deepest < 1) {
                        return null;
                    } else {
                        int submersion = 1 + random.m_188503_(deepest);
                        y = surface - submersion;
                    }
                }
            } else {
                // min_depth is clamped to at least 3 and min_submersion to at least 2, so config
                // values below those are raised rather than rejected.
                int minDepth = Math.max(3, readInt(biomeEntry, "min_depth", 7));
                int minSubmersion = Math.max(2, readInt(biomeEntry, "min_submersion", 3));
                if (totalDepth < minDepth) {
                    return null;
                } else {
                    // The submersion range starts at minSubmersion, so the candidate sits at least
                    // that far below the top block. Example: top 62 and submersion 3 give y 59.
                    int deepest = surface - floor;
                    if (deepest < minSubmersion) {
                        return null;
                    } else {
                        int submersion = minSubmersion + random.m_188503_(deepest - minSubmersion + 1);
                        y = surface - submersion;
                    }
                }
            }

            BlockPos pos = new BlockPos(x, y, z);
            // Final shape test; a block inside the column that fails isWaterSpace drops the
            // column.
            return isWaterSpace(world, pos) ? pos : null;
        }
    }

    /**
     * Species-agnostic: picks a layer by a random roll instead of by spawn data. Returns null for
     * a null world or centre, a range of 0 or less, or after 32 unsuccessful columns.
     */
    public static Vector3 getRandomSpawnPointNear(ServerLevel world, Vector3 center, int range) {
        if (world != null && center != null && range > 0) {
            RandomSource random = world.m_213780_();

            for(int attempt = 0; attempt < 32; ++attempt) {
                int dx = random.m_188503_(range * 2 + 1) - range;
                int dz = random.m_188503_(range * 2 + 1) - range;
                // The offset is added to the floored centre, so offsets are counted in whole
                // blocks from the centre's block.
                int x = (int)Math.floor(center.x) + dx;
                int z = (int)Math.floor(center.z) + dz;
                double offX = x + 0.5D - center.x;
                double offZ = z + 0.5D - center.z;
                // Keeps a circle rather than a square by measuring from the column centre.
                // Example: range 4, centre (0.5, 0.5), offset (4, 4) gives 32 > 16 and is skipped.
                if (offX * offX + offZ * offZ <= (double)range * (double)range) {
                    LevelChunk chunk = world.m_7726_().m_7131_(x >> 4, z >> 4);
                    if (chunk != null) {
                        int localX = x & 15;
                        int localZ = z & 15;
                        // Same chunk-edge margin as the layer search: local coordinates 3 to 12
                        // only.
                        if (localX >= 3 && localX <= 12 && localZ >= 3 && localZ <= 12) {
                            int topY = chunk.m_5885_(Types.WORLD_SURFACE, localX, localZ) - 1;
                            // The column counts as water when its top block carries the f_13131_
                            // fluid tag and lies at or above m_141937_().
                            boolean waterColumn = topY >= world.m_141937_() && world.m_6425_(new BlockPos(x, topY, z)).m_205070_(FluidTags.f_13131_);
                            // Water columns: roll below 20 picks the surface, 20 to 79 the column,
                            // 80 to 94 the floor, and the rest the air above.
                            int roll = random.m_188503_(100);
                            BlockPos result;
                            if (waterColumn) {
                                if (roll < 20) {
                                    result = waterSurfaceCandidate(world, chunk, x, z);
                                } else if (roll < 80) {
                                    result = waterColumnCandidate(world, chunk, x, z, random);
                                } else if (roll < 95) {
                                    result = seafloorCandidate(world, chunk, x, z);
                                } else {
                                    result = airCandidate(world, chunk, x, z, random);
                                }
                            } else if (roll < 60) {
                                result = surfaceCandidate(world, chunk, x, z);
                            } else if (roll < 78) {
                                result = undergroundCandidate(world, chunk, x, z, random);
                            } else if (roll < 85) {
                                result = caveCeilingCandidate(world, chunk, x, z, random);
                            } else if (roll < 92) {
                                result = canopyCandidate(world, chunk, x, z);
                            } else {
                                result = airCandidate(world, chunk, x, z, random);
                            }

                            // A generator returning null uses up the attempt; the next attempt
                            // picks a new column and a new roll.
                            if (result != null) {
                                return Vector3.getNewVector().set(result.m_123341_() + 0.5D, result.m_123342_(), result.m_123343_() + 0.5D);
                            }
                        }
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Looks up the species' "spawning" object, takes the biome at pos, and uses the entry keyed by
     * the biome's registry key in its string form. Missing data, key or entry gives null.
     */
    public static String getMatchingLayer(Level world, BlockPos pos, String species) {
        JsonObject data = FieldGuideDatabase.getData(species);
        if (data != null && data.has("spawning")) {
            Registry<Biome> biomeRegistry = world.m_9598_().m_175515_(Registries.f_256952_);
            ResourceLocation biomeKey = biomeRegistry.m_7981_((Biome)world.m_204166_(pos).m_203334_());
            if (biomeKey == null) {
                return null;
            } else {
                JsonObject spawning = data.getAsJsonObject("spawning");
                return !spawning.has(biomeKey.toString()) ? null : getMatchingLayer(context(world, pos), species, data, spawning.getAsJsonObject(biomeKey.toString()));
            }
        } else {
            return null;
        }
    }

    /**
     * speciesData may come back null here; matchesLayer then treats the species as unable to fly
     * or swim.
     */
    public static String getMatchingLayer(Level world, BlockPos pos, String species, JsonObject biomeEntry) {
        return getMatchingLayer(context(world, pos), species, FieldGuideDatabase.getData(species), biomeEntry);
    }

    /**
     * Returns the name of the first layer the position satisfies, or null. Without a "layer" key
     * only the default surface rule applies.
     */
    public static String getMatchingLayer(SpawnLayerResolver.SpawnContext context, String species, JsonObject speciesData, JsonObject biomeEntry) {
        if (context != null && species != null && biomeEntry != null) {
            if (!biomeEntry.has("layer")) {
                // The watermobs path reports the name "surface" even though it tests water space,
                // so callers get "surface" for both cases.
                if (isLegacyWaterMob(species)) {
                    return context.waterSpace() ? "surface" : null;
                } else {
                    return context.surfaceStanding() ? "surface" : null;
                }
            } else {
                JsonElement layerElement = biomeEntry.get("layer");
                if (!layerElement.isJsonArray()) {
                    if (!layerElement.isJsonPrimitive()) {
                        return null;
                    } else {
                        String layer = normalizeLayer(layerElement.getAsString());
                        // A single string is normalized first, so "Deep-Water" is checked as
                        // deep_water and returned in that normalized form.
                        return matchesLayer(context, species, speciesData, biomeEntry, layer) ? layer : null;
                    }
                } else {
                    // Array elements are tried in array order; non-string elements are skipped and
                    // the first match wins, so order in the JSON sets priority.
                    Iterator<JsonElement> iterator = layerElement.getAsJsonArray().iterator();

                    String layer;
                    do {
                        JsonElement element;
                        do {
                            if (!iterator.hasNext()) {
                                return null;
                            }

                            element = iterator.next();
                        } while(!element.isJsonPrimitive());

                        layer = normalizeLayer(element.getAsString());
                    } while(!matchesLayer(context, species, speciesData, biomeEntry, layer));

                    return layer;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * False for any null argument or a blank species name.
     */
    public static boolean isValidSpawnPoint(Level world, Vector3 location, String species, boolean enforceLayer) {
        if (world != null && location != null && species != null && !species.isBlank()) {
            BlockPos pos = location.getPos();
            // Without enforcement only a basic habitat test applies; with it the biome entry's
            // layers must match through the registry lookup.
            return !enforceLayer ? baseMigrationHabitat(world, pos, species) : getMatchingLayer(world, pos, species) != null;
        } else {
            return false;
        }
    }

    /**
     * Accepts unnormalized input and a null layer, unlike isWaterLayer.
     */
    public static boolean isAerialLayer(String layer) {
        if (layer == null) {
            return false;
        } else {
            layer = normalizeLayer(layer);
            return layer.equals("air") || layer.equals("cave_ceiling");
        }
    }

    /**
     * Central layer test. cave_ceiling, air and canopy need can_fly; the four water layers need
     * can_swim or a watermobs species; the others use only the position.
     */
    private static boolean matchesLayer(SpawnLayerResolver.SpawnContext context, String species, JsonObject speciesData, JsonObject entry, String layer) {
        boolean canFly = canFly(speciesData);
        boolean canSwim = canSwim(speciesData) || isLegacyWaterMob(species);
        boolean matches;
        switch(layer) {
        case "surface":
            matches = context.surfaceStanding();
            break;
        case "underground":
            matches = context.undergroundStanding();
            break;
        case "cave_ceiling":
            matches = canFly && context.caveCeiling();
            break;
        case "air":
            matches = canFly && isAirSpace(context.world, context.pos, speciesData, entry);
            break;
        case "canopy":
            matches = canFly && context.canopy();
            break;
        case "forest_floor":
            matches = context.forestFloor();
            break;
        case "cliff":
            matches = context.cliff();
            break;
        case "water_surface":
            matches = canSwim && context.waterSurface();
            break;
        case "shallow_water":
            // max_submersion below 1 is raised to 1. Example with default 4: a position at
            // submersion 5 fails even in deep water.
            int maxSubmersion = Math.max(1, readInt(entry, "max_submersion", 4));
            matches = canSwim && context.waterSpace() && context.waterDepth() >= 2 && context.submersionDepth() >= 1 && context.submersionDepth() <= maxSubmersion;
            break;
        case "deep_water":
            // Example with defaults: depth 13 and submersion 3 pass; depth 6 fails min_depth 7
            // whatever the submersion.
            int minDepth = Math.max(3, readInt(entry, "min_depth", 7));
            int minSubmersion = Math.max(2, readInt(entry, "min_submersion", 3));
            matches = canSwim && context.waterSpace() && context.waterDepth() >= minDepth && context.submersionDepth() >= minSubmersion;
            break;
        case "seafloor":
            matches = canSwim && context.seafloor();
            break;
        case "snow_surface":
            matches = context.snowSurface();
            break;
        case "ice_surface":
            matches = context.iceSurface();
            break;
        case "lava_shore":
            matches = context.lavaShore();
            break;
        case "all":
            // "all" accepts any standable land, surface or underground, for species outside the
            // watermobs list.
            matches = isLegacyWaterMob(species) ? context.waterSpace() : context.landStanding();
            break;
        // Unknown or blank layer names never match.
        default:
            matches = false;
        }

        return matches;
    }

    /**
     * Uses the MOTION_BLOCKING_NO_LEAVES heightmap value itself as the feet position, so the block
     * below is the top non-leaf block that the heightmap counts.
     */
    private static BlockPos surfaceCandidate(ServerLevel world, LevelChunk chunk, int x, int z) {
        int y = chunk.m_5885_(Types.MOTION_BLOCKING_NO_LEAVES, x & 15, z & 15);
        // Requires y above m_141937_() and below m_151558_() - 1, so isLandStanding's head probe
        // at y + 1 stays within the second bound.
        if (y > world.m_141937_() && y < world.m_151558_() - 1) {
            BlockPos pos = new BlockPos(x, y, z);
            return isLandStanding(world, pos) ? pos : null;
        } else {
            return null;
        }
    }

    /**
     * Probes up to 12 random heights in one column. Example: surface 70 gives maxY 67, below
     * isUnderground's limit of 68, so isLandStanding decides each probe.
     */
    private static BlockPos undergroundCandidate(ServerLevel world, LevelChunk chunk, int x, int z, RandomSource random) {
        int surface = chunk.m_5885_(Types.MOTION_BLOCKING_NO_LEAVES, x & 15, z & 15);
        int minY = world.m_141937_() + 2;
        int maxY = surface - 3;
        // Columns too shallow for the band, including ones whose surface sits near the bottom of
        // the world, return null.
        if (maxY <= minY) {
            return null;
        } else {
            MutableBlockPos pos = new MutableBlockPos();

            for(int i = 0; i < 12; ++i) {
                int y = minY + random.m_188503_(maxY - minY + 1);
                pos.m_122178_(x, y, z);
                if (isLandStanding(world, pos) && isUnderground(world, pos)) {
                    return pos.m_7949_();
                }
            }

            return null;
        }
    }

    /**
     * Array form is true only when at least one non-blank layer exists and every non-blank one is
     * a water layer; an empty or all-blank array gives false. A string is checked directly.
     */
    public static boolean isWaterOnlyLayerEntry(JsonObject biomeEntry) {
        if (biomeEntry != null && biomeEntry.has("layer")) {
            JsonElement element = biomeEntry.get("layer");
            if (element.isJsonArray()) {
                boolean found = false;

                for (JsonElement layerElement : element.getAsJsonArray()) {
                    if (layerElement.isJsonPrimitive()) {
                        String layer = normalizeLayer(layerElement.getAsString());
                        if (!layer.isBlank()) {
                            found = true;
                            if (!isWaterLayer(layer)) {
                                return false;
                            }
                        }
                    }
                }

                return found;
            } else {
                if (!element.isJsonPrimitive()) {
                    return false;
                }

                String layer = normalizeLayer(element.getAsString());
                return isWaterLayer(layer);
            }
        } else {
            return false;
        }
    }

    /**
     * Same random probing as undergroundCandidate, with the top one block lower at surface - 4.
     */
    private static BlockPos caveCeilingCandidate(ServerLevel world, LevelChunk chunk, int x, int z, RandomSource random) {
        int surface = chunk.m_5885_(Types.MOTION_BLOCKING_NO_LEAVES, x & 15, z & 15);
        int minY = world.m_141937_() + 2;
        int maxY = surface - 4;
        if (maxY <= minY) {
            return null;
        } else {
            MutableBlockPos pos = new MutableBlockPos();

            for(int i = 0; i < 12; ++i) {
                int y = minY + random.m_188503_(maxY - minY + 1);
                pos.m_122178_(x, y, z);
                if (isCaveCeiling(world, pos)) {
                    return pos.m_7949_();
                }
            }

            return null;
        }
    }

    /**
     * MOTION_BLOCKING counts leaves, so y lands on top of tree crowns; isCanopy then requires the
     * support block to carry the f_13035_ tag.
     */
    private static BlockPos canopyCandidate(ServerLevel world, LevelChunk chunk, int x, int z) {
        int y = chunk.m_5885_(Types.MOTION_BLOCKING, x & 15, z & 15);
        if (y > world.m_141937_() && y < world.m_151558_() - 1) {
            BlockPos pos = new BlockPos(x, y, z);
            return isCanopy(world, pos) ? pos : null;
        } else {
            return null;
        }
    }

    /**
     * Fixed band starting 3 above terrain, without species or biome height settings, for the
     * species-agnostic search.
     */
    private static BlockPos airCandidate(ServerLevel world, LevelChunk chunk, int x, int z, RandomSource random) {
        int terrain = chunk.m_5885_(Types.MOTION_BLOCKING, x & 15, z & 15);
        int y = terrain + 3 + random.m_188503_(14);
        // Only the top is bounded; the start is always above terrain.
        if (y >= world.m_151558_() - 1) {
            return null;
        } else {
            BlockPos pos = new BlockPos(x, y, z);
            if (!isClearAir(world, pos)) {
                return null;
            } else {
                return !world.m_45527_(pos) ? null : pos;
            }
        }
    }

    /**
     * Top block of the column by WORLD_SURFACE; null at or below m_141937_().
     */
    private static BlockPos waterSurfaceCandidate(ServerLevel world, LevelChunk chunk, int x, int z) {
        int y = chunk.m_5885_(Types.WORLD_SURFACE, x & 15, z & 15) - 1;
        if (y <= world.m_141937_()) {
            return null;
        } else {
            BlockPos pos = new BlockPos(x, y, z);
            return isWaterSurface(world, pos) ? pos : null;
        }
    }

    /**
     * Picks a y between the OCEAN_FLOOR value and the top block; isWaterSpace then decides whether
     * it is usable.
     */
    private static BlockPos waterColumnCandidate(ServerLevel world, LevelChunk chunk, int x, int z, RandomSource random) {
        int floor = chunk.m_5885_(Types.OCEAN_FLOOR, x & 15, z & 15);
        int surface = chunk.m_5885_(Types.WORLD_SURFACE, x & 15, z & 15) - 1;
        if (surface < floor) {
            return null;
        } else {
            int y = floor + random.m_188503_(surface - floor + 1);
            BlockPos pos = new BlockPos(x, y, z);
            return isWaterSpace(world, pos) ? pos : null;
        }
    }

    /**
     * The OCEAN_FLOOR value is tested as a position; isSeafloor needs it in water with a
     * collidable, untagged block below.
     */
    private static BlockPos seafloorCandidate(ServerLevel world, LevelChunk chunk, int x, int z) {
        int y = chunk.m_5885_(Types.OCEAN_FLOOR, x & 15, z & 15);
        BlockPos pos = new BlockPos(x, y, z);
        return isSeafloor(world, pos) ? pos : null;
    }

    /**
     * Habitat test used when layers are not enforced: watermobs species need water space; others
     * need land, or clear air when can_fly is set.
     */
    private static boolean baseMigrationHabitat(Level world, BlockPos pos, String species) {
        JsonObject data = FieldGuideDatabase.getData(species);
        if (isLegacyWaterMob(species)) {
            return isWaterSpace(world, pos);
        } else {
            // A flyer in clear air passes without ground; otherwise the land test decides.
            return canFly(data) && isClearAir(world, pos) ? true : isLandStanding(world, pos);
        }
    }

    /**
     * Needs the feet and head blocks to pass the same four checks isClearAir makes, and a ground
     * block that is not in the f_13035_ tag.
     */
    private static boolean isLandStanding(Level world, BlockPos pos) {
        BlockState feet = world.m_8055_(pos);
        BlockState head = world.m_8055_(pos.m_7494_());
        BlockState ground = world.m_8055_(pos.m_7495_());
        if (feet.m_60795_() && head.m_60795_()) {
            if (feet.m_60819_().m_76178_() && head.m_60819_().m_76178_()) {
                if (ground.m_204336_(BlockTags.f_13035_)) {
                    return false;
                } else {
                    // Ground passes if m_60783_ holds for its top face or its collision shape is
                    // not m_83281_.
                    return ground.m_60783_(world, pos.m_7495_(), Direction.UP) || !ground.m_60812_(world, pos.m_7495_()).m_83281_();
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Clear two-block space with m_45527_ true, resting on a block in the f_13035_ tag with a
     * collision shape that is not m_83281_.
     */
    private static boolean isCanopy(Level world, BlockPos pos) {
        if (!isClearAir(world, pos)) {
            return false;
        } else if (!world.m_45527_(pos)) {
            return false;
        } else {
            BlockState support = world.m_8055_(pos.m_7495_());
            return support.m_204336_(BlockTags.f_13035_) && !support.m_60812_(world, pos.m_7495_()).m_83281_();
        }
    }

    /**
     * Same height band as airCandidateForSpecies, read from the same keys and defaults. Example:
     * terrain 70 and y 80 give 10 above terrain, inside 3 to 16.
     */
    private static boolean isAirSpace(Level world, BlockPos pos, JsonObject speciesData, JsonObject entry) {
        if (!isClearAir(world, pos)) {
            return false;
        } else if (!world.m_45527_(pos)) {
            return false;
        } else {
            // An unloaded server chunk fails the check instead of guessing a height.
            int terrain = loadedHeight(world, pos.m_123341_(), pos.m_123343_(), Types.MOTION_BLOCKING);
            if (terrain == Integer.MIN_VALUE) {
                return false;
            } else {
                double profileMin = readFlightDouble(speciesData, "min_height", 3.0D);
                double profileMax = readFlightDouble(speciesData, "max_height", 16.0D);
                double minHeight = readDouble(entry, "min_height", profileMin);
                double maxHeight = readDouble(entry, "max_height", profileMax);
                if (maxHeight < minHeight) {
                    double temp = minHeight;
                    minHeight = maxHeight;
                    maxHeight = temp;
                }

                double aboveTerrain = (double)pos.m_123342_() - (double)terrain;
                return aboveTerrain >= minHeight && aboveTerrain <= maxHeight;
            }
        }
    }

    /**
     * Needs clear air at least 2 below the surface, m_45527_ false, and something collidable 2 to
     * 6 blocks overhead.
     */
    private static boolean isCaveCeiling(Level world, BlockPos pos) {
        if (!isClearAir(world, pos)) {
            return false;
        } else if (!isUnderground(world, pos)) {
            return false;
        } else if (world.m_45527_(pos)) {
            return false;
        } else {
            // Example: y 40 probes 42 through 46; y + 1 is skipped because isClearAir already
            // required it free.
            for(int dy = 2; dy <= 6; ++dy) {
                BlockPos ceiling = pos.m_6630_(dy);
                if (!world.m_8055_(ceiling).m_60812_(world, ceiling).m_83281_()) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Scans a 5 by 5 area from 2 to 8 blocks up, 175 blocks at most, and succeeds at the third
     * block in the f_13035_ tag.
     */
    private static boolean hasLeafCanopy(Level world, BlockPos pos) {
        MutableBlockPos probe = new MutableBlockPos();
        int leaves = 0;

        for(int dx = -2; dx <= 2; ++dx) {
            for(int dz = -2; dz <= 2; ++dz) {
                for(int dy = 2; dy <= 8; ++dy) {
                    probe.m_122178_(pos.m_123341_() + dx, pos.m_123342_() + dy, pos.m_123343_() + dz);
                    // The counter increments only when the tag test passes, because && skips the
                    // increment otherwise.
                    if (world.m_8055_(probe).m_204336_(BlockTags.f_13035_) && ++leaves >= 3) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The position must be within 1 of its column's MOTION_BLOCKING_NO_LEAVES height, and one of
     * eight nearby columns must be at least 6 lower. Example: centre 80 and a neighbour at 74
     * pass.
     */
    private static boolean hasCliffDrop(Level world, BlockPos pos) {
        int center = loadedHeight(world, pos.m_123341_(), pos.m_123343_(), Types.MOTION_BLOCKING_NO_LEAVES);
        if (center == Integer.MIN_VALUE) {
            return false;
        } else if (Math.abs(pos.m_123342_() - center) > 1) {
            return false;
        } else {
            // Four axis offsets 3 blocks out and four diagonal offsets of 2 by 2.
            int[][] offsets = new int[][]{{3, 0}, {-3, 0}, {0, 3}, {0, -3}, {2, 2}, {2, -2}, {-2, 2}, {-2, -2}};

            for (int[] offset : offsets) {
                int height = loadedHeight(world, pos.m_123341_() + offset[0], pos.m_123343_() + offset[1], Types.MOTION_BLOCKING_NO_LEAVES);
                // Neighbours in unloaded chunks are skipped rather than failing the whole test.
                if (height != Integer.MIN_VALUE && center - height >= 6) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Up to 48 columns, first the seed column, limited to columns whose biome matches the seed's.
     */
    private static BlockPos cliffCandidate(ServerLevel world, BlockPos seed) {
        RandomSource random = world.m_213780_();

        for(int attempt = 0; attempt < 48; ++attempt) {
            int x = attempt == 0 ? seed.m_123341_() : seed.m_123341_() + random.m_188503_(25) - 12;
            int z = attempt == 0 ? seed.m_123343_() : seed.m_123343_() + random.m_188503_(25) - 12;
            if (sameSeedBiomeColumn(world, seed, x, z)) {
                LevelChunk chunk = world.m_7726_().m_7131_(x >> 4, z >> 4);
                if (chunk != null) {
                    BlockPos candidate = surfaceCandidate(world, chunk, x, z);
                    if (candidate != null && hasCliffDrop(world, candidate)) {
                        return candidate;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Up to 8 columns around the seed in the seed's biome, scanning each downward for a cave
     * ceiling position.
     */
    private static BlockPos caveCeilingNearSeed(ServerLevel world, BlockPos seed) {
        RandomSource random = world.m_213780_();

        for(int attempt = 0; attempt < 8; ++attempt) {
            int x = attempt == 0 ? seed.m_123341_() : seed.m_123341_() + random.m_188503_(17) - 8;
            int z = attempt == 0 ? seed.m_123343_() : seed.m_123343_() + random.m_188503_(17) - 8;
            if (sameSeedBiomeColumn(world, seed, x, z)) {
                LevelChunk chunk = world.m_7726_().m_7131_(x >> 4, z >> 4);
                if (chunk != null) {
                    int surface = chunk.m_5885_(Types.MOTION_BLOCKING_NO_LEAVES, x & 15, z & 15);
                    int minY = world.m_141937_() + 2;
                    MutableBlockPos probe = new MutableBlockPos();

                    // Steps by 2 from surface - 3. Example: surface 70 probes 67, 65, 63 and so on
                    // down to m_141937_() + 2.
                    for(int y = surface - 3; y >= minY; y -= 2) {
                        probe.m_122178_(x, y, z);
                        if (isCaveCeiling(world, probe)) {
                            return probe.m_7949_();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Samples the biome at the seed's y in the target column and compares holders; an unloaded
     * chunk gives false.
     */
    private static boolean sameSeedBiomeColumn(ServerLevel world, BlockPos seed, int x, int z) {
        if (world.m_7726_().m_7131_(x >> 4, z >> 4) == null) {
            return false;
        } else {
            Holder<Biome> columnBiome = world.m_204166_(new BlockPos(x, seed.m_123342_(), z));
            return columnBiome.equals(world.m_204166_(seed));
        }
    }

    /**
     * Needs the f_13131_ fluid tag at pos, and the block at pos and the one above must both have
     * collision shapes that pass m_83281_.
     */
    private static boolean isWaterSpace(Level world, BlockPos pos) {
        return world.m_6425_(pos).m_205070_(FluidTags.f_13131_) && world.m_8055_(pos).m_60812_(world, pos).m_83281_() && world.m_8055_(pos.m_7494_()).m_60812_(world, pos.m_7494_()).m_83281_();
    }

    /**
     * A water space whose block above is outside the fluid tag, the top layer of the water.
     */
    private static boolean isWaterSurface(Level world, BlockPos pos) {
        return isWaterSpace(world, pos) && !world.m_6425_(pos.m_7494_()).m_205070_(FluidTags.f_13131_);
    }

    /**
     * Water space with an untagged, collidable block directly below.
     */
    private static boolean isSeafloor(Level world, BlockPos pos) {
        if (!isWaterSpace(world, pos)) {
            return false;
        } else if (world.m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13131_)) {
            return false;
        } else {
            return !world.m_8055_(pos.m_7495_()).m_60812_(world, pos.m_7495_()).m_83281_();
        }
    }

    /**
     * Two-block check on both block state and fluid state, at pos and above.
     */
    private static boolean isClearAir(Level world, BlockPos pos) {
        return world.m_8055_(pos).m_60795_() && world.m_8055_(pos.m_7494_()).m_60795_() && world.m_6425_(pos).m_76178_() && world.m_6425_(pos.m_7494_()).m_76178_();
    }

    /**
     * Example: surface height 64 makes y 62 and below underground; an unloaded column counts as
     * not underground.
     */
    private static boolean isUnderground(Level world, BlockPos pos) {
        int surface = loadedHeight(world, pos.m_123341_(), pos.m_123343_(), Types.MOTION_BLOCKING_NO_LEAVES);
        return surface != Integer.MIN_VALUE && pos.m_123342_() <= surface - 2;
    }

    /**
     * Up to 64 columns around the seed. In each it scans a band near the top block for fluid in
     * the f_13132_ tag, then looks beside it for standable land in the seed's biome.
     */
    private static BlockPos lavaShoreCandidate(ServerLevel world, BlockPos seed) {
        RandomSource random = world.m_213780_();
        Holder<Biome> seedBiome = world.m_204166_(seed);
        MutableBlockPos probe = new MutableBlockPos();

        for(int attempt = 0; attempt < 64; ++attempt) {
            int x = attempt == 0 ? seed.m_123341_() : seed.m_123341_() + random.m_188503_(25) - 12;
            int z = attempt == 0 ? seed.m_123343_() : seed.m_123343_() + random.m_188503_(25) - 12;
            LevelChunk chunk = world.m_7726_().m_7131_(x >> 4, z >> 4);
            if (chunk != null) {
                int surfaceY = chunk.m_5885_(Types.WORLD_SURFACE, x & 15, z & 15) - 1;
                // The band runs from 4 above to 8 below the top block, clamped by the world's
                // m_151558_ and m_141937_ bounds.
                int maxY = Math.min(world.m_151558_() - 2, surfaceY + 4);
                int minY = Math.max(world.m_141937_() + 1, surfaceY - 8);

                // Scanning top-down means the highest tagged fluid in the band is tried first.
                for(int y = maxY; y >= minY; --y) {
                    probe.m_122178_(x, y, z);
                    if (world.m_6425_(probe).m_205070_(FluidTags.f_13132_)) {
                        // Look for standable ground beside the lava, one block above, level or below.
                        for (Direction direction : Direction.Plane.HORIZONTAL) {
                            BlockPos side = probe.m_121945_(direction);
                            BlockPos above = side.m_7494_();
                            // Each side is tried one block up, level, then one block down; the
                            // first standable spot in a loaded chunk and the seed biome is
                            // returned.
                            if (isLoaded(world, above) && world.m_204166_(above).equals(seedBiome) && isLandStanding(world, above)) {
                                return above;
                            }

                            if (isLoaded(world, side) && world.m_204166_(side).equals(seedBiome) && isLandStanding(world, side)) {
                                return side;
                            }

                            BlockPos below = side.m_7495_();
                            if (isLoaded(world, below) && world.m_204166_(below).equals(seedBiome) && isLandStanding(world, below)) {
                                return below;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Loaded means the chunk lookup returns non-null.
     */
    private static boolean isLoaded(ServerLevel world, BlockPos pos) {
        return world.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) != null;
    }

    /**
     * Checks 24 columns around the position, skipping its own, at three heights each: 72 probes at
     * most.
     */
    private static boolean hasNearbyLava(Level world, BlockPos pos) {
        MutableBlockPos probe = new MutableBlockPos();

        for(int dx = -2; dx <= 2; ++dx) {
            for(int dz = -2; dz <= 2; ++dz) {
                if (dx != 0 || dz != 0) {
                    for(int dy = -1; dy <= 1; ++dy) {
                        probe.m_122178_(pos.m_123341_() + dx, pos.m_123342_() + dy, pos.m_123343_() + dz);
                        if (world.m_6425_(probe).m_205070_(FluidTags.f_13132_)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /** Heightmap value for the column, or Integer.MIN_VALUE if the server chunk is not loaded. */
    private static int loadedHeight(Level world, int x, int z, Types type) {
        // Integer.MIN_VALUE is the marker that every caller tests for before using the result.
        if (world instanceof ServerLevel server) {
            LevelChunk chunk = server.m_7726_().m_7131_(x >> 4, z >> 4);
            return chunk == null ? Integer.MIN_VALUE : chunk.m_5885_(type, x & 15, z & 15);
        } else {
            // Levels other than ServerLevel read their height through m_6924_ with no loaded-chunk
            // test.
            return world.m_6924_(type, x, z);
        }
    }

    /**
     * Matches exactly two Blocks constants.
     */
    private static boolean isSnow(BlockState state) {
        return state.m_60713_(Blocks.f_50125_) || state.m_60713_(Blocks.f_50127_);
    }

    /**
     * Matches exactly four Blocks constants.
     */
    private static boolean isIce(BlockState state) {
        return state.m_60713_(Blocks.f_50126_) || state.m_60713_(Blocks.f_50354_) || state.m_60713_(Blocks.f_50568_) || state.m_60713_(Blocks.f_50449_);
    }

    /**
     * A missing key, a null object, or a value getAsBoolean cannot convert leaves the species
     * unable to fly.
     */
    private static boolean canFly(JsonObject data) {
        try {
            return data != null && data.has("can_fly") && data.get("can_fly").getAsBoolean();
        } catch (Exception ignored) {
            return false;
        }
    }

    private static boolean canSwim(JsonObject data) {
        try {
            return data != null && data.has("can_swim") && data.get("can_swim").getAsBoolean();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Case-insensitive membership in the watermobs list; species must be non-null, which the
     * public callers check.
     */
    private static boolean isLegacyWaterMob(String species) {
        return FieldGuide.DigimonTypes.watermobs.contains(species.toLowerCase(Locale.ROOT));
    }

    /**
     * Reads from the nested "flight" object; a missing or non-object "flight" gives the fallback.
     */
    private static double readFlightDouble(JsonObject data, String key, double fallback) {
        return data != null && data.has("flight") && data.get("flight").isJsonObject() ? readDouble(data.getAsJsonObject("flight"), key, fallback) : fallback;
    }

    private static double readSwimmingDouble(JsonObject data, String key, double fallback) {
        return data != null && data.has("swimming") && data.get("swimming").isJsonObject() ? readDouble(data.getAsJsonObject("swimming"), key, fallback) : fallback;
    }

    /**
     * Missing keys, a null object or values that cannot be read as numbers all give the fallback.
     */
    private static int readInt(JsonObject object, String key, int fallback) {
        try {
            return object != null && object.has(key) ? object.get(key).getAsInt() : fallback;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static double readDouble(JsonObject object, String key, double fallback) {
        try {
            return object != null && object.has(key) ? object.get(key).getAsDouble() : fallback;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Lower-cases and turns hyphens and spaces into underscores. Example: "Cave Ceiling" becomes
     * "cave_ceiling"; null becomes an empty string.
     */
    private static String normalizeLayer(String layer) {
        return layer == null ? "" : layer.toLowerCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
    }

    /**
     * Result of a resolved spawn: the block-centred position and the normalized layer name it
     * satisfied.
     */
    public record ResolvedSpawn(Vector3 position, String layer) {
    }
}
