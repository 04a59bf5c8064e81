// Stand-in for Minecraft's InventoryMenu: the player's own inventory screen (armour, main inventory, hotbar, off hand).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    /** active: true on the server side */
    public final boolean f_39815_;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.f_39815_ = active;
        this.owner = owner;
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public boolean m_6875_(Player player) { return true; }

    /**
     * Shift-clicks move nothing here, unlike Minecraft, which moves the stack between armour,
     * inventory and hotbar.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
