// Stand-in for Minecraft's Blocks: the game's own blocks that the stand-in world is made of.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air");
    public static final Block STONE = register("stone");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block DIRT = register("dirt");
    public static final Block BEDROCK = register("bedrock");
    public static final Block NETHERRACK = register("netherrack");
    public static final Block END_STONE = register("end_stone");

    private static Block register(String name) {
        Block block = new Block(new BlockBehaviour.Properties());
        BuiltInRegistries.BLOCK.register(new ResourceLocation("minecraft", name), block);
        return block;
    }

    /** Registers the blocks above, as the game does before any mod loads. */
    public static void bootstrap() {
    }
}
