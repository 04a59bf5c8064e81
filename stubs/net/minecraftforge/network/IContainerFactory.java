// Stand-in for Forge's IContainerFactory: makes the client's menu from the extra data the server sent with it.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> {
    /**
     * Forge also gives a two-argument form passing null data.
     */
    T create(int windowId, Inventory inv, FriendlyByteBuf data);
}
