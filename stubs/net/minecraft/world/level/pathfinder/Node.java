// Stand-in for Minecraft's Node: one block position on a path.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class Node {
    /** x */
    public final int f_77271_;
    /** y */
    public final int f_77272_;
    /** z */
    public final int f_77273_;

    public Node(int x, int y, int z) {
        this.f_77271_ = x;
        this.f_77272_ = y;
        this.f_77273_ = z;
    }

    /** asBlockPos */
    public BlockPos m_77288_() {
        return new BlockPos(f_77271_, f_77272_, f_77273_);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Node n && n.f_77271_ == f_77271_ && n.f_77272_ == f_77272_ && n.f_77273_ == f_77273_;
    }

    @Override
    public int hashCode() {
        // Hashes as (x*31+y)*31+z, not with the game's bit-packed hash of the coordinates.
        return (f_77271_ * 31 + f_77272_) * 31 + f_77273_;
    }

    @Override
    public String toString() {
        return "Node{x=" + f_77271_ + ", y=" + f_77272_ + ", z=" + f_77273_ + "}";
    }
}
