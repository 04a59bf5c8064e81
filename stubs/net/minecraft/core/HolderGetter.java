// Stand-in for Minecraft's HolderGetter: looks registry entries up by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderGetter<T> {
    /** getOrThrow */
    Holder.Reference<T> m_255043_(ResourceKey<T> key);
}
