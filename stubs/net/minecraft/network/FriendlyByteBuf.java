// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf (wrapping another) with the game's read/write helpers.
package net.minecraft.network;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf extends ByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        return m_130130_(value);
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public int readVarInt() {
        return m_130242_();
    }

    /** writeVarLong */
    public FriendlyByteBuf m_130103_(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
        return this;
    }

    /** readVarLong */
    public long m_130258_() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new RuntimeException("VarLong too big");
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeUtf(String, maxLength) */
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        if (s.length() > maxLength) throw new RuntimeException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /** writeUtf */
    public FriendlyByteBuf m_130070_(String s) {
        return m_130072_(s, 32767);
    }

    public FriendlyByteBuf writeUtf(String s) {
        return m_130070_(s);
    }

    /** readUtf(maxLength) */
    public String m_130136_(int maxLength) {
        int len = m_130242_();
        if (len > maxLength * 3) throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + maxLength * 3 + ")");
        if (len < 0) throw new RuntimeException("The received encoded string buffer length is less than zero! Weird string!");
        String s = toString(readerIndex(), len, StandardCharsets.UTF_8);
        readerIndex(readerIndex() + len);
        if (s.length() > maxLength) throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    /** readUtf */
    public String m_130277_() {
        return m_130136_(32767);
    }

    public String readUtf(int maxLength) {
        return m_130136_(maxLength);
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    /** readResourceLocation */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(32767));
    }

    /** writeBlockPos: packed into one long as the game does (x 26 bits, z 26 bits, y 12 bits). */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        writeLong(((long) pos.m_123341_() & 0x3FFFFFFL) << 38 | ((long) pos.m_123343_() & 0x3FFFFFFL) << 12 | ((long) pos.m_123342_() & 0xFFFL));
        return this;
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        long v = readLong();
        return new BlockPos((int) (v >> 38), (int) (v << 52 >> 52), (int) (v << 26 >> 38));
    }

    /** writeEnum */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /** writeNbt: a null tag is written as an end tag. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            writeByte(Tag.TAG_END);
            return this;
        }
        try {
            NbtIo.write(tag, new ByteBufOutputStream(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        return m_130079_(tag);
    }

    /** readNbt: null for an end tag. */
    public CompoundTag m_130260_() {
        if (getByte(readerIndex()) == Tag.TAG_END) {
            readByte();
            return null;
        }
        try {
            return NbtIo.read(new ByteBufInputStream(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public CompoundTag readNbt() {
        return m_130260_();
    }

    /** writeItem: presence flag, then the stack as saved data. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        writeBoolean(!stack.m_41619_());
        if (!stack.m_41619_()) m_130079_(stack.m_41739_(new CompoundTag()));
        return this;
    }

    /** readItem */
    public ItemStack m_130267_() {
        return readBoolean() ? ItemStack.m_41712_(m_130260_()) : ItemStack.f_41583_;
    }

    // ByteBuf, delegated to the wrapped buffer.
    @Override public ByteBuf asReadOnly() { ByteBuf r = source.asReadOnly(); return r == source ? this : r; }
    @Override public ByteBuf capacity(int a0) { ByteBuf r = source.capacity(a0); return r == source ? this : r; }
    @Override public ByteBuf clear() { ByteBuf r = source.clear(); return r == source ? this : r; }
    @Override public ByteBuf copy() { ByteBuf r = source.copy(); return r == source ? this : r; }
    @Override public ByteBuf copy(int a0, int a1) { ByteBuf r = source.copy(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf discardReadBytes() { ByteBuf r = source.discardReadBytes(); return r == source ? this : r; }
    @Override public ByteBuf discardSomeReadBytes() { ByteBuf r = source.discardSomeReadBytes(); return r == source ? this : r; }
    @Override public ByteBuf duplicate() { ByteBuf r = source.duplicate(); return r == source ? this : r; }
    @Override public ByteBuf ensureWritable(int a0) { ByteBuf r = source.ensureWritable(a0); return r == source ? this : r; }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1) { ByteBuf r = source.getBytes(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1, int a2) { ByteBuf r = source.getBytes(a0, a1, a2); return r == source ? this : r; }
    @Override public ByteBuf getBytes(int a0, ByteBuf a1, int a2, int a3) { ByteBuf r = source.getBytes(a0, a1, a2, a3); return r == source ? this : r; }
    @Override public ByteBuf getBytes(int a0, byte[] a1) { ByteBuf r = source.getBytes(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf getBytes(int a0, byte[] a1, int a2, int a3) { ByteBuf r = source.getBytes(a0, a1, a2, a3); return r == source ? this : r; }
    @Override public ByteBuf getBytes(int a0, java.io.OutputStream a1, int a2) throws java.io.IOException { ByteBuf r = source.getBytes(a0, a1, a2); return r == source ? this : r; }
    @Override public ByteBuf getBytes(int a0, java.nio.ByteBuffer a1) { ByteBuf r = source.getBytes(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf markReaderIndex() { ByteBuf r = source.markReaderIndex(); return r == source ? this : r; }
    @Override public ByteBuf markWriterIndex() { ByteBuf r = source.markWriterIndex(); return r == source ? this : r; }
    @Override public ByteBuf order(java.nio.ByteOrder a0) { ByteBuf r = source.order(a0); return r == source ? this : r; }
    @Override public ByteBuf readBytes(ByteBuf a0) { ByteBuf r = source.readBytes(a0); return r == source ? this : r; }
    @Override public ByteBuf readBytes(ByteBuf a0, int a1) { ByteBuf r = source.readBytes(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf readBytes(ByteBuf a0, int a1, int a2) { ByteBuf r = source.readBytes(a0, a1, a2); return r == source ? this : r; }
    @Override public ByteBuf readBytes(byte[] a0) { ByteBuf r = source.readBytes(a0); return r == source ? this : r; }
    @Override public ByteBuf readBytes(byte[] a0, int a1, int a2) { ByteBuf r = source.readBytes(a0, a1, a2); return r == source ? this : r; }
    @Override public ByteBuf readBytes(int a0) { ByteBuf r = source.readBytes(a0); return r == source ? this : r; }
    @Override public ByteBuf readBytes(java.io.OutputStream a0, int a1) throws java.io.IOException { ByteBuf r = source.readBytes(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf readBytes(java.nio.ByteBuffer a0) { ByteBuf r = source.readBytes(a0); return r == source ? this : r; }
    @Override public ByteBuf readRetainedSlice(int a0) { ByteBuf r = source.readRetainedSlice(a0); return r == source ? this : r; }
    @Override public ByteBuf readSlice(int a0) { ByteBuf r = source.readSlice(a0); return r == source ? this : r; }
    @Override public ByteBuf readerIndex(int a0) { ByteBuf r = source.readerIndex(a0); return r == source ? this : r; }
    @Override public ByteBuf resetReaderIndex() { ByteBuf r = source.resetReaderIndex(); return r == source ? this : r; }
    @Override public ByteBuf resetWriterIndex() { ByteBuf r = source.resetWriterIndex(); return r == source ? this : r; }
    @Override public ByteBuf retain() { ByteBuf r = source.retain(); return r == source ? this : r; }
    @Override public ByteBuf retain(int a0) { ByteBuf r = source.retain(a0); return r == source ? this : r; }
    @Override public ByteBuf retainedDuplicate() { ByteBuf r = source.retainedDuplicate(); return r == source ? this : r; }
    @Override public ByteBuf retainedSlice() { ByteBuf r = source.retainedSlice(); return r == source ? this : r; }
    @Override public ByteBuf retainedSlice(int a0, int a1) { ByteBuf r = source.retainedSlice(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setBoolean(int a0, boolean a1) { ByteBuf r = source.setBoolean(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setByte(int a0, int a1) { ByteBuf r = source.setByte(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1) { ByteBuf r = source.setBytes(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1, int a2) { ByteBuf r = source.setBytes(a0, a1, a2); return r == source ? this : r; }
    @Override public ByteBuf setBytes(int a0, ByteBuf a1, int a2, int a3) { ByteBuf r = source.setBytes(a0, a1, a2, a3); return r == source ? this : r; }
    @Override public ByteBuf setBytes(int a0, byte[] a1) { ByteBuf r = source.setBytes(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setBytes(int a0, byte[] a1, int a2, int a3) { ByteBuf r = source.setBytes(a0, a1, a2, a3); return r == source ? this : r; }
    @Override public ByteBuf setBytes(int a0, java.nio.ByteBuffer a1) { ByteBuf r = source.setBytes(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setChar(int a0, int a1) { ByteBuf r = source.setChar(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setDouble(int a0, double a1) { ByteBuf r = source.setDouble(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setFloat(int a0, float a1) { ByteBuf r = source.setFloat(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setIndex(int a0, int a1) { ByteBuf r = source.setIndex(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setInt(int a0, int a1) { ByteBuf r = source.setInt(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setIntLE(int a0, int a1) { ByteBuf r = source.setIntLE(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setLong(int a0, long a1) { ByteBuf r = source.setLong(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setLongLE(int a0, long a1) { ByteBuf r = source.setLongLE(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setMedium(int a0, int a1) { ByteBuf r = source.setMedium(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setMediumLE(int a0, int a1) { ByteBuf r = source.setMediumLE(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setShort(int a0, int a1) { ByteBuf r = source.setShort(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setShortLE(int a0, int a1) { ByteBuf r = source.setShortLE(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf setZero(int a0, int a1) { ByteBuf r = source.setZero(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf skipBytes(int a0) { ByteBuf r = source.skipBytes(a0); return r == source ? this : r; }
    @Override public ByteBuf slice() { ByteBuf r = source.slice(); return r == source ? this : r; }
    @Override public ByteBuf slice(int a0, int a1) { ByteBuf r = source.slice(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf touch() { ByteBuf r = source.touch(); return r == source ? this : r; }
    @Override public ByteBuf touch(java.lang.Object a0) { ByteBuf r = source.touch(a0); return r == source ? this : r; }
    @Override public ByteBuf unwrap() { ByteBuf r = source.unwrap(); return r == source ? this : r; }
    @Override public ByteBuf writeBoolean(boolean a0) { ByteBuf r = source.writeBoolean(a0); return r == source ? this : r; }
    @Override public ByteBuf writeByte(int a0) { ByteBuf r = source.writeByte(a0); return r == source ? this : r; }
    @Override public ByteBuf writeBytes(ByteBuf a0) { ByteBuf r = source.writeBytes(a0); return r == source ? this : r; }
    @Override public ByteBuf writeBytes(ByteBuf a0, int a1) { ByteBuf r = source.writeBytes(a0, a1); return r == source ? this : r; }
    @Override public ByteBuf writeBytes(ByteBuf a0, int a1, int a2) { ByteBuf r = source.writeBytes(a0, a1, a2); return r == source ? this : r; }
    @Override public ByteBuf writeBytes(byte[] a0) { ByteBuf r = source.writeBytes(a0); return r == source ? this : r; }
    @Override public ByteBuf writeBytes(byte[] a0, int a1, int a2) { ByteBuf r = source.writeBytes(a0, a1, a2); return r == source ? this : r; }
    @Override public ByteBuf writeBytes(java.nio.ByteBuffer a0) { ByteBuf r = source.writeBytes(a0); return r == source ? this : r; }
    @Override public ByteBuf writeChar(int a0) { ByteBuf r = source.writeChar(a0); return r == source ? this : r; }
    @Override public ByteBuf writeDouble(double a0) { ByteBuf r = source.writeDouble(a0); return r == source ? this : r; }
    @Override public ByteBuf writeFloat(float a0) { ByteBuf r = source.writeFloat(a0); return r == source ? this : r; }
    @Override public ByteBuf writeInt(int a0) { ByteBuf r = source.writeInt(a0); return r == source ? this : r; }
    @Override public ByteBuf writeIntLE(int a0) { ByteBuf r = source.writeIntLE(a0); return r == source ? this : r; }
    @Override public ByteBuf writeLong(long a0) { ByteBuf r = source.writeLong(a0); return r == source ? this : r; }
    @Override public ByteBuf writeLongLE(long a0) { ByteBuf r = source.writeLongLE(a0); return r == source ? this : r; }
    @Override public ByteBuf writeMedium(int a0) { ByteBuf r = source.writeMedium(a0); return r == source ? this : r; }
    @Override public ByteBuf writeMediumLE(int a0) { ByteBuf r = source.writeMediumLE(a0); return r == source ? this : r; }
    @Override public ByteBuf writeShort(int a0) { ByteBuf r = source.writeShort(a0); return r == source ? this : r; }
    @Override public ByteBuf writeShortLE(int a0) { ByteBuf r = source.writeShortLE(a0); return r == source ? this : r; }
    @Override public ByteBuf writeZero(int a0) { ByteBuf r = source.writeZero(a0); return r == source ? this : r; }
    @Override public ByteBuf writerIndex(int a0) { ByteBuf r = source.writerIndex(a0); return r == source ? this : r; }
    @Override public ByteBufAllocator alloc() { return source.alloc(); }
    @Override public boolean equals(java.lang.Object a0) { return source.equals(a0); }
    @Override public boolean getBoolean(int a0) { return source.getBoolean(a0); }
    @Override public boolean hasArray() { return source.hasArray(); }
    @Override public boolean hasMemoryAddress() { return source.hasMemoryAddress(); }
    @Override public boolean isDirect() { return source.isDirect(); }
    @Override public boolean isReadOnly() { return source.isReadOnly(); }
    @Override public boolean isReadable() { return source.isReadable(); }
    @Override public boolean isReadable(int a0) { return source.isReadable(a0); }
    @Override public boolean isWritable() { return source.isWritable(); }
    @Override public boolean isWritable(int a0) { return source.isWritable(a0); }
    @Override public boolean readBoolean() { return source.readBoolean(); }
    @Override public boolean release() { return source.release(); }
    @Override public boolean release(int a0) { return source.release(a0); }
    @Override public byte getByte(int a0) { return source.getByte(a0); }
    @Override public byte readByte() { return source.readByte(); }
    @Override public byte[] array() { return source.array(); }
    @Override public char getChar(int a0) { return source.getChar(a0); }
    @Override public char readChar() { return source.readChar(); }
    @Override public double getDouble(int a0) { return source.getDouble(a0); }
    @Override public double readDouble() { return source.readDouble(); }
    @Override public float getFloat(int a0) { return source.getFloat(a0); }
    @Override public float readFloat() { return source.readFloat(); }
    @Override public int arrayOffset() { return source.arrayOffset(); }
    @Override public int bytesBefore(byte a0) { return source.bytesBefore(a0); }
    @Override public int bytesBefore(int a0, byte a1) { return source.bytesBefore(a0, a1); }
    @Override public int bytesBefore(int a0, int a1, byte a2) { return source.bytesBefore(a0, a1, a2); }
    @Override public int capacity() { return source.capacity(); }
    @Override public int compareTo(ByteBuf a0) { return source.compareTo(a0); }
    @Override public int ensureWritable(int a0, boolean a1) { return source.ensureWritable(a0, a1); }
    @Override public int forEachByte(int a0, int a1, io.netty.util.ByteProcessor a2) { return source.forEachByte(a0, a1, a2); }
    @Override public int forEachByte(io.netty.util.ByteProcessor a0) { return source.forEachByte(a0); }
    @Override public int forEachByteDesc(int a0, int a1, io.netty.util.ByteProcessor a2) { return source.forEachByteDesc(a0, a1, a2); }
    @Override public int forEachByteDesc(io.netty.util.ByteProcessor a0) { return source.forEachByteDesc(a0); }
    @Override public int getBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException { return source.getBytes(a0, a1, a2, a3); }
    @Override public int getBytes(int a0, java.nio.channels.GatheringByteChannel a1, int a2) throws java.io.IOException { return source.getBytes(a0, a1, a2); }
    @Override public int getInt(int a0) { return source.getInt(a0); }
    @Override public int getIntLE(int a0) { return source.getIntLE(a0); }
    @Override public int getMedium(int a0) { return source.getMedium(a0); }
    @Override public int getMediumLE(int a0) { return source.getMediumLE(a0); }
    @Override public int getUnsignedMedium(int a0) { return source.getUnsignedMedium(a0); }
    @Override public int getUnsignedMediumLE(int a0) { return source.getUnsignedMediumLE(a0); }
    @Override public int getUnsignedShort(int a0) { return source.getUnsignedShort(a0); }
    @Override public int getUnsignedShortLE(int a0) { return source.getUnsignedShortLE(a0); }
    @Override public int hashCode() { return source.hashCode(); }
    @Override public int indexOf(int a0, int a1, byte a2) { return source.indexOf(a0, a1, a2); }
    @Override public int maxCapacity() { return source.maxCapacity(); }
    @Override public int maxWritableBytes() { return source.maxWritableBytes(); }
    @Override public int nioBufferCount() { return source.nioBufferCount(); }
    @Override public int readBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException { return source.readBytes(a0, a1, a2); }
    @Override public int readBytes(java.nio.channels.GatheringByteChannel a0, int a1) throws java.io.IOException { return source.readBytes(a0, a1); }
    @Override public int readInt() { return source.readInt(); }
    @Override public int readIntLE() { return source.readIntLE(); }
    @Override public int readMedium() { return source.readMedium(); }
    @Override public int readMediumLE() { return source.readMediumLE(); }
    @Override public int readUnsignedMedium() { return source.readUnsignedMedium(); }
    @Override public int readUnsignedMediumLE() { return source.readUnsignedMediumLE(); }
    @Override public int readUnsignedShort() { return source.readUnsignedShort(); }
    @Override public int readUnsignedShortLE() { return source.readUnsignedShortLE(); }
    @Override public int readableBytes() { return source.readableBytes(); }
    @Override public int readerIndex() { return source.readerIndex(); }
    @Override public int refCnt() { return source.refCnt(); }
    @Override public int setBytes(int a0, java.io.InputStream a1, int a2) throws java.io.IOException { return source.setBytes(a0, a1, a2); }
    @Override public int setBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException { return source.setBytes(a0, a1, a2, a3); }
    @Override public int setBytes(int a0, java.nio.channels.ScatteringByteChannel a1, int a2) throws java.io.IOException { return source.setBytes(a0, a1, a2); }
    @Override public int setCharSequence(int a0, java.lang.CharSequence a1, java.nio.charset.Charset a2) { return source.setCharSequence(a0, a1, a2); }
    @Override public int writableBytes() { return source.writableBytes(); }
    @Override public int writeBytes(java.io.InputStream a0, int a1) throws java.io.IOException { return source.writeBytes(a0, a1); }
    @Override public int writeBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException { return source.writeBytes(a0, a1, a2); }
    @Override public int writeBytes(java.nio.channels.ScatteringByteChannel a0, int a1) throws java.io.IOException { return source.writeBytes(a0, a1); }
    @Override public int writeCharSequence(java.lang.CharSequence a0, java.nio.charset.Charset a1) { return source.writeCharSequence(a0, a1); }
    @Override public int writerIndex() { return source.writerIndex(); }
    @Override public java.lang.CharSequence getCharSequence(int a0, int a1, java.nio.charset.Charset a2) { return source.getCharSequence(a0, a1, a2); }
    @Override public java.lang.CharSequence readCharSequence(int a0, java.nio.charset.Charset a1) { return source.readCharSequence(a0, a1); }
    @Override public java.lang.String toString() { return source.toString(); }
    @Override public java.lang.String toString(int a0, int a1, java.nio.charset.Charset a2) { return source.toString(a0, a1, a2); }
    @Override public java.lang.String toString(java.nio.charset.Charset a0) { return source.toString(a0); }
    @Override public java.nio.ByteBuffer internalNioBuffer(int a0, int a1) { return source.internalNioBuffer(a0, a1); }
    @Override public java.nio.ByteBuffer nioBuffer() { return source.nioBuffer(); }
    @Override public java.nio.ByteBuffer nioBuffer(int a0, int a1) { return source.nioBuffer(a0, a1); }
    @Override public java.nio.ByteBuffer[] nioBuffers() { return source.nioBuffers(); }
    @Override public java.nio.ByteBuffer[] nioBuffers(int a0, int a1) { return source.nioBuffers(a0, a1); }
    @Override public java.nio.ByteOrder order() { return source.order(); }
    @Override public long getLong(int a0) { return source.getLong(a0); }
    @Override public long getLongLE(int a0) { return source.getLongLE(a0); }
    @Override public long getUnsignedInt(int a0) { return source.getUnsignedInt(a0); }
    @Override public long getUnsignedIntLE(int a0) { return source.getUnsignedIntLE(a0); }
    @Override public long memoryAddress() { return source.memoryAddress(); }
    @Override public long readLong() { return source.readLong(); }
    @Override public long readLongLE() { return source.readLongLE(); }
    @Override public long readUnsignedInt() { return source.readUnsignedInt(); }
    @Override public long readUnsignedIntLE() { return source.readUnsignedIntLE(); }
    @Override public short getShort(int a0) { return source.getShort(a0); }
    @Override public short getShortLE(int a0) { return source.getShortLE(a0); }
    @Override public short getUnsignedByte(int a0) { return source.getUnsignedByte(a0); }
    @Override public short readShort() { return source.readShort(); }
    @Override public short readShortLE() { return source.readShortLE(); }
    @Override public short readUnsignedByte() { return source.readUnsignedByte(); }
}
