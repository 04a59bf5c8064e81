/*
 * Tells GeckoLib where the spawner's geometry, texture and animation files are, all in the
 * digimobs namespace. The animatable argument is ignored, so every spawner tile uses the same
 * three files.
 */
package mod.cyan.digimobs.block.bossspawner;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BossSpawnerModel extends GeoModel<BossSpawnerTile>
{
    @Override
    public ResourceLocation getModelResource(BossSpawnerTile animatable)
    {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "geo/bossspawner.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(BossSpawnerTile animatable)
    {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "textures/block/bossspawner.png");
    }

    @Override
    public ResourceLocation getAnimationResource(BossSpawnerTile animatable)
    {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "animations/bossspawner.json");
    }
}
