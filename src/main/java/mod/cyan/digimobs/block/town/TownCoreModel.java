/*
 * GeckoLib model that points town core tiles at their geometry, texture and animation files in the
 * digimobs namespace. Every model variant falls to the switch's default, so all cores share one
 * geometry and one texture, and the animation never depends on the variant.
 */
package mod.cyan.digimobs.block.town;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TownCoreModel extends GeoModel<TownCoreTile> {
    @Override
    public ResourceLocation getModelResource(TownCoreTile object) {
        return switch (object.getModelVariant()) {
            default -> ResourceLocation.fromNamespaceAndPath("digimobs", "geo/town_core.geo.json");
        };
    }

    @Override
    public ResourceLocation getTextureResource(TownCoreTile object) {
        return switch (object.getModelVariant()) {
            default -> ResourceLocation.fromNamespaceAndPath("digimobs", "textures/block/town_core.png");
        };
    }

    @Override
    public ResourceLocation getAnimationResource(TownCoreTile object) {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "animations/town_core.json");
    }
}
