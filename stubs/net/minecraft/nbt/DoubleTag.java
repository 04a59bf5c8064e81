// Stand-in for Minecraft's DoubleTag: an NBT double value.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class DoubleTag extends NumericTag {
    private final double data;
    private DoubleTag(double data) { this.data = data; }
    /**
     * Without an equals here, DoubleTags of equal value compare unequal unless identical; vanilla
     * compares the doubles.
     */
    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }
    static DoubleTag load(DataInput in) throws IOException { return new DoubleTag(in.readDouble()); }
    @Override public byte getId() { return TAG_DOUBLE; }
    @Override public DoubleTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(data); }
    @Override public long getAsLong() { return (long) Math.floor(data); }
    @Override public int getAsInt() { return (int) Math.floor(data); }
    @Override public short getAsShort() { return (short) ((int) Math.floor(data) & 0xFFFF); }
    @Override public byte getAsByte() { return (byte) ((int) Math.floor(data) & 255); }
    @Override public double getAsDouble() { return data; }
    @Override public float getAsFloat() { return (float) data; }
    @Override public Number getAsNumber() { return data; }
    @Override public String toString() { return data + "d"; }
}
