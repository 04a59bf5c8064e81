// Stand-in for Minecraft's AbstractContainerMenu: an open container screen's server side, its slots and who may use it.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    /** containerId */
    public final int f_38840_;
    /** slots */
    public final List<Slot> f_38839_ = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** getSlot */
    public Slot m_38853_(int index) { return f_38839_.get(index); }

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** quickMoveStack: shift-click */
    public abstract ItemStack m_7648_(Player player, int index);

    /** broadcastChanges: the client shares the server's menu here, so nothing needs sending */
    public void m_38946_() { }

    public void broadcastChanges() { m_38946_(); }
}
