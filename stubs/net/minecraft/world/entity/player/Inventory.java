// Stand-in for Minecraft's Inventory: a player's 36 slots (9 hotbar), armor and offhand, the selected slot, save and load.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /** items: the main slots, hotbar first */
    public final List<ItemStack> f_35974_;
    /** armor */
    public final List<ItemStack> f_35975_;
    /** offhand */
    public final List<ItemStack> f_35976_;
    /** selected: the hotbar slot in the main hand */
    public int f_35977_;
    /** player */
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
        this.f_35974_ = new ArrayList<>(Arrays.asList(filled(36)));
        this.f_35975_ = new ArrayList<>(Arrays.asList(filled(4)));
        this.f_35976_ = new ArrayList<>(Arrays.asList(filled(1)));
    }

    /** The client's view of its server player's inventory: the same slots, held by the client's player (the stand-in's own). */
    public Inventory(Player player, Inventory shown) {
        // The game has no such constructor; these lists are shared, not copied, so a change
        // through either inventory shows in the other, while the selected slot is copied only
        // once.
        this.f_35978_ = player;
        this.f_35974_ = shown.f_35974_;
        this.f_35975_ = shown.f_35975_;
        this.f_35976_ = shown.f_35976_;
        this.f_35977_ = shown.f_35977_;
    }

    private static ItemStack[] filled(int n) {
        ItemStack[] a = new ItemStack[n];
        Arrays.fill(a, ItemStack.f_41583_);
        return a;
    }

    /** Slot index to (list, index): main 0-35, armor 36-39, offhand 40, as the game numbers them. */
    private List<ItemStack> listFor(int slot) {
        return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_;
    }

    private static int indexIn(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    /** getSelected */
    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    public ItemStack getSelected() {
        return m_36056_();
    }

    public int getFreeSlot() {
        return m_36062_();
    }

    /** getFreeSlot */
    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    /** add: merges into like stacks, then empty slots; true when any of it went in (the stack keeps the rest) */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int before = stack.m_41613_();
        // The game tries the selected hotbar stack and then the offhand before the other slots;
        // here only main slots are merged into, in index order, so the offhand never fills by
        // pickup.
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack slot = f_35974_.get(i);
            if (!slot.m_41619_() && ItemStack.m_150942_(slot, stack) && slot.m_41613_() < slot.m_41741_()) {
                int move = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                slot.m_41769_(move);
                stack.m_41774_(move);
            }
        }
        while (!stack.m_41619_()) {
            int free = m_36062_();
            if (free < 0) {
                break;
            }
            int move = Math.min(stack.m_41613_(), stack.m_41741_());
            ItemStack placed = stack.m_41777_();
            placed.m_41764_(move);
            f_35974_.set(free, placed);
            stack.m_41774_(move);
        }
        m_6596_();
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    public boolean add(ItemStack stack) {
        return m_36054_(stack);
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public boolean m_7983_() {
        for (int i = 0; i < m_6643_(); i++) {
            if (!m_8020_(i).m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < m_6643_() ? listFor(slot).get(indexIn(slot)) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = stack.m_41777_();
        int n = Math.min(count, stack.m_41613_());
        taken.m_41764_(n);
        stack.m_41774_(n);
        if (stack.m_41619_()) {
            listFor(slot).set(indexIn(slot), ItemStack.f_41583_);
        }
        m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        if (slot >= 0 && slot < m_6643_()) {
            listFor(slot).set(indexIn(slot), ItemStack.f_41583_);
        }
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < m_6643_()) {
            listFor(slot).set(indexIn(slot), stack);
            m_6596_();
        }
    }

    /** setChanged: nothing watches a player's inventory for changes here */
    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return f_35978_.m_6084_() && player.m_20280_(f_35978_) <= 64.0;
    }

    @Override
    public void m_6211_() {
        for (List<ItemStack> list : List.of(f_35974_, f_35975_, f_35976_)) {
            list.replaceAll(s -> ItemStack.f_41583_);
        }
    }

    /** save: each non-empty stack with its slot byte (armor from 100, offhand 150) */
    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (!stack.m_41619_()) {
                CompoundTag t = new CompoundTag();
                t.putByte("Slot", (byte) (i < 36 ? i : i < 40 ? 100 + i - 36 : 150));
                stack.m_41739_(t);
                list.add(t);
            }
        }
        return list;
    }

    /** load */
    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            int slot = t.getByte("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(t);
            if (stack.m_41619_()) {
                continue;
            }
            if (slot < 36) {
                f_35974_.set(slot, stack);
            } else if (slot >= 100 && slot < 104) {
                f_35975_.set(slot - 100, stack);
            } else if (slot == 150) {
                f_35976_.set(0, stack);
            }
        }
    }
}
