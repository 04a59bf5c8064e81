// Stand-in for Minecraft's ByteTag: an NBT byte value.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag extends NumericTag {
    private final byte data;
    public static final ByteTag ZERO = new ByteTag((byte) 0), ONE = new ByteTag((byte) 1);
    public static ByteTag valueOf(boolean value) { return value ? ONE : ZERO; }
    private ByteTag(byte data) { this.data = data; }
    /**
     * Without an equals here, two ByteTags of one value compare unequal unless they are the same
     * instance; vanilla compares the bytes.
     */
    public static ByteTag valueOf(byte data) { return new ByteTag(data); }
    static ByteTag load(DataInput in) throws IOException { return new ByteTag(in.readByte()); }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public ByteTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(data); }
    @Override public long getAsLong() { return data; }
    @Override public int getAsInt() { return data; }
    @Override public short getAsShort() { return data; }
    @Override public byte getAsByte() { return data; }
    @Override public double getAsDouble() { return data; }
    @Override public float getAsFloat() { return data; }
    @Override public Number getAsNumber() { return data; }
    @Override public String toString() { return data + "b"; }
}
