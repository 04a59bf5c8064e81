/*
 * Builds a vendor's trade menu on the server from the vendor entity it holds, and uses the
 * vendor's own m_5446_ as the menu title.
 */
package mod.cyan.digimobs.client.gui.npc;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Opens a vendor NPC's trade menu (stock slots 0-7, sell slot 8) for the player; the client
 * builds the same menu from the NPC's entity id that follows in the open packet.
 */
public class VendorProvider implements MenuProvider {

    private final DigimonEntity vendor;
    /**
     * Stored with the vendor, but m_7208_ builds the menu for whichever player inventory it is
     * handed.
     */
    private final ServerPlayer player;

    public VendorProvider(DigimonEntity vendor, ServerPlayer player) {
        this.vendor = vendor;
        this.player = player;
    }

    @Override
    public Component m_5446_() {
        return vendor.m_5446_();
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player viewer) {
        // Each call makes a new ContainerVendor over the same vendor, so menus open at the same
        // time share its inventory.
        return new ContainerVendor(containerId, inventory, vendor);
    }
}
