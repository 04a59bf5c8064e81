// Stand-in for Mojang's PoseStack: the stack of transforms drawing goes through (kept as a depth count; nothing is drawn).
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private int depth;

    /** pushPose */
    public void m_85836_() {
        depth++;
    }

    /** popPose */
    public void m_85849_() {
        if (depth == 0) throw new IllegalStateException("Pose stack underflow");
        depth--;
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
    }
}
