// Stand-in for Minecraft's BiomeDefaultFeatures: adds the game's usual carvers and placed features (by id) to a biome being built.
package net.minecraft.data.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeDefaultFeatures {
    /** addDefaultCarversAndLakes */
    public static void m_194720_(BiomeGenerationSettings.Builder builder) {
        for (String carver : new String[] { "cave", "cave_extra_underground", "canyon" }) {
            builder.m_255308_(GenerationStep.Carving.AIR, ResourceKey.m_135785_(Registries.f_257003_, new ResourceLocation("minecraft", carver)));
        }
        add(builder, GenerationStep.Decoration.LAKES, "lake_lava_underground", "lake_lava_surface");
    }

    /** addDefaultCrystalFormations */
    public static void m_176857_(BiomeGenerationSettings.Builder builder) {
        add(builder, GenerationStep.Decoration.LOCAL_MODIFICATIONS, "amethyst_geode");
    }

    /** addDefaultMonsterRoom */
    public static void m_126810_(BiomeGenerationSettings.Builder builder) {
        add(builder, GenerationStep.Decoration.UNDERGROUND_STRUCTURES, "monster_room", "monster_room_deep");
    }

    /** addDefaultUndergroundVariety */
    public static void m_126765_(BiomeGenerationSettings.Builder builder) {
        add(builder, GenerationStep.Decoration.UNDERGROUND_ORES, "ore_dirt", "ore_gravel", "ore_granite_upper", "ore_granite_lower",
                "ore_diorite_upper", "ore_diorite_lower", "ore_andesite_upper", "ore_andesite_lower");
    }

    /** addDefaultSprings */
    public static void m_126771_(BiomeGenerationSettings.Builder builder) {
        add(builder, GenerationStep.Decoration.FLUID_SPRINGS, "spring_water", "spring_lava");
    }

    /** addDefaultOres */
    public static void m_126814_(BiomeGenerationSettings.Builder builder) {
        add(builder, GenerationStep.Decoration.UNDERGROUND_ORES, "ore_coal_upper", "ore_coal_lower", "ore_iron_upper", "ore_iron_middle",
                "ore_iron_small", "ore_gold", "ore_gold_lower", "ore_redstone", "ore_redstone_lower", "ore_diamond", "ore_diamond_large",
                "ore_diamond_buried", "ore_lapis", "ore_lapis_buried", "ore_copper", "underwater_magma");
    }

    /** addDefaultSoftDisks */
    public static void m_126816_(BiomeGenerationSettings.Builder builder) {
        add(builder, GenerationStep.Decoration.UNDERGROUND_ORES, "disk_sand", "disk_clay", "disk_gravel");
    }

    private static void add(BiomeGenerationSettings.Builder builder, GenerationStep.Decoration step, String... features) {
        for (String feature : features) {
            builder.m_255155_(step, ResourceKey.<PlacedFeature>m_135785_(Registries.f_256988_, new ResourceLocation("minecraft", feature)));
        }
    }
}
