// Stand-in for Mojang's VertexConsumer: takes vertices one attribute at a time.
package com.mojang.blaze3d.vertex;

/**
 * Declares only position, color and endVertex, while the game's interface also has texture,
 * overlay, light and normal attributes.
 */
public interface VertexConsumer {
    /** vertex */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color */
    VertexConsumer m_6122_(int r, int g, int b, int a);

    /** endVertex */
    void m_5752_();
}
