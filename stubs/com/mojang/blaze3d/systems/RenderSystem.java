// Stand-in for Mojang's RenderSystem: the render state calls; nothing is drawn here, so they change nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ShaderInstance;

/**
 * Every state call here has an empty body, so blend, depth, scissor, shader and color state never
 * change, unlike the game's RenderSystem.
 */
public class RenderSystem {
    private static final PoseStack MODEL_VIEW = new PoseStack();

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    /** enableScissor: in window pixels from the bottom left (draws nothing, so it clips nothing) */
    public static void enableScissor(int x, int y, int width, int height) {
    }

    public static void disableScissor() {
    }

    public static PoseStack getModelViewStack() {
        return MODEL_VIEW;
    }

    public static void applyModelViewMatrix() {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }
}
