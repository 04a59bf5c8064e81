// Stand-in for Minecraft's IntArrayTag: an NBT array of ints, also usable as a list of IntTags.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

public class IntArrayTag extends CollectionTag<IntTag> {
    private int[] data;

    public IntArrayTag(int[] data) { this.data = data; }
    public IntArrayTag(List<? extends Number> data) {
        this.data = new int[data.size()];
        for (int i = 0; i < this.data.length; i++) this.data[i] = data.get(i).intValue();
    }

    /**
     * Unlike vanilla, which charges the length and the payload to an NbtAccounter that throws once
     * its size quota is passed, this stub reads any non-negative length with no size limit.
     */
    static IntArrayTag load(DataInput in) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("Negative array size " + n);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) a[i] = in.readInt();
        return new IntArrayTag(a);
    }

    @Override public byte getId() { return TAG_INT_ARRAY; }
    @Override public byte getElementType() { return TAG_INT; }
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }

    public int[] getAsIntArray() { return data; }

    @Override public int size() { return data.length; }
    @Override public IntTag get(int i) { return IntTag.valueOf(data[i]); }
    @Override public IntTag set(int i, IntTag tag) { int old = data[i]; data[i] = tag.getAsInt(); return IntTag.valueOf(old); }
    @Override public void add(int i, IntTag tag) {
        int[] a = new int[data.length + 1];
        System.arraycopy(data, 0, a, 0, i);
        a[i] = tag.getAsInt();
        System.arraycopy(data, i, a, i + 1, data.length - i);
        data = a;
    }
    @Override public IntTag remove(int i) {
        int old = data[i];
        int[] a = new int[data.length - 1];
        System.arraycopy(data, 0, a, 0, i);
        System.arraycopy(data, i + 1, a, i, data.length - i - 1);
        data = a;
        return IntTag.valueOf(old);
    }
    @Override public void clear() { data = new int[0]; }
    @Override public boolean setTag(int i, Tag tag) {
        if (!(tag instanceof NumericTag n)) return false;
        data[i] = n.getAsInt();
        return true;
    }
    @Override public boolean addTag(int i, Tag tag) {
        if (!(tag instanceof NumericTag n)) return false;
        add(i, IntTag.valueOf(n.getAsInt()));
        return true;
    }

    @Override public IntArrayTag copy() { return new IntArrayTag(data.clone()); }
    @Override public String toString() {
        StringJoiner j = new StringJoiner(",", "[I;", "]");
        for (int v : data) j.add(v + "");
        return j.toString();
    }
    @Override public boolean equals(Object o) { return this == o || o instanceof IntArrayTag t && Arrays.equals(data, t.data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
