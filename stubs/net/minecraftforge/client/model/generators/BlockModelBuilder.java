// Stand-in for Forge's BlockModelBuilder: a generated block model.
package net.minecraftforge.client.model.generators;

import net.minecraft.resources.ResourceLocation;

public class BlockModelBuilder extends ModelBuilder<BlockModelBuilder> {
    public BlockModelBuilder(ResourceLocation location) {
        super(location);
    }
}
