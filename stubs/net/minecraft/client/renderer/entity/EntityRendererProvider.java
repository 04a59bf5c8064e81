// Stand-in for Minecraft's EntityRendererProvider: makes an entity renderer from the client's render context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** create */
    EntityRenderer<T> m_174009_(Context context);

    /**
     * Gives only the dispatcher and model set, while Minecraft's context also gives item and block
     * renderers, resource manager and font.
     */
    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final EntityModelSet models;

        public Context(EntityRenderDispatcher dispatcher, EntityModelSet models) {
            this.dispatcher = dispatcher;
            this.models = models;
        }

        /** getEntityRenderDispatcher */
        public EntityRenderDispatcher m_174022_() {
            return dispatcher;
        }

        /** bakeLayer */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            return models.m_171103_(layer);
        }
    }
}
