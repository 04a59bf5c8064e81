// Stand-in for Mojang's VertexFormat: the layout of vertices, and how they join into primitives.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    /**
     * Only three modes here; the game's enum also has line strips, debug lines, triangle strips
     * and triangle fans.
     */
    public enum Mode { LINES, TRIANGLES, QUADS }

    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
