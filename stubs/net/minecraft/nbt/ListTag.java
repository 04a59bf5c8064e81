// Stand-in for Minecraft's ListTag: a typed list of tags; all elements share one tag type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

public class ListTag extends CollectionTag<Tag> {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), TAG_END); }
    ListTag(List<Tag> list, byte type) { this.list = list; this.type = type; }

    /**
     * Unlike vanilla, which charges the list and its elements to an NbtAccounter that throws once
     * its size quota is passed, this stub limits only the nesting depth.
     */
    static ListTag load(DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
        byte type = in.readByte();
        int size = in.readInt();
        if (type == TAG_END && size > 0) throw new IOException("Missing type on ListTag");
        if (size < 0) throw new IOException("Negative ListTag size " + size);
        List<Tag> items = new ArrayList<>(Math.min(size, 4096));
        for (int i = 0; i < size; i++) items.add(NbtIo.readPayload(type, in, depth + 1));
        return new ListTag(items, type);
    }

    @Override public byte getId() { return TAG_LIST; }
    @Override public byte getElementType() { return type; }

    @Override public void write(DataOutput out) throws IOException {
        type = list.isEmpty() ? TAG_END : list.get(0).getId();
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag tag : list) tag.write(out);
    }

    private boolean updateType(Tag tag) {
        if (tag.getId() == TAG_END) return false;
        if (type == TAG_END) { type = tag.getId(); return true; }
        return type == tag.getId();
    }

    @Override public int size() { return list.size(); }
    @Override public Tag get(int index) { return list.get(index); }

    @Override public Tag set(int index, Tag tag) {
        Tag old = get(index);
        if (!setTag(index, tag)) throw new UnsupportedOperationException(String.format("Trying to add tag of type %d to list of %d", tag.getId(), type));
        return old;
    }
    @Override public void add(int index, Tag tag) {
        if (!addTag(index, tag)) throw new UnsupportedOperationException(String.format("Trying to add tag of type %d to list of %d", tag.getId(), type));
    }
    @Override public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) type = TAG_END;
        return old;
    }
    @Override public void clear() { list.clear(); type = TAG_END; }

    @Override public boolean setTag(int index, Tag tag) {
        if (!updateType(Objects.requireNonNull(tag))) return false;
        list.set(index, tag);
        return true;
    }
    @Override public boolean addTag(int index, Tag tag) {
        if (!updateType(Objects.requireNonNull(tag))) return false;
        list.add(index, tag);
        return true;
    }

    public CompoundTag getCompound(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }
    public CompoundTag m_128728_(int index) { return getCompound(index); }

    public String getString(int index) {
        if (index < 0 || index >= list.size()) return "";
        Tag tag = list.get(index);
        return tag.getId() == TAG_STRING ? tag.getAsString() : tag.toString();
    }
    public String m_128778_(int index) { return getString(index); }

    public int getInt(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof IntTag t ? t.getAsInt() : 0;
    }

    @Override public ListTag copy() {
        List<Tag> items = new ArrayList<>(list.size());
        for (Tag tag : list) items.add(tag.copy());
        return new ListTag(items, type);
    }
    @Override public ListTag m_6426_() { return copy(); }

    @Override public String toString() {
        StringJoiner j = new StringJoiner(",", "[", "]");
        for (Tag tag : list) j.add(tag.toString());
        return j.toString();
    }
    /**
     * Unlike vanilla, lists holding equal byte, int, float or double values compare unequal here
     * unless they share those tag instances, because those stub tags define no equals.
     */
    @Override public boolean equals(Object o) { return this == o || o instanceof ListTag l && list.equals(l.list); }
    @Override public int hashCode() { return list.hashCode(); }
}
