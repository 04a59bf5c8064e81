// Stand-in for Minecraft's StructureStart: one structure placed in the world, held by the chunk it starts in.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    /** INVALID_START: no structure */
    public static final StructureStart f_73561_ = new StructureStart(null, null, null);
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final BoundingBox box;

    public StructureStart(Structure structure, ChunkPos chunkPos, BoundingBox box) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.box = box;
    }

    /** isValid: it has pieces in the world */
    public boolean m_73603_() {
        return box != null;
    }

    /** getBoundingBox */
    public BoundingBox m_73601_() {
        return box;
    }

    /** getStructure */
    public Structure m_226861_() {
        return structure;
    }

    /** getChunkPos */
    public ChunkPos m_163625_() {
        return chunkPos;
    }
}
