// Stand-in for Minecraft's ClipContext: a ray from one point to another, and what it stops at.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = entity == null ? CollisionContext.m_82749_() : CollisionContext.m_82750_(entity);
    }

    /** Steps through the blocks along the ray in small steps and tests each block's shape. */
    BlockHitResult clip(BlockGetter level) {
        Vec3 d = from.m_82505_(to);
        double len = d.m_82553_();
        // Sampling the ray every 0.05 blocks can pass a block it only grazes at a corner, while
        // Minecraft walks every block the ray crosses exactly.
        int steps = Math.max(1, (int) Math.ceil(len / 0.05));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_165921_(to, (double) i / steps);
            BlockPos pos = BlockPos.m_274446_(p);
            if (pos.equals(last)) {
                continue;
            }
            last = pos;
            BlockState state = level.m_8055_(pos);
            VoxelShape shape = block.get(state, level, pos, collisionContext);
            if (fluid != Fluid.NONE && !level.m_6425_(pos).m_76178_() && (fluid == Fluid.ANY || level.m_6425_(pos).m_76170_())) {
                shape = Shapes.m_83110_(shape, Shapes.m_83144_());
            }
            BlockHitResult hit = shape.m_83220_(from, to, pos);
            if (hit != null) {
                return hit;
            }
        }
        Direction dir = Direction.m_122402_("up");
        if (len > 0) {
            double ax = Math.abs(d.f_82479_), ay = Math.abs(d.f_82480_), az = Math.abs(d.f_82481_);
            dir = ay >= ax && ay >= az ? (d.f_82480_ > 0 ? Direction.DOWN : Direction.UP) : ax >= az ? (d.f_82479_ > 0 ? Direction.WEST : Direction.EAST) : (d.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH);
        }
        return BlockHitResult.m_82426_(to, dir, BlockPos.m_274446_(to));
    }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL;

        VoxelShape get(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
            return this == COLLIDER ? state.m_60742_(level, pos, ctx) : state.m_60651_(level, pos, ctx);
        }
    }

    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
