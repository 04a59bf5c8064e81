// Stand-in for Minecraft's ServerChunkCache: a server level's chunks (every chunk of the flat world is there) and its generator.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
    }

    /** getChunkNow */
    public LevelChunk m_7131_(int x, int z) {
        // Never null: missing chunks are created, where the game's getChunkNow returns null for
        // unloaded ones.
        return chunks.computeIfAbsent(ChunkPos.m_45589_(x, z), k -> new LevelChunk(level, new ChunkPos(x, z)));
    }

    /** getGenerator */
    public ChunkGenerator m_8481_() {
        return generator;
    }

}
