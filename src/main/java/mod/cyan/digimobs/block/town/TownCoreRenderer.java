/*
 * GeckoLib block entity renderer that draws every TownCoreTile through a new TownCoreModel; it
 * does not use the provider context.
 */
package mod.cyan.digimobs.block.town;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class TownCoreRenderer extends GeoBlockRenderer<TownCoreTile> {
    public TownCoreRenderer(BlockEntityRendererProvider.Context context) {
        super(new TownCoreModel());
    }
}
