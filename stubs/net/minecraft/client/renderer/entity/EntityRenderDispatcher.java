// Stand-in for Minecraft's EntityRenderDispatcher: draws an entity with its type's renderer (nothing is drawn here; what was chosen is kept).
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private boolean shadow = true;
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private String lastDrawn = "nothing";

    /** A provider registered through Forge's RegisterRenderers (the game's EntityRenderers.register). */
    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
    }

    /** onResourceManagerReload: makes each registered type's renderer, baking models from the client's model set */
    public void m_6213_(ResourceManager manager) {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, Minecraft.m_91087_().m_167973_());
        Map<EntityType<?>, EntityRenderer<?>> made = new LinkedHashMap<>();
        providers.forEach((type, provider) -> made.put(type, provider.m_174009_(context)));
        renderers = made;
    }

    /** getRenderer: null for a type with none (the game's own types have none here) */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /** What the last renderer drew, as its model, texture and animations (the stand-in's own, set by the renderers). */
    public void drew(String what) {
        lastDrawn = what;
    }

    public String getLastDrawn() {
        return lastDrawn;
    }

    /** setRenderShadow */
    public void m_114468_(boolean renderShadow) {
        // Kept but never read, so no shadow is drawn whatever the flag, while Minecraft draws
        // entity shadows while it is true.
        shadow = renderShadow;
    }

    /** render */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        lastDrawn = "nothing";
        // A type with no renderer is skipped, while Minecraft's dispatcher fails on it with a
        // crash report; fire, hitboxes and the renderer's offset are also left out here.
        if (renderer != null) {
            pose.m_85836_();
            pose.m_252880_((float) x, (float) y, (float) z);
            renderer.m_7392_(entity, yaw, partialTick, pose, buffers, light);
            pose.m_85849_();
        }
    }
}
