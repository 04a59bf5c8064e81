/*
 * Maps every matcher tile to the same three GeckoLib resources in the digimobs namespace. The tile
 * argument is never read, so all matchers look and animate alike.
 */
package mod.cyan.digimobs.block.matcher;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for the matcher: geo, texture and animation files under the block's name.
 */
public class MatcherModel extends GeoModel<MatcherTile> {
    @Override
    public ResourceLocation getModelResource(MatcherTile animatable) {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "geo/matcher.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(MatcherTile animatable) {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "textures/block/matcher.png");
    }

    @Override
    public ResourceLocation getAnimationResource(MatcherTile animatable) {
        // The animation file is named here even though the tile registers no controllers to play
        // it.
        return ResourceLocation.fromNamespaceAndPath("digimobs", "animations/matcher.json");
    }
}
