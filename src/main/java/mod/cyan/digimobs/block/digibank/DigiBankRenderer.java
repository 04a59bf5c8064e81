/*
 * Draws each DigiBank tile through GeckoLib with a new DigiBankModel.
 */
package mod.cyan.digimobs.block.digibank;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * Draws the DigiBank's tile through GeckoLib using DigiBankModel.
 */
public class DigiBankRenderer extends GeoBlockRenderer<DigiBankTile> {
    public DigiBankRenderer(BlockEntityRendererProvider.Context context) {
        super(new DigiBankModel());
    }
}
