// Stand-in for Minecraft's FlowerPotBlock (Forge form): a pot, empty or holding one plant.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class FlowerPotBlock extends Block {
    private final Supplier<? extends Block> plant;

    /**
     * Ignores the empty pot, where Forge's pot registers its plant with it.
     */
    public FlowerPotBlock(Supplier<FlowerPotBlock> emptyPot, Supplier<? extends Block> plant, BlockBehaviour.Properties properties) {
        super(properties);
        this.plant = plant;
    }

    /** The game's own form: a pot of the given plant (AIR for the empty pot). */
    public FlowerPotBlock(Block plant, BlockBehaviour.Properties properties) {
        this(null, () -> plant, properties);
    }

}
