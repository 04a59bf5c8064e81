// Stand-in for Minecraft's AbstractContainerMenu: an open container screen's server side, its slots and who may use it.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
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

    /** clicked: a click on a slot; a plain click (PICKUP) picks up, puts down, merges or swaps with the carried stack;
     *  a shift-click (QUICK_MOVE) moves the stack as quickMoveStack says, until it stops moving */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // A click off the slots does nothing here, unlike Minecraft, which drops the carried stack
        // on a click outside the window.
        if (slotId < 0 || slotId >= f_38839_.size()) {
            return;
        }
        // Minecraft also has hotbar-swap, clone, throw, drag and collect clicks, which this stub
        // lacks.
        if (clickType == ClickType.PICKUP) {
            pickup(m_38853_(slotId), button, player);
            return;
        }
        for (ItemStack moved = m_7648_(player, slotId); !moved.m_41619_() && moved.m_41720_() == m_38853_(slotId).m_7993_().m_41720_(); ) {
            moved = m_7648_(player, slotId);
        }
    }

    private ItemStack carried = ItemStack.f_41583_;

    /** getCarried: the stack held on the mouse */
    public ItemStack m_142621_() { return carried; }

    /** setCarried */
    public void m_142503_(ItemStack stack) { carried = stack; }

    /** Left click (0) takes or puts the whole stack, right click (1) half of it or one item. */
    private void pickup(Slot slot, int button, Player player) {
        ItemStack there = slot.m_7993_();
        if (carried.m_41619_()) {
            if (!there.m_41619_() && slot.m_8010_(player)) {
                carried = there.m_41620_(button == 0 ? there.m_41613_() : (there.m_41613_() + 1) / 2);
                slot.m_5852_(there.m_41619_() ? ItemStack.f_41583_ : there);
            }
        } else if (slot.m_5857_(carried)) {
            int limit = Math.min(slot.m_6641_(), carried.m_41741_());
            if (there.m_41619_() || ItemStack.m_150942_(there, carried)) {
                int put = Math.min(button == 0 ? carried.m_41613_() : 1, limit - there.m_41613_());
                if (put > 0) {
                    ItemStack placed = carried.m_41620_(put);
                    placed.m_41764_(put + there.m_41613_());
                    slot.m_5852_(placed);
                }
            } else if (slot.m_8010_(player) && carried.m_41613_() <= limit) {
                slot.m_5852_(carried);
                carried = there;
            }
        }
    }

    /** removed: on the server, the carried stack goes back to the player's inventory, or drops */
    public void m_6877_(Player player) {
        if (player instanceof ServerPlayer && !carried.m_41619_()) {
            if (!player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

    /** moveItemStackTo: merges the stack into the slots [from, to) (backwards if reverse), then into empty ones; true if any moved */
    protected boolean m_38903_(ItemStack stack, int from, int to, boolean reverse) {
        int before = stack.m_41613_();
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int k = 0; k < to - from && !stack.m_41619_(); k++) {
                Slot target = f_38839_.get(reverse ? to - 1 - k : from + k);
                ItemStack there = target.m_7993_();
                int limit = Math.min(target.m_6641_(), stack.m_41741_());
                if (pass == 0 && !there.m_41619_() && ItemStack.m_150942_(there, stack) && there.m_41613_() < limit) {
                    int move = Math.min(limit - there.m_41613_(), stack.m_41613_());
                    there.m_41769_(move);
                    stack.m_41774_(move);
                    target.m_6654_();
                } else if (pass == 1 && there.m_41619_() && target.m_5857_(stack)) {
                    target.m_5852_(stack.m_41620_(Math.min(limit, stack.m_41613_())));
                }
            }
        }
        return stack.m_41613_() != before;
    }

    /** The client's copy of this (server) menu, which broadcastChanges keeps up to date (the stand-in's own). */
    private AbstractContainerMenu remote;
    private final List<ItemStack> remoteSlots = new ArrayList<>();

    public void setRemote(AbstractContainerMenu clientMenu) {
        this.remote = clientMenu;
        remoteSlots.clear();
        f_38839_.forEach(slot -> remoteSlots.add(slot.m_7993_().m_41777_()));
    }

    /** broadcastChanges: every slot that changed since the last time is sent to the client's copy of the menu */
    public void m_38946_() {
        if (remote == null) {
            return;
        }
        // Only slot contents reach the client's copy here; the carried stack and data values are
        // not sent, unlike Minecraft's menu sync.
        for (int i = 0; i < f_38839_.size() && i < remote.f_38839_.size(); i++) {
            ItemStack now = m_38853_(i).m_7993_();
            ItemStack sent = remoteSlots.get(i);
            if (!ItemStack.m_150942_(now, sent) || now.m_41613_() != sent.m_41613_()) {
                remoteSlots.set(i, now.m_41777_());
                remote.m_38853_(i).m_5852_(now.m_41777_());
            }
        }
    }

    public void broadcastChanges() { m_38946_(); }
}
