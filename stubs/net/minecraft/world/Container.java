// Stand-in for Minecraft's Container: numbered slots of item stacks.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container {
    /** getContainerSize */
    int m_6643_();

    /** isEmpty */
    boolean m_7983_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** removeItem: takes up to count from the slot */
    ItemStack m_7407_(int slot, int count);

    /** removeItemNoUpdate: empties the slot */
    ItemStack m_8016_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** setChanged */
    void m_6596_();

    /** stillValid */
    boolean m_6542_(Player player);

    /** clearContent */
    void m_6211_();

    /** getMaxStackSize */
    default int m_6893_() {
        return 64;
    }

    /** stillValidBlockEntity: the block entity still stands in its level and the player is within 8 blocks of its centre */
    static boolean m_272074_(BlockEntity blockEntity, Player player) {
        Level level = blockEntity.m_58904_();
        BlockPos pos = blockEntity.m_58899_();
        return level != null && level.m_7702_(pos) == blockEntity
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }
}
