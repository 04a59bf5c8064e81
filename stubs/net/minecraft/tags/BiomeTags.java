// Stand-in for Minecraft's BiomeTags: the game's biome tags the mod reads, with the game's own members among the stand-in's biomes.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * These tags get no built-in members and hold only what tag files add, whereas the game's own data
 * pack fills each of them.
 */
public class BiomeTags {
    /** IS_OCEAN */
    public static final TagKey<Biome> f_207603_ = create("is_ocean");
    /** IS_BEACH */
    public static final TagKey<Biome> f_207604_ = create("is_beach");
    /** IS_RIVER */
    public static final TagKey<Biome> f_207605_ = create("is_river");
    /** IS_TAIGA */
    public static final TagKey<Biome> f_207609_ = create("is_taiga");
    /** IS_JUNGLE */
    public static final TagKey<Biome> f_207610_ = create("is_jungle");
    /** IS_FOREST */
    public static final TagKey<Biome> f_207611_ = create("is_forest");

    private static TagKey<Biome> create(String name, String... members) {
        TagKey<Biome> key = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", name));
        TagManager.builtIn(key, members);
        return key;
    }
}
