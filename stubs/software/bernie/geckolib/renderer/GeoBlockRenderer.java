// Stand-in for GeckoLib's GeoBlockRenderer: runs a block entity's animations and keeps its chosen model, texture and animations readable.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/** Nothing is drawn. */
public class GeoBlockRenderer<T extends BlockEntity & GeoAnimatable> implements BlockEntityRenderer<T> {
    protected final GeoModel<T> model;
    private String lastRender = "not rendered";

    public GeoBlockRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110458_(texture);
    }

    /**
     * Here poseStack, packedLight and packedOverlay are never used, and bufferSource serves only
     * to pick a render type. GeckoLib's renderer instead draws the model with them. This one only
     * runs the controllers and builds a text summary.
     */
    @Override
    public void m_6922_(T animatable, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(0);
        StringBuilder anims = new StringBuilder();
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(new AnimationState<>(animatable, partialTick, false));
            anims.append(' ').append(controller.getName()).append('=')
                    .append(controller.getCurrentRawAnimation() == null ? "none" : controller.getCurrentRawAnimation())
                    .append(" [").append(controller.getAnimationState().name().toLowerCase()).append(']');
        }
        ResourceLocation texture = model.getTextureResource(animatable);
        lastRender = "model " + model.getModelResource(animatable) + ", texture " + texture + ", animations " + model.getAnimationResource(animatable)
                + ", render type " + getRenderType(animatable, texture, bufferSource, partialTick) + ", controllers:" + (anims.length() == 0 ? " none" : anims);
    }

    /** What the last render chose (the stand-in's own, for the console). */
    public String getLastRender() {
        return lastRender;
    }
}
