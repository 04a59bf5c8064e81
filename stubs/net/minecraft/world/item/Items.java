// Stand-in for Minecraft's Items: the game's own items the mod names, registered under their ids.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class Items {
    /** AIR: the item of the air block and of every empty stack */
    public static final Item f_41852_ = register("air", new BlockItem(Blocks.f_50016_, new Item.Properties()));
    /** SHEARS */
    public static final Item f_42574_ = register("shears", new Item(new Item.Properties().m_41503_(238)));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item FLOWER_POT = register("flower_pot", new BlockItem(Blocks.f_50276_, new Item.Properties()));

    /** BONE_MEAL */
    public static final Item f_42499_ = register("bone_meal", new BoneMealItem(new Item.Properties()));
    /** IRON_AXE (of iron: 250 uses) */
    public static final Item f_42386_ = register("iron_axe", new AxeItem(() -> 250, 6.0F, -3.1F, new Item.Properties()));

    /** Registers the items above (running this class's initialiser). */
    public static void bootstrap() {
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", name), item);
    }
}
