// Stand-in for Forge's ForgeRegistries: the registries mods add to, in the order the loader fills them.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;

public class ForgeRegistries {
    /**
     * Typed as ForgeRegistry here; Forge declares these as IForgeRegistry.
     */
    public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(BuiltInRegistries.BLOCK);
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(BuiltInRegistries.f_257033_);
    public static final ForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(BuiltInRegistries.MOB_EFFECT);
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(BuiltInRegistries.SOUND_EVENT);
    public static final ForgeRegistry<Potion> POTIONS = new ForgeRegistry<>(BuiltInRegistries.POTION);
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(BuiltInRegistries.ENTITY_TYPE);
    public static final ForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(BuiltInRegistries.BLOCK_ENTITY_TYPE);
    public static final ForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(BuiltInRegistries.MENU);
    public static final ForgeRegistry<Feature<?>> FEATURES = new ForgeRegistry<>(BuiltInRegistries.FEATURE);

    /** Blocks first, then items and the rest, as Forge fills them. */
    public static List<ForgeRegistry<?>> inRegistrationOrder() {
        return List.of(BLOCKS, ITEMS, MOB_EFFECTS, SOUND_EVENTS, POTIONS, ENTITY_TYPES, BLOCK_ENTITY_TYPES, MENU_TYPES, FEATURES);
    }
}
