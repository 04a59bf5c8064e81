// Stand-in for Minecraft's HolderLookup: a registry's entries to look up; its Provider stands for all the registries of a data run.
package net.minecraft.core;

public interface HolderLookup<T> extends HolderGetter<T> {
    interface Provider {
    }
}
