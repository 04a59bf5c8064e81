// Stand-in for Minecraft's LongTag: an NBT long value.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class LongTag extends NumericTag {
    private final long data;
    private LongTag(long data) { this.data = data; }
    public static LongTag valueOf(long data) { return new LongTag(data); }
    static LongTag load(DataInput in) throws IOException { return new LongTag(in.readLong()); }
    @Override public byte getId() { return TAG_LONG; }
    @Override public LongTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(data); }
    @Override public long getAsLong() { return data; }
    @Override public int getAsInt() { return (int) data; }
    @Override public short getAsShort() { return (short) (data & 0xFFFF); }
    @Override public byte getAsByte() { return (byte) (data & 255); }
    @Override public double getAsDouble() { return data; }
    @Override public float getAsFloat() { return data; }
    @Override public Number getAsNumber() { return data; }
    @Override public String toString() { return data + "L"; }
}
