// Stand-in for Mojang's Tesselator: the shared buffer for immediate drawing.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    /** getInstance */
    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    /** getBuilder */
    public BufferBuilder m_85915_() {
        return builder;
    }

    /** end: draws the buffer (here: drops it) */
    public void m_85914_() {
        // Only resets the builder's building flag; the game's end also uploads and draws what was
        // built.
        builder.end();
    }
}
