// Stand-in for Minecraft's RenderType: how a batch of geometry is drawn (named by its kind and texture).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    /** entityCutoutNoCull */
    public static RenderType m_110458_(ResourceLocation texture) {
        // A new instance per call, while Minecraft memoizes one per texture.
        return new RenderType("entity_cutout_no_cull[" + texture + "]");
    }

    @Override
    public String toString() {
        return name;
    }
}
