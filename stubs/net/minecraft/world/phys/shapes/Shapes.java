// Stand-in for Minecraft's Shapes: the common block shapes and how to make more.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    /** block: the full cube */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    /** empty */
    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    /** box, in block units */
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        // The game's box() throws IllegalArgumentException when a min exceeds its max; here AABB
        // silently swaps the two.
        return m_83064_(new AABB(x1, y1, z1, x2, y2, z2));
    }

    /** create(AABB) */
    public static VoxelShape m_83064_(AABB box) {
        return new VoxelShape(List.of(box));
    }

    /** or */
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        List<AABB> all = new ArrayList<>(a.m_83299_());
        all.addAll(b.m_83299_());
        return new VoxelShape(all);
    }

}
