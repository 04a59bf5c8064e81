// Stand-in for Minecraft's Tag: the common face of every NBT value, with the vanilla type ids.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
        TAG_BYTE_ARRAY = 7, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_LONG_ARRAY = 12,
        TAG_ANY_NUMERIC = 99;
    int MAX_DEPTH = 512;

    byte getId();
    default byte m_7060_() { return getId(); }

    Tag copy();
    default Tag m_6426_() { return copy(); }

    /** Writes the payload only (no type id, no name), as vanilla does. */
    void write(DataOutput out) throws IOException;

    /** SNBT text for most tags; the raw text for a StringTag. */
    default String getAsString() { return toString(); }
    default String m_7916_() { return getAsString(); }
}
