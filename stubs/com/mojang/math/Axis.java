// Stand-in for Mojang's Axis: a rotation axis that turns degrees into a rotation for a pose (nothing is drawn, so it is only carried).
package com.mojang.math;

import com.mojang.blaze3d.vertex.PoseStack;

public interface Axis {
    /** YP */
    Axis f_252436_ = degrees -> new PoseStack.Rotation('y', degrees);
    /** XP */
    Axis f_252529_ = degrees -> new PoseStack.Rotation('x', degrees);

    /** rotationDegrees */
    PoseStack.Rotation m_252977_(float degrees);
}
