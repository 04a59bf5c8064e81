// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's update data sent to the client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    /**
     * The block entity's type is not carried here, unlike Minecraft's packet.
     */
    private final BlockPos pos;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
        this.pos = pos;
        this.tag = tag;
    }

    /** create: with the block entity's update tag; null when the tag is empty */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity blockEntity) {
        CompoundTag tag = blockEntity.m_5995_();
        return new ClientboundBlockEntityDataPacket(blockEntity.m_58899_(), tag.m_128456_() ? null : tag);
    }

    public BlockPos getPos() {
        return pos;
    }

    /** getTag */
    public CompoundTag m_131708_() {
        return tag;
    }

    @Override
    public void m_5797_(ClientGamePacketListener handler) {
        handler.handleBlockEntityData(this);
    }
}
