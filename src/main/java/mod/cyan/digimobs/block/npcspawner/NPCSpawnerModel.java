/*
 * Maps every NPC spawner tile to the same three GeckoLib resources in the digimobs namespace. The
 * tile argument is never read, so all spawners look and animate alike.
 */
package mod.cyan.digimobs.block.npcspawner;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for the NPC spawner: geo, texture and animation files under the block's name.
 */
public class NPCSpawnerModel extends GeoModel<NPCSpawnerTile> {
    @Override
    public ResourceLocation getModelResource(NPCSpawnerTile animatable) {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "geo/npcspawner.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(NPCSpawnerTile animatable) {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "textures/block/npcspawner.png");
    }

    @Override
    public ResourceLocation getAnimationResource(NPCSpawnerTile animatable) {
        // Every tile gets the same animation file; nothing here chooses a different one per tile.
        return ResourceLocation.fromNamespaceAndPath("digimobs", "animations/npcspawner.json");
    }
}
