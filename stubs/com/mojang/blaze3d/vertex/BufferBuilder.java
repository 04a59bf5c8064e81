// Stand-in for Mojang's BufferBuilder: takes the vertices of one draw (dropped: nothing is drawn).
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private boolean building;

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        // The position is dropped, as are the color and the end of each vertex; the game's builder
        // writes them into its buffer.
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public void m_5752_() {
    }

    void end() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
    }
}
