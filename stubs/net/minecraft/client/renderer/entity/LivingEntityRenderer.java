// Stand-in for Minecraft's LivingEntityRenderer: poses its model from the entity's movement and draws it with the entity's texture (recorded, not drawn).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    /** model */
    protected M f_115290_;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        poseStack.m_85836_();
        float bodyYaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        float headYaw = Mth.m_14189_(partialTick, entity.f_20886_, entity.f_20885_);
        float headPitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        float limbSwingAmount = entity.m_6084_() ? Math.min(entity.walkAnimation.speed(partialTick), 1.0F) : 0.0F;
        // No threefold limb swing for babies and no check for sitting in a vehicle, both of which
        // Minecraft applies.
        float limbSwing = entity.m_6084_() ? entity.walkAnimation.position(partialTick) : 0.0F;
        f_115290_.m_6973_(entity, limbSwing, limbSwingAmount, entity.f_19797_ + partialTick, Mth.m_14177_(headYaw - bodyYaw), headPitch);
        ResourceLocation texture = m_5478_(entity);
        // Packed overlay 0 and no layers, scaling or body rotation, while Minecraft derives the
        // overlay from the hurt and white-flash state.
        f_115290_.m_7695_(poseStack, buffers.m_6299_(f_115290_.m_103119_(texture)), packedLight, 0, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
        f_114476_.drew("model " + f_115290_.getClass().getSimpleName() + ", texture " + texture);
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }
}
