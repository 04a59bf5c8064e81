// Stand-in for Minecraft's ModelLayerLocation: names one layer (e.g. "main") of a model's mesh.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
