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

    /** Registers the items above (running this class's initialiser). */
    public static void bootstrap() {
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", name), item);
    }
}
