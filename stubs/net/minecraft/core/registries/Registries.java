// Stand-in for Minecraft's Registries: the keys of the game's registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.material.Fluid;

/**
 * Holds only these keys, while the game's class has a key for every registry it builds.
 */
public class Registries {
    /** BLOCK */
    public static final ResourceKey<Registry<Block>> f_256747_ = create("block");
    public static final ResourceKey<Registry<Level>> DIMENSION = create("dimension");
    public static final ResourceKey<Registry<Item>> ITEM = create("item");
    public static final ResourceKey<Registry<MobEffect>> MOB_EFFECT = create("mob_effect");
    public static final ResourceKey<Registry<Potion>> POTION = create("potion");
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = create("sound_event");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = create("entity_type");
    public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPE = create("block_entity_type");
    public static final ResourceKey<Registry<MenuType<?>>> MENU = create("menu");
    public static final ResourceKey<Registry<Fluid>> FLUID = create("fluid");
    /** BIOME */
    public static final ResourceKey<Registry<Biome>> f_256952_ = create("worldgen/biome");
    /** DAMAGE_TYPE */
    public static final ResourceKey<Registry<DamageType>> f_268580_ = create("damage_type");
    /** CONFIGURED_FEATURE */
    public static final ResourceKey<Registry<ConfiguredFeature<?, ?>>> f_256911_ = create("worldgen/configured_feature");
    /** FEATURE */
    public static final ResourceKey<Registry<Feature<?>>> f_256810_ = create("worldgen/feature");
    /** PLACED_FEATURE */
    public static final ResourceKey<Registry<PlacedFeature>> f_256988_ = create("worldgen/placed_feature");
    /** CONFIGURED_CARVER */
    public static final ResourceKey<Registry<ConfiguredWorldCarver<?>>> f_257003_ = create("worldgen/configured_carver");
    /** STRUCTURE */
    public static final ResourceKey<Registry<Structure>> f_256944_ = create("worldgen/structure");

    private static <T> ResourceKey<Registry<T>> create(String name) {
        return ResourceKey.m_135788_(new ResourceLocation("minecraft", name));
    }
}
