/*
 * Points GeckoLib at the DigiBank's model, texture and animation files. Every bank gets the same
 * three files, whatever tile is passed in.
 */
package mod.cyan.digimobs.block.digibank;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for the DigiBank: geo, texture and animation files under the block's name.
 */
public class DigiBankModel extends GeoModel<DigiBankTile> {
    @Override
    public ResourceLocation getModelResource(DigiBankTile animatable) {
        // Inside the mod's namespace, so the file sits in the mod's own assets.
        return ResourceLocation.fromNamespaceAndPath("digimobs", "geo/digibank.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(DigiBankTile animatable) {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "textures/block/digibank.png");
    }

    @Override
    public ResourceLocation getAnimationResource(DigiBankTile animatable) {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "animations/digibank.json");
    }
}
