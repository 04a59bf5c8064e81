// Stand-in for Minecraft's Biomes: the biomes of the stand-in world (plains, nether wastes, the end), registered with the game's climate values.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    /** PLAINS */
    public static final ResourceKey<Biome> f_48202_ = register("plains", new Biome(true, 0.8F));
    /** NETHER_WASTES */
    public static final ResourceKey<Biome> f_48209_ = register("nether_wastes", new Biome(false, 2.0F));
    /** THE_END */
    public static final ResourceKey<Biome> f_48210_ = register("the_end", new Biome(false, 0.5F));

    /**
     * The game's Biomes only makes keys; this stub also registers each Biome itself.
     */
    private static ResourceKey<Biome> register(String name, Biome biome) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        BuiltInRegistries.BIOME.register(id, biome);
        return ResourceKey.m_135785_(Registries.f_256952_, id);
    }
}
