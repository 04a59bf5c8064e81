/*
 * Each renderer builds its own NPCSpawnerModel. The context argument fits the renderer-provider
 * signature but is not used.
 */
package mod.cyan.digimobs.block.npcspawner;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * Draws the NPC spawner's tile through GeckoLib using NPCSpawnerModel.
 */
public class NPCSpawnerRenderer extends GeoBlockRenderer<NPCSpawnerTile> {
    public NPCSpawnerRenderer(BlockEntityRendererProvider.Context context) {
        super(new NPCSpawnerModel());
    }
}
