/*
 * Each renderer builds its own MatcherModel. The context argument fits the renderer-provider
 * signature but is not used.
 */
package mod.cyan.digimobs.block.matcher;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * Draws the matcher's tile through GeckoLib using MatcherModel.
 */
public class MatcherRenderer extends GeoBlockRenderer<MatcherTile> {
    public MatcherRenderer(BlockEntityRendererProvider.Context context) {
        super(new MatcherModel());
    }
}
