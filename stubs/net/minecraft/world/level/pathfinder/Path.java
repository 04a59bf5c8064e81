// Stand-in for Minecraft's Path: the nodes a mob walks to reach a target, and how far along it is.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        // Copies the list, so later changes to the caller's list never reach the path; the game's
        // Path keeps the list it is given.
        this.nodes = List.copyOf(nodes);
        this.target = target;
        this.reached = reached;
    }

    /** advance */
    public void m_77374_() {
        ++nextNodeIndex;
    }

    /** isDone */
    public boolean m_77392_() {
        return nextNodeIndex >= nodes.size();
    }

    /** getNode */
    public Node m_77375_(int index) {
        return nodes.get(index);
    }

    /** getNodeCount */
    public int m_77398_() {
        return nodes.size();
    }

    /** getNextNode */
    public Node m_77401_() {
        return nodes.get(nextNodeIndex);
    }

    /** canReach: whether the path ends at its target */
    public boolean m_77403_() {
        return reached;
    }

    @Override
    public String toString() {
        return "Path(length=" + nodes.size() + ")";
    }
}
