// Stand-in for Forge's IForgeMenuType: a menu type whose client menu is built from extra data sent by the server.
package net.minecraftforge.common.extensions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

public interface IForgeMenuType<T extends AbstractContainerMenu> {
    T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData);

    /**
     * Forge has create return a plain MenuType holding the factory and patches every MenuType to
     * implement this interface, whereas here only types from create do.
     */
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new FactoryMenuType<>(factory);
    }

    final class FactoryMenuType<T extends AbstractContainerMenu> extends MenuType<T> implements IForgeMenuType<T> {
        private final IContainerFactory<T> factory;

        FactoryMenuType(IContainerFactory<T> factory) {
            super((id, inv) -> factory.create(id, inv, null));
            this.factory = factory;
        }

        @Override
        public T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData) {
            return factory.create(windowId, playerInv, extraData);
        }
    }
}
