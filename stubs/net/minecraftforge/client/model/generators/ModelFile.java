// Stand-in for Forge's ModelFile: a model referred to by its location.
package net.minecraftforge.client.model.generators;

import net.minecraft.resources.ResourceLocation;

/**
 * Forge's ModelFile also has exists and assertExistence checks, but this stub keeps only the
 * location.
 */
public abstract class ModelFile {
    protected final ResourceLocation location;

    protected ModelFile(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation getLocation() {
        return location;
    }

    /** A model referred to without checking it exists. */
    public static class UncheckedModelFile extends ModelFile {
        public UncheckedModelFile(String location) {
            this(new ResourceLocation(location));
        }

        public UncheckedModelFile(ResourceLocation location) {
            super(location);
        }
    }
}
