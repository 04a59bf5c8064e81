/*
 * GeckoLib model that gives every TownJobTile the same geometry, texture and animation files from
 * the digimobs namespace, with no per-variant switch.
 */
package mod.cyan.digimobs.block.town;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TownJobModel extends GeoModel<TownJobTile> {
    @Override public ResourceLocation getModelResource(TownJobTile object) {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "geo/town_job.geo.json");
    }
    @Override public ResourceLocation getTextureResource(TownJobTile object) {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "textures/block/town_job.png");
    }
    @Override public ResourceLocation getAnimationResource(TownJobTile object) {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "animations/town_job.json");
    }
}
