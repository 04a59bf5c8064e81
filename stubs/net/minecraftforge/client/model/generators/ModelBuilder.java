// Stand-in for Forge's ModelBuilder: a generated model file: its parent, textures and render type, as JSON.
package net.minecraftforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public class ModelBuilder<T extends ModelBuilder<T>> extends ModelFile {
    protected ModelFile parent;
    protected final Map<String, String> textures = new LinkedHashMap<>();
    protected ResourceLocation renderType;

    protected ModelBuilder(ResourceLocation location) {
        super(location);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /**
     * The parent is taken without a check, while Forge's builder asserts here that the parent
     * model exists.
     */
    public T parent(ModelFile parent) {
        this.parent = parent;
        return self();
    }

    /**
     * Any texture location is stored here, while Forge's builder checks through its
     * ExistingFileHelper that the texture exists.
     */
    public T texture(String key, ResourceLocation texture) {
        textures.put(key, texture.toString());
        return self();
    }

    /** The render type by name, e.g. "cutout" for minecraft:cutout. */
    public T renderType(String renderType) {
        this.renderType = new ResourceLocation(renderType);
        return self();
    }

    public JsonObject toJson() {
        JsonObject root = new JsonObject();
        if (parent != null) {
            root.addProperty("parent", parent.getLocation().toString());
        }
        if (!textures.isEmpty()) {
            JsonObject json = new JsonObject();
            textures.forEach(json::addProperty);
            root.add("textures", json);
        }
        if (renderType != null) {
            root.addProperty("render_type", renderType.toString());
        }
        return root;
    }
}
