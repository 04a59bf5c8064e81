// Stand-in for Minecraft's CompoundTag: a real map of named tags that saves and loads.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.regex.Pattern;

public class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, Tag> tags;

    public CompoundTag() { this(new HashMap<>()); }
    protected CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    /**
     * Unlike vanilla, which charges each entry to an NbtAccounter that throws once its size quota
     * is passed, this stub limits only the nesting depth and reads any amount of data.
     */
    static CompoundTag load(DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
        CompoundTag tag = new CompoundTag();
        byte id;
        while ((id = in.readByte()) != TAG_END) {
            String key = in.readUTF();
            tag.tags.put(key, NbtIo.readPayload(id, in, depth + 1));
        }
        return tag;
    }

    @Override public byte getId() { return TAG_COMPOUND; }
    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            Tag tag = e.getValue();
            out.writeByte(tag.getId());
            if (tag.getId() != TAG_END) {
                out.writeUTF(e.getKey());
                tag.write(out);
            }
        }
        out.writeByte(TAG_END);
    }

    // ---- structure
    public Set<String> getAllKeys() { return tags.keySet(); }
    public Set<String> m_128431_() { return getAllKeys(); }
    public int size() { return tags.size(); }
    public int m_128440_() { return size(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public boolean m_128456_() { return isEmpty(); }

    public Tag put(String key, Tag tag) {
        if (tag == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }
    public Tag m_128365_(String key, Tag tag) { return put(key, tag); }
    public Tag get(String key) { return tags.get(key); }
    public Tag m_128423_(String key) { return get(key); }
    public void remove(String key) { tags.remove(key); }
    public void m_128473_(String key) { remove(key); }

    public byte getTagType(String key) {
        Tag tag = tags.get(key);
        return tag == null ? TAG_END : tag.getId();
    }
    public boolean contains(String key) { return tags.containsKey(key); }
    public boolean m_128441_(String key) { return contains(key); }
    public boolean contains(String key, int type) {
        int actual = getTagType(key);
        if (actual == type) return true;
        return type == TAG_ANY_NUMERIC && actual >= TAG_BYTE && actual <= TAG_DOUBLE;
    }
    public boolean m_128425_(String key, int type) { return contains(key, type); }

    // ---- writers
    public void putByte(String key, byte v) { tags.put(key, ByteTag.valueOf(v)); }
    public void m_128344_(String key, byte v) { putByte(key, v); }
    public void putShort(String key, short v) { tags.put(key, ShortTag.valueOf(v)); }
    public void m_128376_(String key, short v) { putShort(key, v); }
    public void putInt(String key, int v) { tags.put(key, IntTag.valueOf(v)); }
    public void m_128405_(String key, int v) { putInt(key, v); }
    public void putLong(String key, long v) { tags.put(key, LongTag.valueOf(v)); }
    public void m_128356_(String key, long v) { putLong(key, v); }
    public void putFloat(String key, float v) { tags.put(key, FloatTag.valueOf(v)); }
    public void m_128350_(String key, float v) { putFloat(key, v); }
    public void putDouble(String key, double v) { tags.put(key, DoubleTag.valueOf(v)); }
    public void putString(String key, String v) { tags.put(key, StringTag.valueOf(v)); }
    public void m_128359_(String key, String v) { putString(key, v); }
    public void putBoolean(String key, boolean v) { tags.put(key, ByteTag.valueOf(v)); }
    public void m_128379_(String key, boolean v) { putBoolean(key, v); }
    public void putByteArray(String key, byte[] v) { tags.put(key, new ByteArrayTag(v)); }
    public void putIntArray(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }
    public void putLongArray(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }
    public void m_128388_(String key, long[] v) { putLongArray(key, v); }

    /** Stored as an int array of four ints, most significant first, as vanilla does. */
    public void putUUID(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }
    public void m_128362_(String key, UUID id) { putUUID(key, id); }
    public boolean hasUUID(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.getAsIntArray().length == 4;
    }
    public boolean m_128403_(String key) { return hasUUID(key); }
    /** Like vanilla, fails when the key holds no UUID: check hasUUID first. */
    public UUID getUUID(String key) {
        Tag tag = tags.get(key);
        if (!(tag instanceof IntArrayTag t)) throw new IllegalArgumentException("Expected UUID-Tag to be of type TAG_Int_Array, but found " + (tag == null ? "nothing" : "type " + tag.getId()) + " at " + key);
        int[] a = t.getAsIntArray();
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    public UUID m_128342_(String key) { return getUUID(key); }

    // ---- readers: a missing or wrongly typed key gives the vanilla default
    private NumericTag number(String key) {
        return contains(key, TAG_ANY_NUMERIC) ? (NumericTag) tags.get(key) : null;
    }
    public byte getByte(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsByte(); }
    public byte m_128445_(String key) { return getByte(key); }
    public short getShort(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsShort(); }
    public short m_128448_(String key) { return getShort(key); }
    public int getInt(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsInt(); }
    public int m_128451_(String key) { return getInt(key); }
    public long getLong(String key) { NumericTag n = number(key); return n == null ? 0L : n.getAsLong(); }
    public long m_128454_(String key) { return getLong(key); }
    public float getFloat(String key) { NumericTag n = number(key); return n == null ? 0f : n.getAsFloat(); }
    public float m_128457_(String key) { return getFloat(key); }
    public double getDouble(String key) { NumericTag n = number(key); return n == null ? 0d : n.getAsDouble(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public boolean m_128471_(String key) { return getBoolean(key); }
    public String getString(String key) { return contains(key, TAG_STRING) ? tags.get(key).getAsString() : ""; }
    public String m_128461_(String key) { return getString(key); }
    public byte[] getByteArray(String key) { return contains(key, TAG_BYTE_ARRAY) ? ((ByteArrayTag) tags.get(key)).getAsByteArray() : new byte[0]; }
    public int[] getIntArray(String key) { return contains(key, TAG_INT_ARRAY) ? ((IntArrayTag) tags.get(key)).getAsIntArray() : new int[0]; }
    public long[] getLongArray(String key) { return contains(key, TAG_LONG_ARRAY) ? ((LongArrayTag) tags.get(key)).getAsLongArray() : new long[0]; }
    public long[] m_128467_(String key) { return getLongArray(key); }
    /** The stored compound itself (live), or a new detached empty one. */
    public CompoundTag getCompound(String key) { return contains(key, TAG_COMPOUND) ? (CompoundTag) tags.get(key) : new CompoundTag(); }
    public CompoundTag m_128469_(String key) { return getCompound(key); }
    /** The stored list itself (live) if its elements are of the given type (or it is empty), else a new empty list. */
    public ListTag getList(String key, int type) {
        if (getTagType(key) != TAG_LIST) return new ListTag();
        ListTag list = (ListTag) tags.get(key);
        return !list.isEmpty() && list.getElementType() != type ? new ListTag() : list;
    }
    public ListTag m_128437_(String key, int type) { return getList(key, type); }

    // ---- whole-tag operations
    @Override public CompoundTag copy() {
        Map<String, Tag> m = new HashMap<>();
        tags.forEach((k, v) -> m.put(k, v.copy()));
        return new CompoundTag(m);
    }
    @Override public CompoundTag m_6426_() { return copy(); }

    /** Deep-merges other into this: nested compounds merge, everything else is replaced by a copy. */
    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag v = e.getValue();
            if (v instanceof CompoundTag src && tags.get(e.getKey()) instanceof CompoundTag dst) dst.merge(src);
            else put(e.getKey(), v.copy());
        }
        return this;
    }
    public CompoundTag m_128391_(CompoundTag other) { return merge(other); }

    @Override public String toString() {
        List<String> keys = new ArrayList<>(tags.keySet());
        Collections.sort(keys);
        StringJoiner j = new StringJoiner(",", "{", "}");
        for (String k : keys) j.add((SIMPLE_KEY.matcher(k).matches() ? k : StringTag.quoteAndEscape(k)) + ":" + tags.get(k));
        return j.toString();
    }
    /**
     * Unlike vanilla, compounds holding equal byte, int, float or double values compare unequal
     * here unless they share those tag instances, because the stub's numeric tags define no
     * equals.
     */
    @Override public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
