// Stand-in for Mojang's PoseStack: the stack of transforms drawing goes through (translation and scale are kept, so recorded text lands where it is seen; rotations are only carried; nothing is drawn).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps a 2D translation and scale per entry instead of the game's 4x4 pose and normal matrices.
 */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose());
    }

    /** pushPose */
    public void m_85836_() {
        Pose top = poses.peek();
        Pose copy = new Pose();
        copy.x = top.x;
        copy.y = top.y;
        copy.scaleX = top.scaleX;
        copy.scaleY = top.scaleY;
        poses.push(copy);
    }

    /** popPose */
    public void m_85849_() {
        if (poses.size() == 1) throw new IllegalStateException("Pose stack underflow");
        poses.pop();
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        Pose top = poses.peek();
        // The z argument is ignored here and in scale, while the game's stack also transforms
        // along z.
        top.x += x * top.scaleX;
        top.y += y * top.scaleY;
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        Pose top = poses.peek();
        top.scaleX *= x;
        top.scaleY *= y;
    }

    /** mulPose: a rotation (not applied to the kept 2D transform) */
    public void m_252781_(Rotation rotation) {
    }

    /** mulPoseMatrix: takes on another pose's translation and scale */
    public void m_252931_(Pose pose) {
        m_252880_(pose.x, pose.y, 0);
        m_85841_(pose.scaleX, pose.scaleY, 1);
    }

    /** last */
    public Pose m_85850_() {
        return poses.peek();
    }

    /** Where a point drawn at (x, y) lands on the screen. */
    public int screenX(float x) {
        // screenX and screenY have no match in the game's PoseStack, which exposes matrices
        // instead.
        return Math.round(poses.peek().x + x * poses.peek().scaleX);
    }

    public int screenY(float y) {
        return Math.round(poses.peek().y + y * poses.peek().scaleY);
    }

    /** One entry of the stack: a 2D translation and scale. */
    public static final class Pose {
        private float x;
        private float y;
        private float scaleX = 1;
        private float scaleY = 1;

        /** pose: the entry's matrix (the entry itself here) */
        public Pose m_252922_() {
            return this;
        }
    }

    /** A rotation by degrees about an axis (see com.mojang.math.Axis). */
    public record Rotation(char axis, float degrees) {
    }
}
