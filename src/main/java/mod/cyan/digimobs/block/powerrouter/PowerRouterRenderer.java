/*
 * Each renderer builds its own PowerRouterModel. The context argument fits the renderer-provider
 * signature but is not used.
 */
package mod.cyan.digimobs.block.powerrouter;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * Draws the power router's tile through GeckoLib using PowerRouterModel.
 */
public class PowerRouterRenderer extends GeoBlockRenderer<PowerRouterTile> {
    public PowerRouterRenderer(BlockEntityRendererProvider.Context context) {
        super(new PowerRouterModel());
    }
}
