/*
 * Draws spawner tiles through GeckoLib with the fixed BossSpawnerModel.
 */
package mod.cyan.digimobs.block.bossspawner;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class BossSpawnerRenderer extends GeoBlockRenderer<BossSpawnerTile>
{
    public BossSpawnerRenderer(BlockEntityRendererProvider.Context context)
    {
        // The provider context is not used, and each renderer builds its own model instance.
        super(new BossSpawnerModel());
    }

    @Override
    public RenderType getRenderType(BossSpawnerTile animatable, ResourceLocation texture,
                                    @Nullable MultiBufferSource bufferSource, float partialTick)
    {
        // The render type is built from the texture alone, and the buffer source and partial tick
        // play no part.
        return RenderType.m_110458_(texture);
    }
}
