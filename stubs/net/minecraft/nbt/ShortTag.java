// Stand-in for Minecraft's ShortTag: an NBT short value.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ShortTag extends NumericTag {
    private final short data;
    private ShortTag(short data) { this.data = data; }
    public static ShortTag valueOf(short data) { return new ShortTag(data); }
    static ShortTag load(DataInput in) throws IOException { return new ShortTag(in.readShort()); }
    @Override public byte getId() { return TAG_SHORT; }
    @Override public ShortTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeShort(data); }
    @Override public long getAsLong() { return data; }
    @Override public int getAsInt() { return data; }
    @Override public short getAsShort() { return data; }
    @Override public byte getAsByte() { return (byte) (data & 255); }
    @Override public double getAsDouble() { return data; }
    @Override public float getAsFloat() { return data; }
    @Override public Number getAsNumber() { return data; }
    @Override public String toString() { return data + "s"; }
}
