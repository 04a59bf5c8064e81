/*
 * Works out which requirements a town job station's surroundings meet and returns them as a bit
 * mask of HAS_* flags. validate picks a per-profession scan from the station id, and isValid and
 * missingRequirements turn a stored mask into pass/fail or a readable list. validateLeader runs
 * the same kind of room check around the town core. Every scan counts only positions inside the
 * town that pass m_46805_, so blocks outside the town or failing that check count as missing.
 * couldAffect lets event code skip a rescan when a changed block is outside the area a station's
 * scan reads.
 */
package mod.cyan.digimobs.block.town;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class TownWorkplaceValidator {
    /**
     * Each flag is its own bit, so masks combine with | and are tested with &; e.g.
     * ROOF|ANVIL|HEAT_SOURCE = 4+1+2 = 7 is a passing blacksmith mask.
     */
    public static final int HAS_ANVIL = 1, HAS_HEAT_SOURCE = 2, HAS_ROOF = 4,
            HAS_WALLS = 8, HAS_BOOKSHELF = 16, HAS_LECTERN = 32,
            HAS_STONECUTTER = 64, HAS_STORAGE = 128, HAS_LIGHT = 256, HAS_SPACE = 512;
    private static final int LEADER_REQUIRED = HAS_WALLS | HAS_ROOF | HAS_LECTERN | HAS_LIGHT | HAS_SPACE;
    private static final int MINER_REQUIRED = HAS_ROOF | HAS_STONECUTTER | HAS_STORAGE;
    private static final int BLACKSMITH_REQUIRED = HAS_ANVIL | HAS_HEAT_SOURCE | HAS_ROOF;
    private static final int RESEARCHER_REQUIRED = HAS_WALLS | HAS_ROOF | HAS_BOOKSHELF | HAS_LECTERN;

    /**
     * AMENITY_RADIUS is the horizontal reach of amenity scans, and minus 2 their vertical reach;
     * RESEARCH_RADIUS is both the cover scan height and the researcher fill bound;
     * MAX_RESEARCH_CELLS caps fill size.
     */
    private static final int AMENITY_RADIUS = 5;
    private static final int RESEARCH_RADIUS = 6;
    private static final int MAX_RESEARCH_CELLS = 170;

    private TownWorkplaceValidator() {
    }

    public static int validate(ServerLevel level, TownJobTile tile) {
        // A zero mask fails isValid for every station id.
        if (level == null || tile == null || tile.getTownId() == null) return 0;
        TownRecord town = TownSavedData.get(level).getTown(tile.getTownId());
        if (town == null || !town.isActive() || !town.contains(tile.m_58899_())) return 0;

        int flags = switch (tile.getStationId()) {
            case "blacksmith" -> validateBlacksmith(level, tile.m_58899_(), town);
            case "researcher" -> validateResearcher(level, tile.m_58899_(), town);
            case "miner" -> validateMiner(level, tile.m_58899_(), town);
            // Farmers only need the same 4x4 roof footprint that blacksmiths use.
            case "farmer" -> hasBlacksmithRoof(level, tile.m_58899_(), town) ? HAS_ROOF : 0;
            default -> 0;
        };
        return flags;
    }

    /**
     * Unknown station ids get required 0 and are never valid, even with every flag set.
     */
    public static boolean isValid(String stationId, int flags) {
        int required = switch (stationId) {
            case "blacksmith" -> BLACKSMITH_REQUIRED;
            case "researcher" -> RESEARCHER_REQUIRED;
            case "miner" -> MINER_REQUIRED;
            case "farmer" -> HAS_ROOF;
            default -> 0;
        };
        return required != 0 && (flags & required) == required;
    }

    public static String missingRequirements(TownJobTile tile) {
        // With a null tile or no worker, the only need reported is "a worker", whatever flags are
        // stored.
        if (tile == null || !tile.hasWorker()) return "a worker";
        int flags = tile.getWorkplaceFlags();
        StringJoiner missing = new StringJoiner(", ");
        switch (tile.getStationId()) {
            case "blacksmith" -> {
                if ((flags & HAS_ANVIL) == 0) missing.add("Anvil");
                if ((flags & HAS_HEAT_SOURCE) == 0) missing.add("Heat Source");
                if ((flags & HAS_ROOF) == 0) missing.add("Roof");
            }
            case "researcher" -> {
                if ((flags & HAS_WALLS) == 0) missing.add("Enclosed Room");
                if ((flags & HAS_ROOF) == 0) missing.add("Ceiling");
                if ((flags & HAS_BOOKSHELF) == 0) missing.add("Bookshelf");
                if ((flags & HAS_LECTERN) == 0) missing.add("Lectern");
            }
            case "miner" -> {
                if ((flags & HAS_ROOF) == 0) missing.add("Roof");
                if ((flags & HAS_STONECUTTER) == 0) missing.add("Stonecutter");
                if ((flags & HAS_STORAGE) == 0) missing.add("Chest / Barrel");
            }
            case "farmer" -> {
                if ((flags & HAS_ROOF) == 0) missing.add("Roof");
            }
            // Unknown ids get one fixed message, while known ids with all their flags yield
            // "Nothing".
            default -> missing.add("Supported worker profession");
        }
        String result = missing.toString();
        return result.isEmpty() ? "Nothing" : result;
    }

    /**
     * Offsets are taken from the station. Researcher stations react to a box reaching 7 out
     * horizontally and from 2 below to 7 above, which covers their room fill and cover lookups.
     */
    public static boolean couldAffect(TownJobTile tile, BlockPos changed) {
        if (tile == null || changed == null) return false;
        BlockPos station = tile.m_58899_();
        int dx = changed.m_123341_() - station.m_123341_();
        int dy = changed.m_123342_() - station.m_123342_();
        int dz = changed.m_123343_() - station.m_123343_();
        if ("researcher".equals(tile.getStationId())) {
            return Math.abs(dx) <= AMENITY_RADIUS + 2 && Math.abs(dz) <= AMENITY_RADIUS + 2
                    && dy >= -2 && dy <= AMENITY_RADIUS + 2;
        }
        if (!"blacksmith".equals(tile.getStationId()) && !"miner".equals(tile.getStationId())
                && !"farmer".equals(tile.getStationId())) return false;
        // The roof footprint spans offsets -1 to 2 in x and z, with cover looked up 1 to 6 above;
        // e.g. dx=2, dz=-1, dy=6 is true.
        if (dx >= -1 && dx <= 2 && dz >= -1 && dz <= 2 && dy > 0 && dy <= 6) return true;
        // Otherwise the change must be in the amenity cylinder, radius 5 and |dy| at most 3; e.g.
        // dx=3, dz=4 gives 25, which passes, but dx=4, dz=4 gives 32, which does not.
        return dx * dx + dz * dz <= AMENITY_RADIUS * AMENITY_RADIUS
                && Math.abs(dy) <= AMENITY_RADIUS - 2;
    }

    private static int validateBlacksmith(ServerLevel level, BlockPos station, TownRecord town) {
        int flags = hasBlacksmithRoof(level, station, town) ? HAS_ROOF : 0;
        boolean anvil = false, heat = false;
        // Scans a cylinder of radius 5 and seven layers (y -3 to 3) around the station, returning
        // early once both amenities are found.
        for (int y = -AMENITY_RADIUS + 2; y <= AMENITY_RADIUS - 2; y++)
            for (int x = -AMENITY_RADIUS; x <= AMENITY_RADIUS; x++)
                for (int z = -AMENITY_RADIUS; z <= AMENITY_RADIUS; z++) {
                    if (x * x + z * z > AMENITY_RADIUS * AMENITY_RADIUS) continue;
                    BlockPos pos = station.m_7918_(x, y, z);
                    if (!town.contains(pos) || !level.m_46805_(pos)) continue;
                    BlockState state = level.m_8055_(pos);
                    if (!anvil && state.m_204336_(TownTags.BLACKSMITH_ANVILS)) anvil = true;
                    if (!heat && state.m_204336_(TownTags.BLACKSMITH_HEAT_SOURCES)) heat = true;
                    // The early return keeps the roof bit computed before the scan.
                    if (anvil && heat) return flags | HAS_ANVIL | HAS_HEAT_SOURCE;
                }
        if (anvil) flags |= HAS_ANVIL;
        if (heat) flags |= HAS_HEAT_SOURCE;
        return flags;
    }

    private static int validateMiner(ServerLevel level, BlockPos station, TownRecord town) {
        int flags = hasBlacksmithRoof(level, station, town) ? HAS_ROOF : 0;
        boolean stonecutter = false, storage = false;
        for (int y = -AMENITY_RADIUS + 2; y <= AMENITY_RADIUS - 2; y++)
            for (int x = -AMENITY_RADIUS; x <= AMENITY_RADIUS; x++)
                for (int z = -AMENITY_RADIUS; z <= AMENITY_RADIUS; z++) {
                    if (x * x + z * z > AMENITY_RADIUS * AMENITY_RADIUS) continue;
                    BlockPos pos = station.m_7918_(x, y, z);
                    if (!town.contains(pos) || !level.m_46805_(pos)) continue;
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60713_(Blocks.f_50679_)) stonecutter = true;
                    if (state.m_60713_(Blocks.f_50087_) || state.m_60713_(Blocks.f_50325_)
                            || state.m_60713_(Blocks.f_50618_)) storage = true;
                    // As with the blacksmith scan, the search stops once both bits are found, and
                    // the roof bit from before the scan is kept.
                    if (stonecutter && storage) return flags | HAS_STONECUTTER | HAS_STORAGE;
                }
        if (stonecutter) flags |= HAS_STONECUTTER;
        if (storage) flags |= HAS_STORAGE;
        return flags;
    }

    /**
     * Flood-fills walkable cells from the core's horizontal neighbours. The room counts as open if
     * the fill passes 170 cells, strays more than 7 from the core in x or z, leaves the town, or
     * meets a neighbour that fails m_46805_.
     */
    public static int validateLeader(ServerLevel level, TownRecord town) {
        if (level == null || town == null || !town.isActive()) return 0;
        BlockPos station = town.getCorePos();
        if (!level.m_46805_(station)) return 0;
        ArrayDeque<BlockPos> pending = new ArrayDeque<>();
        Set<Long> visited = new HashSet<>();
        boolean enclosed = true;
        // The core column needs cover from 1 to 6 above it, and each visited cell needs cover from
        // 2 to 6 above it.
        boolean roofed = hasCover(level, station, 1, RESEARCH_RADIUS);
        boolean lectern = false;
        boolean light = false;

        int minX = station.m_123341_(), maxX = station.m_123341_();
        int minZ = station.m_123343_(), maxZ = station.m_123343_();
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos adjacent = station.m_121945_(direction);
            if (canWalk(level, adjacent)) pending.add(adjacent);
        }
        // With no walkable neighbour the mask is zero, so all five requirements show as missing.
        if (pending.isEmpty()) return 0;
        while (!pending.isEmpty()) {
            BlockPos cell = pending.removeFirst();
            // A cell can be queued twice before its first visit; the failed add on visited drops
            // the repeat.
            if (!visited.add(cell.m_121878_())) continue;
            // Going out of bounds ends the fill and marks the room open, but lectern, light and
            // cell counts gathered so far are kept.
            if (visited.size() > MAX_RESEARCH_CELLS
                    || Math.abs(cell.m_123341_() - station.m_123341_()) > 7
                    || Math.abs(cell.m_123343_() - station.m_123343_()) > 7
                    || !town.contains(cell)) {
                enclosed = false;
                break;
            }
            // The bounding box of visited cells feeds the 5x5 space test below.
            minX = Math.min(minX, cell.m_123341_()); maxX = Math.max(maxX, cell.m_123341_());
            minZ = Math.min(minZ, cell.m_123343_()); maxZ = Math.max(maxZ, cell.m_123343_());
            if (!hasCover(level, cell, 2, RESEARCH_RADIUS)) roofed = false;
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                BlockPos next = cell.m_121945_(direction);
                if (!level.m_46805_(next) || !level.m_46805_(next.m_7494_())) {
                    enclosed = false;
                    continue;
                }
                // Both blocks of each in-town neighbour are checked, walls included, so a lectern
                // or light source set into the wall counts.
                if (town.contains(next)) {
                    BlockState lower = level.m_8055_(next);
                    BlockState upper = level.m_8055_(next.m_7494_());
                    if (lower.m_60713_(Blocks.f_50624_) || upper.m_60713_(Blocks.f_50624_)) lectern = true;
                    if (lower.m_60791_() > 0 || upper.m_60791_() > 0) light = true;
                }
                if (!visited.contains(next.m_121878_()) && canWalk(level, next)) pending.addLast(next);
            }
        }
        // Needs at least 20 cells and a box at least 5 wide on both axes; e.g. a 4x6 room has 24
        // cells but width 4, so it fails.
        boolean enoughSpace = visited.size() >= 20 && maxX - minX + 1 >= 5 && maxZ - minZ + 1 >= 5;
        int flags = 0;
        if (enclosed) flags |= HAS_WALLS;
        // A roof only counts over a room that is also enclosed.
        if (enclosed && roofed) flags |= HAS_ROOF;
        if (lectern) flags |= HAS_LECTERN;
        if (light) flags |= HAS_LIGHT;
        if (enoughSpace) flags |= HAS_SPACE;
        return flags;
    }

    public static boolean isLeaderValid(int flags) {
        return (flags & LEADER_REQUIRED) == LEADER_REQUIRED;
    }

    public static String missingLeaderRequirements(int flags) {
        StringJoiner missing = new StringJoiner(", ");
        if ((flags & HAS_WALLS) == 0) missing.add("Enclosed Room");
        if ((flags & HAS_ROOF) == 0) missing.add("Roof");
        if ((flags & HAS_SPACE) == 0) missing.add("5x5 Interior");
        if ((flags & HAS_LECTERN) == 0) missing.add("Lectern");
        if ((flags & HAS_LIGHT) == 0) missing.add("Lighting");
        String result = missing.toString();
        return result.isEmpty() ? "None" : result;
    }

    /**
     * Every column of the 4x4 footprint at offsets -1 to 2 must be inside the town and covered;
     * one open or outside column fails it.
     */
    private static boolean hasBlacksmithRoof(ServerLevel level, BlockPos station, TownRecord town) {
        for (int x = -1; x <= 2; x++) for (int z = -1; z <= 2; z++) {
            BlockPos column = station.m_7918_(x, 0, z);
            if (!town.contains(column) || !hasCover(level, column, 1, RESEARCH_RADIUS)) return false;
        }
        return true;
    }

    /**
     * Walks upward from minY to maxY and returns true at the first block whose m_60812_ shape is
     * not m_83281_. It returns false if a position fails m_46805_ first or no such block is found.
     */
    private static boolean hasCover(ServerLevel level, BlockPos column, int minY, int maxY) {
        for (int y = minY; y <= maxY; y++) {
            BlockPos above = column.m_6630_(y);
            if (!level.m_46805_(above)) return false;
            if (!level.m_8055_(above).m_60812_(level, above).m_83281_()) return true;
        }
        return false;
    }

    private static int validateResearcher(ServerLevel level, BlockPos station, TownRecord town) {
        // Flood-fill the walkable room next to the station to check walls, ceiling and furniture.
        ArrayDeque<BlockPos> pending = new ArrayDeque<>();
        Set<Long> visited = new HashSet<>();
        boolean enclosed = true;
        // Uses the same cover rules as validateLeader, with core cover from 1 above and cell cover
        // from 2 above.
        boolean roofed = hasCover(level, station, 1, RESEARCH_RADIUS);
        boolean bookshelf = false;
        boolean lectern = false;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos adjacent = station.m_121945_(direction);
            if (canWalk(level, adjacent)) pending.add(adjacent);
        }
        if (pending.isEmpty()) return 0;
        while (!pending.isEmpty()) {
            BlockPos cell = pending.removeFirst();
            if (!visited.add(cell.m_121878_())) continue;
            // The researcher bound is RESEARCH_RADIUS (6) in x and z, one less than the leader's
            // 7.
            if (visited.size() > MAX_RESEARCH_CELLS
                    || Math.abs(cell.m_123341_() - station.m_123341_()) > RESEARCH_RADIUS
                    || Math.abs(cell.m_123343_() - station.m_123343_()) > RESEARCH_RADIUS
                    || !town.contains(cell)) {
                enclosed = false;
                break;
            }
            if (!hasCover(level, cell, 2, RESEARCH_RADIUS)) roofed = false;
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                BlockPos next = cell.m_121945_(direction);
                if (!level.m_46805_(next) || !level.m_46805_(next.m_7494_())) {
                    enclosed = false;
                    continue;
                }
                if (town.contains(next)) {
                    BlockState bottom = level.m_8055_(next);
                    BlockState top = level.m_8055_(next.m_7494_());
                    if (bottom.m_60713_(Blocks.f_50078_) || bottom.m_60713_(Blocks.f_244299_)
                            || top.m_60713_(Blocks.f_50078_) || top.m_60713_(Blocks.f_244299_)) bookshelf = true;
                    if (bottom.m_60713_(Blocks.f_50624_) || top.m_60713_(Blocks.f_50624_)) lectern = true;
                }
                // add appends to the tail, so the fill stays breadth-first like the leader's
                // addLast.
                if (!visited.contains(next.m_121878_()) && canWalk(level, next)) pending.add(next);
            }
        }
        int flags = 0;
        // Walls and ceiling also need at least 8 cells; e.g. a 2x3 room of 6 cells gets only the
        // bookshelf and lectern bits.
        if (enclosed && visited.size() >= 8) flags |= HAS_WALLS;
        if (enclosed && roofed && visited.size() >= 8) flags |= HAS_ROOF;
        if (bookshelf) flags |= HAS_BOOKSHELF;
        if (lectern) flags |= HAS_LECTERN;
        return flags;
    }

    /**
     * A cell is walkable when it and the block above pass m_46805_, neither is a DoorBlock, and
     * both have empty m_60812_ shapes, so doors stop the fill like walls do.
     */
    private static boolean canWalk(ServerLevel level, BlockPos pos) {
        if (!level.m_46805_(pos) || !level.m_46805_(pos.m_7494_())) return false;
        BlockState lower = level.m_8055_(pos), upper = level.m_8055_(pos.m_7494_());
        if (lower.m_60734_() instanceof DoorBlock || upper.m_60734_() instanceof DoorBlock) return false;
        return lower.m_60812_(level, pos).m_83281_() && upper.m_60812_(level, pos.m_7494_()).m_83281_();
    }
}
