// Stand-in for Minecraft's StructureManager: a level's structure starts and the chunks that reference them, saved with the level.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final Map<Long, Map<Structure, StructureStart>> starts = new LinkedHashMap<>();
    private final Map<Long, Map<Structure, LongSet>> references = new HashMap<>();

    /** The start of the structure held by the chunk, or null. */
    public StructureStart startIn(ChunkPos chunk, Structure structure) {
        return starts.getOrDefault(chunk.m_45588_(), Map.of()).get(structure);
    }

    /** The chunks (packed) whose starts of the structure reach into this chunk. */
    public LongSet referencesIn(ChunkPos chunk, Structure structure) {
        return references.getOrDefault(chunk.m_45588_(), Map.of()).getOrDefault(structure, new LongOpenHashSet());
    }

    /** Puts a start into its chunk and a reference to it into every chunk its box covers. */
    public void addStart(StructureStart start) {
        long origin = start.m_163625_().m_45588_();
        starts.computeIfAbsent(origin, k -> new LinkedHashMap<>()).put(start.m_226861_(), start);
        BoundingBox box = start.m_73601_();
        for (int cx = box.m_162395_() >> 4; cx <= box.m_162399_() >> 4; cx++) {
            for (int cz = box.m_162398_() >> 4; cz <= box.m_162401_() >> 4; cz++) {
                references.computeIfAbsent(ChunkPos.m_45589_(cx, cz), k -> new HashMap<>())
                        .computeIfAbsent(start.m_226861_(), k -> new LongOpenHashSet()).add(origin);
            }
        }
    }

    /** getStructureAt: the start of the structure whose box holds the position, or the invalid start */
    public StructureStart m_220524_(BlockPos pos, Structure structure) {
        for (long origin : referencesIn(new ChunkPos(pos), structure)) {
            StructureStart start = startIn(new ChunkPos(origin), structure);
            if (start != null && start.m_73601_().m_71051_(pos)) {
                return start;
            }
        }
        return StructureStart.f_73561_;
    }

    public ListTag save() {
        ListTag list = new ListTag();
        for (Map<Structure, StructureStart> inChunk : starts.values()) {
            for (StructureStart start : inChunk.values()) {
                BoundingBox b = start.m_73601_();
                CompoundTag t = new CompoundTag();
                t.putString("id", BuiltInRegistries.STRUCTURE.m_7981_(start.m_226861_()).toString());
                t.putLong("ChunkPos", start.m_163625_().m_45588_());
                t.putIntArray("BB", new int[] { b.m_162395_(), b.m_162396_(), b.m_162398_(), b.m_162399_(), b.m_162400_(), b.m_162401_() });
                list.add(t);
            }
        }
        return list;
    }

    public void load(ListTag list) {
        for (Tag tag : list) {
            CompoundTag t = (CompoundTag) tag;
            Structure structure = BuiltInRegistries.STRUCTURE.m_7745_(new ResourceLocation(t.getString("id")));
            int[] b = t.getIntArray("BB");
            if (structure != null && b.length == 6) {
                addStart(new StructureStart(structure, new ChunkPos(t.getLong("ChunkPos")), new BoundingBox(b[0], b[1], b[2], b[3], b[4], b[5])));
            }
        }
    }
}
