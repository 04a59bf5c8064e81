/*
 * Stores a player's large inventory as one flat list of stacks split into 54-slot boxes, plus box
 * names and the shown page. Through the Container methods it works as ordinary storage over every
 * box. The menu's PageView narrows it to one box by adding page*54 to each index. Every change
 * calls the manager's setDirty, so saving depends on the manager. serialize and the tag
 * constructor mirror each other, and makeBuffer wraps serialize for sending.
 */
package mod.cyan.digimobs.block.digibank;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A player's large storage: boxCount() named boxes (pages) of 54 slots each, one after the
 * other (box n holds slots n*54 to n*54+53), and the box currently shown. Its manager keeps and
 * saves it; any change marks the manager's data for the next save.
 *
 * <p>Saved form: "Owner" (UUID), "Info" (serializeBoxInfo: box names, page, and whatever a
 * subclass adds) and "Items" (each stack's saved tag plus its "Slot").</p>
 */
public abstract class BigInventory implements Container {
	/**
	 * Slots per box; box n starts at slot n*54.
	 */
	public static final int PAGE_SIZE = 54;

	protected final Manager<? extends BigInventory> manager;
	public final UUID owner;
	/** The box names, one per box. */
	public String[] boxes;
	/**
	 * Always boxCount()*54 entries; an empty slot holds EMPTY, never null.
	 */
	private final List<ItemStack> contents;
	private int page = 0;

	/**
	 * This calls boxCount() before a subclass's own fields are set, so a subclass must return its
	 * count without them. Boxes default to "Box 1", "Box 2" and so on.
	 */
	public BigInventory(Manager<? extends BigInventory> manager, UUID owner) {
		this.manager = manager;
		this.owner = owner;
		int count = boxCount();
		this.contents = new ArrayList<>(count * PAGE_SIZE);
		for (int i = 0; i < count * PAGE_SIZE; i++)
			contents.add(ItemStack.f_41583_);
		this.boxes = new String[count];
		for (int i = 0; i < count; i++)
			boxes[i] = "Box " + (i + 1);
	}

	/**
	 * Reads the owner, the box names, the page and the items. A subclass's own box info is read
	 * by Manager.fromTag once the object is built: a subclass's field initialisers run after this
	 * constructor and would reset what it read here.
	 */
	public BigInventory(Manager<? extends BigInventory> manager, CompoundTag tag) {
		// A tag without "Owner" gives a null owner; Manager.load skips such an inventory.
		this(manager, tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null);
		readBoxNames(tag.m_128469_("Info"));
		ListTag items = tag.m_128437_("Items", Tag.TAG_COMPOUND);
		for (int i = 0; i < items.size(); i++) {
			CompoundTag item = items.m_128728_(i);
			int slot = item.m_128451_("Slot");
			// Slots outside the list are ignored.
			if (slot >= 0 && slot < contents.size())
				contents.set(slot, ItemStack.m_41712_(item));
		}
	}

	/** A copy sent over the network (makeBuffer). */
	public BigInventory(Manager<? extends BigInventory> manager, FriendlyByteBuf buf) {
		this(manager, buf.m_130260_());
	}

	public abstract int boxCount();

	/** Writes the box names ("N" count, "N0".. names) and the page ("C"). */
	public void serializeBoxInfo(CompoundTag tag) {
		// For example, two boxes named "Box 1" and "Hoard" on page 1 write N=2, N0="Box 1",
		// N1="Hoard", C=1.
		tag.m_128405_("N", boxes.length);
		for (int i = 0; i < boxes.length; i++)
			tag.m_128359_("N" + i, boxes[i]);
		tag.m_128405_("C", page);
	}

	public void deserializeBoxInfo(CompoundTag tag) {
		readBoxNames(tag);
	}

	private void readBoxNames(CompoundTag tag) {
		// Extra saved names beyond the box count are ignored, and a box without a saved name keeps
		// its default.
		int count = Math.min(tag.m_128451_("N"), boxes.length);
		for (int i = 0; i < count; i++) {
			if (tag.m_128441_("N" + i))
				boxes[i] = tag.m_128461_("N" + i);
		}
		// setPage clamps this, so a saved page past the last box lands on the last box.
		setPage(tag.m_128451_("C"));
	}

	public CompoundTag serialize() {
		CompoundTag tag = new CompoundTag();
		if (owner != null)
			tag.m_128362_("Owner", owner);
		CompoundTag info = new CompoundTag();
		serializeBoxInfo(info);
		tag.m_128365_("Info", info);
		ListTag items = new ListTag();
		for (int i = 0; i < contents.size(); i++) {
			ItemStack stack = contents.get(i);
			// Only filled slots are written; on load, absent slots stay EMPTY.
			if (stack.m_41619_())
				continue;
			CompoundTag item = stack.m_41739_(new CompoundTag());
			item.m_128405_("Slot", i);
			items.add(item);
		}
		tag.m_128365_("Items", items);
		return tag;
	}

	/** The whole storage as bytes, for the client's copy of an opened bank. */
	public FriendlyByteBuf makeBuffer() {
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		buf.m_130079_(serialize());
		return buf;
	}

	/**
	 * Replaces one box's contents: "B" is the box (the current page when absent), "Items" its
	 * stacks with "Slot" 0..53 within the box; an optional "BN" renames it.
	 */
	public void deserializeBox(CompoundTag tag) {
		// With B=1, slots 54-107 are replaced.
		int box = tag.m_128441_("B") ? tag.m_128451_("B") : page;
		if (box < 0 || box >= boxes.length)
			return;
		int start = box * PAGE_SIZE;
		// The whole box is cleared first, so a stack not listed in "Items" ends up empty.
		for (int i = 0; i < PAGE_SIZE; i++)
			contents.set(start + i, ItemStack.f_41583_);
		ListTag items = tag.m_128437_("Items", Tag.TAG_COMPOUND);
		for (int i = 0; i < items.size(); i++) {
			CompoundTag item = items.m_128728_(i);
			int slot = item.m_128451_("Slot");
			if (slot >= 0 && slot < PAGE_SIZE)
				contents.set(start + slot, ItemStack.m_41712_(item));
		}
		if (tag.m_128441_("BN"))
			boxes[box] = tag.m_128461_("BN");
	}

	public int getPage() {
		return page;
	}

	/** Clamped to the boxes there are. */
	public void setPage(int page) {
		// For example, with 3 boxes, 5 becomes 2 and -1 becomes 0.
		this.page = Math.max(0, Math.min(page, boxes.length - 1));
	}

	/**
	 * Puts the stack in the first empty slot, first box first. Returns what did not fit: EMPTY
	 * when stored, the stack itself when every slot is taken.
	 */
	public ItemStack addItem(ItemStack stack) {
		// Stores the given stack object in the first empty slot without merging, so two stacks of
		// the same item take two slots.
		if (stack.m_41619_())
			return ItemStack.f_41583_;
		for (int i = 0; i < contents.size(); i++) {
			if (contents.get(i).m_41619_()) {
				contents.set(i, stack);
				m_6596_();
				return ItemStack.f_41583_;
			}
		}
		return stack;
	}

	/** Sets the slots from start on to the given stacks, in order. */
	public void replaceRange(int start, List<ItemStack> stacks) {
		// Stacks past the end of the list are dropped without notice.
		for (int i = 0; i < stacks.size() && start + i < contents.size(); i++)
			contents.set(start + i, stacks.get(i));
		m_6596_();
	}

	public ItemStack getItem(int slot) {
		return m_8020_(slot);
	}

	public void setItem(int slot, ItemStack stack) {
		m_6836_(slot, stack);
	}

	public int m_6643_() {
		return contents.size();
	}

	public boolean m_7983_() {
		for (ItemStack stack : contents) {
			if (!stack.m_41619_())
				return false;
		}
		return true;
	}

	public ItemStack m_8020_(int slot) {
		return slot >= 0 && slot < contents.size() ? contents.get(slot) : ItemStack.f_41583_;
	}

	public ItemStack m_7407_(int slot, int count) {
		ItemStack stack = m_8020_(slot);
		// An empty or out-of-range slot, or a count of zero or less, gives EMPTY and changes
		// nothing.
		if (stack.m_41619_() || count <= 0)
			return ItemStack.f_41583_;
		ItemStack taken = stack.m_41620_(count);
		// Once nothing is left, the slot is set to the shared EMPTY.
		if (stack.m_41619_())
			contents.set(slot, ItemStack.f_41583_);
		m_6596_();
		return taken;
	}

	public ItemStack m_8016_(int slot) {
		ItemStack stack = m_8020_(slot);
		// An out-of-range slot returns EMPTY and changes nothing.
		if (slot >= 0 && slot < contents.size())
			contents.set(slot, ItemStack.f_41583_);
		return stack;
	}

	public void m_6836_(int slot, ItemStack stack) {
		// An out-of-range slot is ignored.
		if (slot < 0 || slot >= contents.size())
			return;
		contents.set(slot, stack);
		m_6596_();
	}

	public void m_6596_() {
		// There is no dirty flag per inventory: any change marks all of the manager's data for
		// saving.
		manager.setDirty();
	}

	public boolean m_6542_(Player player) {
		return true;
	}

	/**
	 * Empties every box, not just the shown one.
	 */
	public void m_6211_() {
		for (int i = 0; i < contents.size(); i++)
			contents.set(i, ItemStack.f_41583_);
		m_6596_();
	}
}
