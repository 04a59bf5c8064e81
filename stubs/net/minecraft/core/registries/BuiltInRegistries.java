// Stand-in for Minecraft's BuiltInRegistries: the game's registries, found by field or by key.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.material.Fluid;

public class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new LinkedHashMap<>();
    public static final Registry<Block> BLOCK = create(Registries.f_256747_);
    public static final Registry<Fluid> FLUID = create(Registries.FLUID);
    /** ITEM */
    public static final Registry<Item> f_257033_ = create(Registries.ITEM);
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    public static final Registry<Potion> POTION = create(Registries.POTION);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU);
    /** Data-driven in the game (filled from data packs); here they hold what the stand-in world is made of. */
    public static final Registry<Biome> BIOME = create(Registries.f_256952_);
    public static final Registry<ConfiguredFeature<?, ?>> CONFIGURED_FEATURE = create(Registries.f_256911_);
    public static final Registry<DamageType> DAMAGE_TYPE = create(Registries.f_268580_);
    public static final Registry<Structure> STRUCTURE = create(Registries.f_256944_);
    public static final Registry<Feature<?>> FEATURE = create(Registries.f_256810_);
    public static final Registry<PlacedFeature> PLACED_FEATURE = create(Registries.f_256988_);
    public static final Registry<ConfiguredWorldCarver<?>> CONFIGURED_CARVER = create(Registries.f_257003_);

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
        // Every registry is a plain MappedRegistry here, while the game makes BLOCK, ITEM and
        // FLUID defaulted registries that fall back to air or empty for an unknown id.
        Registry<T> registry = new MappedRegistry<>(key);
        ALL.put(key, registry);
        return registry;
    }

    /** The registry under a registry key, or null. */
    public static Registry<?> byKey(ResourceKey<?> key) {
        return ALL.get(key);
    }

    /** Every registry, in creation order. */
    public static Iterable<Registry<?>> all() {
        return ALL.values();
    }
}
