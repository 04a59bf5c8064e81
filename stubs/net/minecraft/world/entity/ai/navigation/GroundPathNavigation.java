// Stand-in for Minecraft's GroundPathNavigation: straight-step paths that keep to the ground, stepping up one block or dropping up to three.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.Vec3;

public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected PathFinder m_5532_(int maxVisitedNodes) {
        this.f_26508_ = new WalkNodeEvaluator();
        return new PathFinder(this.f_26508_, maxVisitedNodes);
    }

    @Override
    protected Vec3 m_7475_() {
        // Minecraft moves the Y to the surface the mob stands or swims on; this returns the plain
        // position.
        return f_26494_.m_20182_();
    }

    /** The stand-in's tick follows a path in any state. */
    @Override
    protected boolean m_7632_() {
        // Minecraft updates only when on ground, in liquid or riding; here always.
        return true;
    }

    @Override
    protected boolean verticalSteps() {
        return false;
    }

    @Override
    protected Node nextNode(Node prev, int x, int y, int z) {
        int[] tries = { 0, 1, -1, -2, -3 };
        for (int d : tries) {
            int ny = prev.f_77272_ + d;
            if (d == 1 && !fits(prev.f_77271_, prev.f_77272_ + 1, prev.f_77273_)) {
                continue;
            }
            if (fits(x, ny, z) && standable(x, ny, z)) {
                return new Node(x, ny, z);
            }
        }
        return null;
    }

    private boolean standable(int x, int y, int z) {
        BlockPos below = new BlockPos(x, y - 1, z);
        if (!f_26495_.m_8055_(below).m_60812_(f_26495_, below).m_83281_()) {
            return true;
        }
        return f_26495_.m_6425_(new BlockPos(x, y, z)).m_205070_(FluidTags.f_13131_) || f_26495_.m_6425_(below).m_205070_(FluidTags.f_13131_);
    }
}
