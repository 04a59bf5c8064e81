// Stand-in for Minecraft's PathNavigation: paths made of straight steps toward a target (no search), followed node by node through the move control.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    /** mob */
    protected final Mob f_26494_;
    /** level */
    protected final Level f_26495_;
    /** path */
    protected Path f_26496_;
    /** speedModifier */
    protected double f_26497_;
    /** tick */
    protected int f_26498_;
    /** nodeEvaluator, set by createPathFinder */
    protected NodeEvaluator f_26508_;
    private final PathFinder pathFinder;
    protected boolean canFloat;
    private int lastStuckCheck;
    private Vec3 lastStuckCheckPos = Vec3.f_82478_;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
        this.pathFinder = m_5532_(Mth.m_14107_(mob.m_21133_(Attributes.f_22277_) * 16.0D));
    }

    /** createPathFinder */
    protected abstract PathFinder m_5532_(int maxVisitedNodes);

    /** getTempMobPos */
    protected abstract Vec3 m_7475_();

    /** canUpdatePath */
    protected abstract boolean m_7632_();

    /** setCanFloat */
    public void m_7008_(boolean canFloat) {
        this.canFloat = canFloat;
    }

    /** isDone */
    public boolean m_26571_() {
        return f_26496_ == null || f_26496_.m_77392_();
    }

    /** stop */
    public void m_26573_() {
        f_26496_ = null;
    }

    public void stop() {
        m_26573_();
    }

    /** moveTo(x, y, z, speed) */
    public boolean m_26519_(double x, double y, double z, double speed) {
        return m_26536_(m_7864_(new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)), 1), speed);
    }

    /** moveTo(entity, speed) */
    public boolean m_5624_(Entity entity, double speed) {
        Path path = m_6570_(entity, 1);
        return path != null && m_26536_(path, speed);
    }

    /** moveTo(path, speed): follows the path; false for none or an empty one */
    public boolean m_26536_(Path path, double speed) {
        if (path == null || path.m_77398_() == 0) {
            f_26496_ = null;
            return false;
        }
        f_26496_ = path;
        f_26497_ = speed;
        lastStuckCheck = f_26498_;
        lastStuckCheckPos = f_26494_.m_20182_();
        return true;
    }

    /** createPath(entity, accuracy) */
    public Path m_6570_(Entity entity, int accuracy) {
        return m_7864_(entity.m_20183_(), accuracy);
    }

    /** createPath(pos, accuracy): straight steps from the mob toward the target, as far as they can go (within the follow range) */
    public Path m_7864_(BlockPos target, int accuracy) {
        if (target == null) {
            return null;
        }
        BlockPos start = f_26494_.m_20183_();
        int limit = Math.max(16, (int) f_26494_.m_21133_(Attributes.f_22277_) + 16);
        int tx = target.m_123341_(), ty = target.m_123342_(), tz = target.m_123343_();
        int sx = start.m_123341_(), sy = start.m_123342_(), sz = start.m_123343_();
        int steps = Math.min(limit, Math.max(Math.abs(tx - sx), Math.max(Math.abs(tz - sz), verticalSteps() ? Math.abs(ty - sy) : 0)));
        List<Node> nodes = new ArrayList<>();
        Node prev = new Node(sx, sy, sz);
        nodes.add(prev);
        int total = Math.max(Math.abs(tx - sx), Math.max(Math.abs(tz - sz), verticalSteps() ? Math.abs(ty - sy) : 0));
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / total;
            int nx = (int) Math.round(sx + (tx - sx) * t);
            int ny = (int) Math.round(sy + (ty - sy) * t);
            int nz = (int) Math.round(sz + (tz - sz) * t);
            Node n = nextNode(prev, nx, ny, nz);
            if (n == null) {
                break;
            }
            if (!n.equals(prev)) {
                nodes.add(n);
            }
            prev = n;
        }
        Node end = prev;
        boolean reached = Math.max(Math.abs(end.f_77271_ - tx), Math.abs(end.f_77273_ - tz)) <= accuracy && Math.abs(end.f_77272_ - ty) <= Math.max(1, accuracy);
        if (nodes.size() > 1) {
            nodes.remove(0);
        }
        return new Path(nodes, target, reached);
    }

    /** Whether paths also climb or sink toward the target's height (swimmers and fliers do). */
    protected boolean verticalSteps() {
        return true;
    }

    /** The next node after prev toward the ideal spot, or null when the mob cannot go there. */
    protected Node nextNode(Node prev, int x, int y, int z) {
        return fits(x, y, z) ? new Node(x, y, z) : null;
    }

    /** Whether the mob's body fits in the blocks from the position up. */
    protected boolean fits(int x, int y, int z) {
        int height = Math.max(1, (int) Math.ceil(f_26494_.m_20206_()));
        for (int dy = 0; dy < height; dy++) {
            BlockPos p = new BlockPos(x, y + dy, z);
            if (!f_26495_.m_8055_(p).m_60812_(f_26495_, p).m_83281_()) {
                return false;
            }
        }
        return true;
    }

    /** isStableDestination: a block to stand on below */
    public boolean m_6342_(BlockPos pos) {
        BlockPos below = pos.m_7495_();
        return !f_26495_.m_8055_(below).m_60812_(f_26495_, below).m_83281_();
    }

    /** tick: follows the path; a mob that made no headway for 100 ticks gives up */
    public void m_7638_() {
        ++f_26498_;
        if (m_26571_()) {
            return;
        }
        followThePath();
        if (m_26571_()) {
            return;
        }
        Node next = f_26496_.m_77401_();
        f_26494_.m_21566_().m_6849_(next.f_77271_ + 0.5, next.f_77272_, next.f_77273_ + 0.5, f_26497_);
        if (f_26498_ - lastStuckCheck > 100) {
            if (f_26494_.m_20238_(lastStuckCheckPos) < 2.25) {
                m_26573_();
            }
            lastStuckCheck = f_26498_;
            lastStuckCheckPos = f_26494_.m_20182_();
        }
    }

    /** Moves to the next node once the mob is close enough to the current one. */
    protected void followThePath() {
        float width = f_26494_.m_20205_();
        double reach = width > 0.75F ? width / 2.0F : 0.75F - width / 2.0F;
        while (!f_26496_.m_77392_()) {
            Node n = f_26496_.m_77401_();
            double dx = Math.abs(f_26494_.m_20185_() - (n.f_77271_ + 0.5));
            double dy = Math.abs(f_26494_.m_20186_() - n.f_77272_);
            double dz = Math.abs(f_26494_.m_20189_() - (n.f_77273_ + 0.5));
            if (dx < reach && dz < reach && dy < 1.0) {
                f_26496_.m_77374_();
            } else {
                break;
            }
        }
    }
}
