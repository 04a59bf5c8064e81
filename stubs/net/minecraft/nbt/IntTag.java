// Stand-in for Minecraft's IntTag: an NBT int value.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends NumericTag {
    private final int data;
    private IntTag(int data) { this.data = data; }
    /**
     * Without an equals here, IntTags of equal value compare unequal unless identical; vanilla
     * compares the ints.
     */
    public static IntTag valueOf(int data) { return new IntTag(data); }
    static IntTag load(DataInput in) throws IOException { return new IntTag(in.readInt()); }
    @Override public byte getId() { return TAG_INT; }
    @Override public IntTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(data); }
    @Override public long getAsLong() { return data; }
    @Override public int getAsInt() { return data; }
    @Override public short getAsShort() { return (short) (data & 0xFFFF); }
    @Override public byte getAsByte() { return (byte) (data & 255); }
    @Override public double getAsDouble() { return data; }
    @Override public float getAsFloat() { return data; }
    @Override public Number getAsNumber() { return data; }
    @Override public String toString() { return data + ""; }
}
