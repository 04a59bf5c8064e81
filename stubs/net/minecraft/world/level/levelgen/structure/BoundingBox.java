// Stand-in for Minecraft's BoundingBox: a box of whole blocks, both corners inside.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Vec3i;

public class BoundingBox {
    private final int minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        // Swaps inverted corners silently; Minecraft's does the same but logs an error first.
        this.minX = Math.min(minX, maxX);
        this.minY = Math.min(minY, maxY);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxY = Math.max(minY, maxY);
        this.maxZ = Math.max(minZ, maxZ);
    }

    /** minX */
    public int m_162395_() { return minX; }
    /** minY */
    public int m_162396_() { return minY; }
    /** minZ */
    public int m_162398_() { return minZ; }
    /** maxX */
    public int m_162399_() { return maxX; }
    /** maxY */
    public int m_162400_() { return maxY; }
    /** maxZ */
    public int m_162401_() { return maxZ; }

    /** isInside */
    public boolean m_71051_(Vec3i p) {
        return p.m_123341_() >= minX && p.m_123341_() <= maxX && p.m_123342_() >= minY && p.m_123342_() <= maxY
                && p.m_123343_() >= minZ && p.m_123343_() <= maxZ;
    }

    @Override
    public String toString() {
        return "[" + minX + " " + minY + " " + minZ + " to " + maxX + " " + maxY + " " + maxZ + "]";
    }
}
