// Stand-in for Minecraft's Model: something drawn into a vertex buffer, with the render type it is drawn with.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public abstract class Model {
    /** renderType: the entity models' default, entityCutoutNoCull */
    public final RenderType m_103119_(ResourceLocation texture) {
        // Always entityCutoutNoCull here, while Minecraft lets each model's constructor choose
        // another render type.
        return RenderType.m_110458_(texture);
    }

    /** renderToBuffer */
    public abstract void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha);
}
