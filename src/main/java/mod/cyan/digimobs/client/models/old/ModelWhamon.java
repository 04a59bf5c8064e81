/*
 * Is the model DigimonRenderer constructs for the key whamon and caches in one MobRenderer: the
 * layer built by createBodyLayer contains only an empty MeshDefinition, the constructor ignores
 * its argument, and the two overrides have empty bodies, so every instance behaves the same.
 */
package mod.cyan.digimobs.client.models.old;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * Blank placeholder: this model's geometry is missing, so its mesh is only the empty root part and
 * nothing is drawn.
 */
public class ModelWhamon<T extends DigimonEntity> extends EntityModel<T> {
	/**
	 * DigimonRenderer derives the location it bakes from the MODELS key whamon, so this path has
	 * to keep that exact spelling.
	 */
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(
			ResourceLocation.fromNamespaceAndPath("digimobs", "whamon"), "main");

	public ModelWhamon(ModelPart root) {
	}

	public static LayerDefinition createBodyLayer() {
		return LayerDefinition.m_171565_(new MeshDefinition(), 64, 64);
	}

	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
	}
}
