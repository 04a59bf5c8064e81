/*
 * Maps every power router tile to the same three GeckoLib resources in the digimobs namespace. The
 * tile argument is never read, so all routers look and animate alike.
 */
package mod.cyan.digimobs.block.powerrouter;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for the power router: geo, texture and animation files under the block's name.
 */
public class PowerRouterModel extends GeoModel<PowerRouterTile> {
    @Override
    public ResourceLocation getModelResource(PowerRouterTile animatable) {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "geo/powerrouter.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(PowerRouterTile animatable) {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "textures/block/powerrouter.png");
    }

    @Override
    public ResourceLocation getAnimationResource(PowerRouterTile animatable) {
        // Every tile gets the same animation file; nothing here chooses a different one per tile.
        return ResourceLocation.fromNamespaceAndPath("digimobs", "animations/powerrouter.json");
    }
}
