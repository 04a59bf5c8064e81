/*
 * Wraps one Digimon so the server can open its menu. The title comes from the Digimon's own
 * m_5446_, and each m_7208_ call builds a new DigimonContainer over the given container id and
 * player inventory.
 */
package mod.cyan.digimobs.client.gui.digimon;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Opens a Digimon's own menu (its stats, evolution and inventory screens) for its owner; the
 * client builds the same menu from the Digimon's entity id that follows in the open packet.
 */
public class DigimonContainerProvider implements MenuProvider {

    /**
     * Held for the provider's whole life, so every menu built from this provider wraps this one
     * entity.
     */
    private final DigimonEntity digimon;

    public DigimonContainerProvider(DigimonEntity digimon) {
        this.digimon = digimon;
    }

    @Override
    public Component m_5446_() {
        return digimon.m_5446_();
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return new DigimonContainer(containerId, inventory, digimon);
    }
}
