// Stand-in for Minecraft's NbtUtils: helpers that turn game values (block positions) into tags and back.
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;

public final class NbtUtils {
    private NbtUtils() {}

    public static CompoundTag writeBlockPos(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("X", pos.m_123341_());
        tag.putInt("Y", pos.m_123342_());
        tag.putInt("Z", pos.m_123343_());
        return tag;
    }
    public static CompoundTag m_129224_(BlockPos pos) { return writeBlockPos(pos); }

    public static BlockPos readBlockPos(CompoundTag tag) {
        return new BlockPos(tag.getInt("X"), tag.getInt("Y"), tag.getInt("Z"));
    }
    public static BlockPos m_129239_(CompoundTag tag) { return readBlockPos(tag); }
}
