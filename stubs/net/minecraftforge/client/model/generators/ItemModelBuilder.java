// Stand-in for Forge's ItemModelBuilder: a generated item model, with overrides that swap the model by item property.
package net.minecraftforge.client.model.generators;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public class ItemModelBuilder extends ModelBuilder<ItemModelBuilder> {
    private final List<OverrideBuilder> overrides = new ArrayList<>();

    public ItemModelBuilder(ResourceLocation location) {
        super(location);
    }

    public OverrideBuilder override() {
        OverrideBuilder override = new OverrideBuilder();
        overrides.add(override);
        return override;
    }

    @Override
    public JsonObject toJson() {
        JsonObject root = super.toJson();
        if (!overrides.isEmpty()) {
            JsonArray array = new JsonArray();
            overrides.forEach(o -> array.add(o.toJson()));
            root.add("overrides", array);
        }
        return root;
    }

    public class OverrideBuilder {
        private final JsonObject predicate = new JsonObject();
        private ModelFile model;

        public OverrideBuilder predicate(ResourceLocation key, float value) {
            predicate.addProperty(key.toString(), value);
            return this;
        }

        /**
         * The model is stored without a check, while Forge's builder asserts here that the model
         * file exists.
         */
        public OverrideBuilder model(ModelFile model) {
            this.model = model;
            return this;
        }

        public ItemModelBuilder end() {
            return ItemModelBuilder.this;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.add("predicate", predicate);
            json.addProperty("model", model.getLocation().toString());
            return json;
        }
    }
}
