// Stand-in for Minecraft's NbtIo: reads and writes compounds in the vanilla binary NBT format (optionally gzipped).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}

    public static CompoundTag readCompressed(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) { return readCompressed(in); }
    }
    public static CompoundTag readCompressed(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        return read(data);
    }
    public static void writeCompressed(CompoundTag tag, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) { writeCompressed(tag, out); }
    }
    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)));
        write(tag, data);
        data.flush();
        data.close(); // finishes the gzip trailer; also closes the caller's stream, as vanilla does
    }

    public static void write(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) { write(tag, out); }
    }
    public static CompoundTag read(File file) throws IOException {
        if (!file.exists()) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) { return read(in); }
    }

    /** Root tag: type id, empty name, payload. */
    public static void write(CompoundTag tag, DataOutput out) throws IOException { writeUnnamedTag(tag, out); }
    public static CompoundTag read(DataInput in) throws IOException {
        Tag tag = readUnnamedTag(in);
        if (tag instanceof CompoundTag c) return c;
        throw new IOException("Root tag must be a named compound tag");
    }

    public static void writeUnnamedTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END) {
            out.writeUTF("");
            tag.write(out);
        }
    }
    public static Tag readUnnamedTag(DataInput in) throws IOException {
        byte id = in.readByte();
        if (id == Tag.TAG_END) return EndTag.INSTANCE;
        in.readUTF();
        return readPayload(id, in, 0);
    }

    static Tag readPayload(byte id, DataInput in, int depth) throws IOException {
        return switch (id) {
            case Tag.TAG_END -> EndTag.INSTANCE;
            case Tag.TAG_BYTE -> ByteTag.load(in);
            case Tag.TAG_SHORT -> ShortTag.load(in);
            case Tag.TAG_INT -> IntTag.load(in);
            case Tag.TAG_LONG -> LongTag.load(in);
            case Tag.TAG_FLOAT -> FloatTag.load(in);
            case Tag.TAG_DOUBLE -> DoubleTag.load(in);
            case Tag.TAG_BYTE_ARRAY -> ByteArrayTag.load(in);
            case Tag.TAG_STRING -> StringTag.load(in);
            case Tag.TAG_LIST -> ListTag.load(in, depth);
            case Tag.TAG_COMPOUND -> CompoundTag.load(in, depth);
            case Tag.TAG_INT_ARRAY -> IntArrayTag.load(in);
            case Tag.TAG_LONG_ARRAY -> LongArrayTag.load(in);
            default -> throw new IOException("Unknown NBT tag type " + id);
        };
    }
}
