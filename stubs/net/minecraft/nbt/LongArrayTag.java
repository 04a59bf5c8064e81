// Stand-in for Minecraft's LongArrayTag: an NBT array of longs, also usable as a list of LongTags.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

public class LongArrayTag extends CollectionTag<LongTag> {
    private long[] data;

    public LongArrayTag(long[] data) { this.data = data; }
    public LongArrayTag(List<? extends Number> data) {
        this.data = new long[data.size()];
        for (int i = 0; i < this.data.length; i++) this.data[i] = data.get(i).longValue();
    }

    /**
     * Unlike vanilla, which charges the length and the payload to an NbtAccounter that throws once
     * its size quota is passed, this stub reads any non-negative length with no size limit.
     */
    static LongArrayTag load(DataInput in) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("Negative array size " + n);
        long[] a = new long[n];
        for (int i = 0; i < n; i++) a[i] = in.readLong();
        return new LongArrayTag(a);
    }

    @Override public byte getId() { return TAG_LONG_ARRAY; }
    @Override public byte getElementType() { return TAG_LONG; }
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }

    public long[] getAsLongArray() { return data; }

    @Override public int size() { return data.length; }
    @Override public LongTag get(int i) { return LongTag.valueOf(data[i]); }
    @Override public LongTag set(int i, LongTag tag) { long old = data[i]; data[i] = tag.getAsLong(); return LongTag.valueOf(old); }
    @Override public void add(int i, LongTag tag) {
        long[] a = new long[data.length + 1];
        System.arraycopy(data, 0, a, 0, i);
        a[i] = tag.getAsLong();
        System.arraycopy(data, i, a, i + 1, data.length - i);
        data = a;
    }
    @Override public LongTag remove(int i) {
        long old = data[i];
        long[] a = new long[data.length - 1];
        System.arraycopy(data, 0, a, 0, i);
        System.arraycopy(data, i + 1, a, i, data.length - i - 1);
        data = a;
        return LongTag.valueOf(old);
    }
    @Override public void clear() { data = new long[0]; }
    @Override public boolean setTag(int i, Tag tag) {
        if (!(tag instanceof NumericTag n)) return false;
        data[i] = n.getAsLong();
        return true;
    }
    @Override public boolean addTag(int i, Tag tag) {
        if (!(tag instanceof NumericTag n)) return false;
        add(i, LongTag.valueOf(n.getAsLong()));
        return true;
    }

    @Override public LongArrayTag copy() { return new LongArrayTag(data.clone()); }
    @Override public String toString() {
        StringJoiner j = new StringJoiner(",", "[L;", "]");
        for (long v : data) j.add(v + "L");
        return j.toString();
    }
    @Override public boolean equals(Object o) { return this == o || o instanceof LongArrayTag t && Arrays.equals(data, t.data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
