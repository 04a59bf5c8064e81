// Stand-in for Minecraft's BlockEntity: the data and ticking of one block in a level, saved and loaded with it.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    /** level */
    protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;
    /** remove */
    protected boolean f_58859_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** getLevel */
    public Level m_58904_() {
        return f_58857_;
    }

    /** setLevel */
    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return f_58858_;
    }

    /** getBlockState */
    public BlockState m_58900_() {
        return blockState;
    }

    /** setBlockState */
    public void m_155250_(BlockState state) {
        this.blockState = state;
    }

    /** getType */
    public BlockEntityType<?> m_58903_() {
        return type;
    }

    /** load */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithoutMetadata */
    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** saveWithId */
    public final CompoundTag m_187481_() {
        CompoundTag tag = m_187482_();
        ResourceLocation id = BlockEntityType.m_58954_(type);
        // A type with no registry key is saved here without an id. Minecraft throws a
        // RuntimeException that reports the missing mapping.
        if (id != null) {
            tag.putString("id", id.toString());
        }
        return tag;
    }

    /** saveWithFullMetadata: id, x, y, z and the block entity's own data */
    public final CompoundTag m_187480_() {
        CompoundTag tag = m_187481_();
        tag.putInt("x", f_58858_.m_123341_());
        tag.putInt("y", f_58858_.m_123342_());
        tag.putInt("z", f_58858_.m_123343_());
        return tag;
    }

    /** setChanged: the level saves every block entity, so there is nothing more to mark */
    public void m_6596_() {
    }

    /** isRemoved */
    public boolean m_58901_() {
        return f_58859_;
    }

    /** setRemoved */
    public void m_7651_() {
        this.f_58859_ = true;
    }

    /** clearRemoved */
    public void m_6339_() {
        this.f_58859_ = false;
    }

    /** getUpdateTag: what the client is sent when it first sees the block entity */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** getUpdatePacket */
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    /** onlyOpCanSetNbt */
    public boolean m_6326_() {
        return false;
    }

    /** Forge's onLoad: called once the block entity is in its level */
    public void onLoad() {
    }

    /** Forge's handleUpdateTag: the client reads the update tag */
    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    /** Forge's onDataPacket: the client reads the update packet's tag */
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) {
            m_142466_(tag);
        }
    }
}
