// Stand-in for Minecraft's MeshDefinition: a model's part tree, starting from an empty root part.
package net.minecraft.client.model.geom.builders;

import java.util.List;

import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of(), new PartPose(0, 0, 0, 0, 0, 0));

    /** getRoot */
    public PartDefinition m_171576_() {
        return root;
    }
}
