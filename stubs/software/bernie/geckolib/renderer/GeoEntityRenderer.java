// Stand-in for GeckoLib's GeoEntityRenderer: runs an entity's animations and records the model, texture and animations its GeoModel chose (nothing is drawn).
package software.bernie.geckolib.renderer;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    protected final GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override
    public ResourceLocation m_5478_(T animatable) {
        return model.getTextureResource(animatable);
    }

    /**
     * The entity moves when it goes at least 0.015 blocks a tick on average over x and z and its limbs swing; each
     * controller then picks its animation, which is looked up in the model's animation file.
     */
    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        float limbSwingAmount = entity instanceof LivingEntity living && living.m_6084_() ? Math.min(living.walkAnimation.speed(partialTick), 1.0F) : 0.0F;
        Vec3 velocity = entity.m_20184_();
        boolean moving = (Math.abs(velocity.f_82479_) + Math.abs(velocity.f_82481_)) / 2.0 >= 0.015F && limbSwingAmount != 0;
        AnimatableManager<T> manager = entity.getAnimatableInstanceCache().getManagerForId(entity.m_19879_());
        StringBuilder anims = new StringBuilder();
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            // Controllers get no limb swing values, only the moving flag.
            controller.process(new AnimationState<>(entity, partialTick, moving));
            RawAnimation raw = controller.getCurrentRawAnimation();
            anims.append(' ').append(controller.getName()).append('=').append(raw == null ? "none" : raw);
            if (raw != null) {
                List<RawAnimation.Stage> stages = raw.getAnimationStages();
                Animation playing = model.getAnimation(entity, stages.get(0).animationName());
                anims.append(" playing ").append(playing == null ? "nothing" : playing.name());
            }
            anims.append(" [").append(controller.getAnimationState().name().toLowerCase()).append(']');
        }
        ResourceLocation texture = m_5478_(entity);
        // Only a text line is recorded; no bones are posed and no model is drawn.
        f_114476_.drew("model " + model.getModelResource(entity) + ", texture " + texture + ", animations " + model.getAnimationResource(entity)
                + ", controllers:" + (anims.length() == 0 ? " none" : anims));
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }
}
