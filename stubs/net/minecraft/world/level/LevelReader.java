// Stand-in for Minecraft's LevelReader: reading a level's blocks, biomes, heights and room for entities.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    /** getBiome */
    Holder<Biome> m_204166_(BlockPos pos);

    /** getHeight(heightmap type, x, z): the y just above the top block that counts for the type */
    int m_6924_(Heightmap.Types type, int x, int z);

    /** canSeeSky: nothing that dims light above */
    boolean m_45527_(BlockPos pos);

    /** noCollision(entity): the entity's box meets no block and no solid entity */
    boolean m_45786_(Entity entity);

    /** noCollision(entity, box): the box meets no block */
    boolean m_45756_(Entity entity, net.minecraft.world.phys.AABB box);

    /** isClientSide */
    boolean m_5776_();

    /** registryAccess */
    RegistryAccess m_9598_();

    /** dimensionType: every dimension here is as high as it is buildable */
    default net.minecraft.world.level.dimension.DimensionType m_6042_() {
        int height = m_151558_() - m_141937_();
        return new net.minecraft.world.level.dimension.DimensionType(m_141937_(), height, height);
    }

    /** getHeightmapPos */
    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    /** hasChunk(chunkX, chunkZ): the flat world has every chunk */
    default boolean m_7232_(int chunkX, int chunkZ) {
        // Every chunk counts as present in this stub. In Minecraft, hasChunk is true only for
        // chunks that are loaded.
        return true;
    }

    /** hasChunkAt(pos) */
    default boolean m_46805_(BlockPos pos) {
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

}
