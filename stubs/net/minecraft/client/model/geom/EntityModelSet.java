// Stand-in for Minecraft's EntityModelSet: the client's layer definitions (with Forge's registered ones), baked into model parts on demand.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.server.packs.resources.ResourceManager;

public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<LayerDefinition>> registered = new LinkedHashMap<>();
    private Map<ModelLayerLocation, LayerDefinition> roots = Map.of();

    /** A definition registered through Forge's RegisterLayerDefinitions, made when the models load (the stand-in's own). */
    public void register(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
        registered.put(layer, definition);
    }

    /** onResourceManagerReload: makes every registered layer definition */
    public void m_6213_(ResourceManager manager) {
        Map<ModelLayerLocation, LayerDefinition> made = new LinkedHashMap<>();
        // Only registered definitions are made, so a vanilla layer throws when baked here, while
        // Minecraft also fills the set with its own layers.
        registered.forEach((layer, definition) -> made.put(layer, definition.get()));
        roots = made;
    }

    /** bakeLayer */
    public ModelPart m_171103_(ModelLayerLocation layer) {
        LayerDefinition definition = roots.get(layer);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        return definition.m_171564_();
    }
}
