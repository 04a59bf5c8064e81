// Stand-in for Minecraft's CubeListBuilder: collects the boxes of one part, each with its texture offset.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();

    /** create */
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    /** texOffs: the texture is not read, so the offset only marks where the box's pixels start */
    public CubeListBuilder m_171514_(int u, int v) {
        return this;
    }

    /** mirror: flips the box's texture, which is not read here */
    public CubeListBuilder m_171480_() {
        return this;
    }

    /** addBox */
    public CubeListBuilder m_171488_(float x, float y, float z, float width, float height, float depth, CubeDeformation deformation) {
        float g = deformation.grow();
        // The box keeps no texture offset or mirror flag, while Minecraft's records both to lay
        // out its faces.
        cubes.add(new ModelPart.Cube(x - g, y - g, z - g, x + width + g, y + height + g, z + depth + g));
        return this;
    }

    List<ModelPart.Cube> getCubes() {
        return cubes;
    }
}
