/*
 * GeckoLib renderer that draws each TownJobTile with a new TownJobModel and does not use the
 * provider context.
 */
package mod.cyan.digimobs.block.town;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class TownJobRenderer extends GeoBlockRenderer<TownJobTile> {
    public TownJobRenderer(BlockEntityRendererProvider.Context context) {
        super(new TownJobModel());
    }
}
