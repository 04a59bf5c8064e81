// Stand-in for Minecraft's ByteArrayTag: an NBT array of bytes, also usable as a list of ByteTags.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

public class ByteArrayTag extends CollectionTag<ByteTag> {
    private byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }
    public ByteArrayTag(List<? extends Number> data) {
        this.data = new byte[data.size()];
        for (int i = 0; i < this.data.length; i++) this.data[i] = data.get(i).byteValue();
    }

    /**
     * Unlike vanilla, which charges the length and the payload to an NbtAccounter that throws once
     * its size quota is passed, this stub reads any non-negative length with no size limit.
     */
    static ByteArrayTag load(DataInput in) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("Negative array size " + n);
        byte[] a = new byte[n];
        for (int i = 0; i < n; i++) a[i] = in.readByte();
        return new ByteArrayTag(a);
    }

    @Override public byte getId() { return TAG_BYTE_ARRAY; }
    @Override public byte getElementType() { return TAG_BYTE; }
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (byte v : data) out.writeByte(v);
    }

    public byte[] getAsByteArray() { return data; }

    @Override public int size() { return data.length; }
    @Override public ByteTag get(int i) { return ByteTag.valueOf(data[i]); }
    @Override public ByteTag set(int i, ByteTag tag) { byte old = data[i]; data[i] = tag.getAsByte(); return ByteTag.valueOf(old); }
    @Override public void add(int i, ByteTag tag) {
        byte[] a = new byte[data.length + 1];
        System.arraycopy(data, 0, a, 0, i);
        a[i] = tag.getAsByte();
        System.arraycopy(data, i, a, i + 1, data.length - i);
        data = a;
    }
    @Override public ByteTag remove(int i) {
        byte old = data[i];
        byte[] a = new byte[data.length - 1];
        System.arraycopy(data, 0, a, 0, i);
        System.arraycopy(data, i + 1, a, i, data.length - i - 1);
        data = a;
        return ByteTag.valueOf(old);
    }
    @Override public void clear() { data = new byte[0]; }
    @Override public boolean setTag(int i, Tag tag) {
        if (!(tag instanceof NumericTag n)) return false;
        data[i] = n.getAsByte();
        return true;
    }
    @Override public boolean addTag(int i, Tag tag) {
        if (!(tag instanceof NumericTag n)) return false;
        add(i, ByteTag.valueOf(n.getAsByte()));
        return true;
    }

    @Override public ByteArrayTag copy() { return new ByteArrayTag(data.clone()); }
    @Override public String toString() {
        StringJoiner j = new StringJoiner(",", "[B;", "]");
        for (byte v : data) j.add(v + "B");
        return j.toString();
    }
    @Override public boolean equals(Object o) { return this == o || o instanceof ByteArrayTag t && Arrays.equals(data, t.data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
