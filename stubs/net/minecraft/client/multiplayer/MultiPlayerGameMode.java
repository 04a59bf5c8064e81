// Stand-in for Minecraft's MultiPlayerGameMode: the client's actions sent to the server, here a click in an open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** handleInventoryMouseClick: the server's player clicks the slot of its open menu (if it is that menu), which then sends what changed back */
    public void m_171799_(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        ServerPlayer sender = minecraft.getServerPlayer();
        AbstractContainerMenu menu = sender == null ? null : sender.f_36096_;
        // Ignores the player argument, while Minecraft first clicks the client's menu and then
        // sends the changes.
        if (menu != null && menu.f_38840_ == containerId) {
            Minecraft.runAs(false, () -> {
                menu.m_150399_(slotId, mouseButton, clickType, sender);
                menu.m_38946_();
            });
        }
    }
}
