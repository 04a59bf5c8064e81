// Stand-in for Minecraft's CollectionTag: a tag that is also a java.util.List (lists and arrays).
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    /** Id of the element type (0 for an empty, untyped list). */
    public abstract byte getElementType();
    public abstract boolean setTag(int index, Tag tag);
    public abstract boolean addTag(int index, Tag tag);
    @Override public abstract CollectionTag<T> copy();
}
