// Stand-in for Minecraft's FloatTag: an NBT float value.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag extends NumericTag {
    private final float data;
    private FloatTag(float data) { this.data = data; }
    /**
     * Without an equals here, FloatTags of equal value compare unequal unless identical; vanilla
     * compares the floats.
     */
    public static FloatTag valueOf(float data) { return new FloatTag(data); }
    static FloatTag load(DataInput in) throws IOException { return new FloatTag(in.readFloat()); }
    @Override public byte getId() { return TAG_FLOAT; }
    @Override public FloatTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(data); }
    @Override public long getAsLong() { return (long) data; }
    @Override public int getAsInt() { return (int) Math.floor(data); }
    @Override public short getAsShort() { return (short) ((int) Math.floor(data) & 0xFFFF); }
    @Override public byte getAsByte() { return (byte) ((int) Math.floor(data) & 255); }
    @Override public double getAsDouble() { return data; }
    @Override public float getAsFloat() { return data; }
    @Override public Number getAsNumber() { return data; }
    @Override public String toString() { return data + "f"; }
}
