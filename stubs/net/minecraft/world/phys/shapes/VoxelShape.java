// Stand-in for Minecraft's VoxelShape: a block's shape as a list of boxes in block units.
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** isEmpty */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** toAabbs */
    public List<AABB> m_83299_() {
        return boxes;
    }

    /** bounds */
    public AABB m_83215_() {
        if (boxes.isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        AABB b = boxes.get(0);
        for (AABB a : boxes) {
            b = b.m_82367_(a);
        }
        return b;
    }

    /** max(axis) */
    public double m_83297_(Direction.Axis axis) {
        return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : m_83215_().m_82374_(axis);
    }

    /** clip: the first face the segment from a to b meets, with the shape placed at pos */
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        // The game's clip returns null for a segment whose squared length is below 1.0E-7. This
        // stub has no such check, so a zero-length segment starting inside a box gives a hit at
        // the start.
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (AABB box : boxes) {
            AABB placed = box.m_82338_(pos);
            Optional<Vec3> hit = placed.m_82371_(from, to);
            if (hit.isPresent() && from.m_82557_(hit.get()) < bestDist) {
                bestDist = from.m_82557_(hit.get());
                best = new BlockHitResult(hit.get(), face(placed, hit.get(), from, to), pos, placed.m_82390_(from));
            }
        }
        return best;
    }

    private static Direction face(AABB box, Vec3 hit, Vec3 from, Vec3 to) {
        double eps = 1.0E-7;
        if (Math.abs(hit.f_82479_ - box.f_82288_) < eps) return Direction.WEST;
        if (Math.abs(hit.f_82479_ - box.f_82291_) < eps) return Direction.EAST;
        if (Math.abs(hit.f_82480_ - box.f_82289_) < eps) return Direction.DOWN;
        if (Math.abs(hit.f_82480_ - box.f_82292_) < eps) return Direction.UP;
        if (Math.abs(hit.f_82481_ - box.f_82290_) < eps) return Direction.NORTH;
        if (Math.abs(hit.f_82481_ - box.f_82293_) < eps) return Direction.SOUTH;
        Vec3 d = from.m_82505_(to);
        return Math.abs(d.f_82480_) > Math.abs(d.f_82479_) && Math.abs(d.f_82480_) > Math.abs(d.f_82481_) ? (d.f_82480_ > 0 ? Direction.DOWN : Direction.UP)
                : Math.abs(d.f_82479_) > Math.abs(d.f_82481_) ? (d.f_82479_ > 0 ? Direction.WEST : Direction.EAST) : (d.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH);
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
