// Stand-in for Minecraft's ContainerListener: told when a simple container's contents change.
package net.minecraft.world;

public interface ContainerListener {
    /** containerChanged */
    void m_5757_(Container container);
}
