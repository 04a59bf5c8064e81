/*
 * Keeps a two-slot container inside the block entity and hands that same container to every
 * server-side MatcherMenu, so items moved in an open menu change the tile directly. Any change in
 * the container marks the tile changed so it gets saved. Saving writes each filled slot with its
 * index under Items, and loading puts the stacks back by that index. GeckoLib is given an instance
 * cache but no controllers.
 */
package mod.cyan.digimobs.block.matcher;

import mod.cyan.digimobs.init.ModMenus;
import mod.cyan.digimobs.init.ModTiles;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The matcher's entity: two slots holding the pair put in to be matched, saved with the block
 * ("Items") and dropped when it is broken. It is the menu provider the matcher block opens.
 */
public class MatcherTile extends BlockEntity implements MenuProvider, GeoAnimatable {
	/**
	 * The slot count: the menu's index split, the shift-click ranges and the load bounds check all
	 * rely on it.
	 */
	public static final int SLOTS = 2;

	private final SimpleContainer items = new SimpleContainer(SLOTS) {
		@Override
		public void m_6596_() {
			super.m_6596_();
			// Passes the change on to the tile; without this, edits made through a menu would not
			// be saved with the block.
			MatcherTile.this.m_6596_();
		}

		@Override
		public boolean m_6542_(Player player) {
			// Uses the standard block-entity container check, so a menu stays usable only while
			// this tile is in place and the player is near it.
			return Container.m_272074_(MatcherTile.this, player);
		}
	};

	public MatcherTile(BlockPos pos, BlockState state) {
		super(ModTiles.MATCHERTILE.get(), pos, state);
	}

	public void dropAllContents(Level level, BlockPos pos) {
		for (int i = 0; i < SLOTS; i++) {
			// Each stack is taken out of its slot before it is dropped, so the container is left
			// empty and nothing can drop twice; empty slots are skipped.
			ItemStack stack = items.m_8016_(i);
			if (!stack.m_41619_())
				Block.m_49840_(level, pos, stack);
		}
	}

	@Override
	public Component m_5446_() {
		// Translation key used as the menu title.
		return Component.m_237115_("block.digimobs.matcher");
	}

	@Override
	public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
		// Passes the live container, not a copy, so the server menu edits the tile's own items.
		return new MatcherMenu(containerId, inventory, items);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		// Only compound entries are read; if there is no Items list, the list is empty and nothing
		// loads.
		ListTag list = tag.m_128437_("Items", Tag.TAG_COMPOUND);
		for (int i = 0; i < list.size(); i++) {
			CompoundTag item = list.m_128728_(i);
			int slot = item.m_128451_("Slot");
			// Entries whose Slot is outside 0 to 1 are ignored, so a Slot of 2 drops that stack.
			// Slots with no entry are not cleared by the load.
			if (slot >= 0 && slot < SLOTS)
				items.m_6836_(slot, ItemStack.m_41712_(item));
		}
	}

	@Override
	public void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		ListTag list = new ListTag();
		for (int i = 0; i < SLOTS; i++) {
			ItemStack stack = items.m_8020_(i);
			// Empty slots are left out, so an empty matcher saves an empty Items list.
			if (stack.m_41619_())
				continue;
			CompoundTag item = stack.m_41739_(new CompoundTag());
			// Load uses this index to put the stack back into the same slot.
			item.m_128405_("Slot", i);
			list.add(item);
		}
		tag.m_128365_("Items", list);
	}

	/** No controllers: GeckoLib plays no animations for the matcher. */
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
	}

	/**
	 * Built once from this tile and returned unchanged on every request.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}

	@Override
	public double getTick(Object object) {
		// A constant tick of zero, so animation time never advances for this tile.
		return 0;
	}

	/** The matcher menu: its two slots, then the player's inventory (2-28) and hotbar (29-37). */
	public static class MatcherMenu extends AbstractContainerMenu {
		/**
		 * The container whose validity decides whether the menu stays open; the second constructor
		 * chooses it.
		 */
		private final Container container;

		public MatcherMenu(int containerId, Inventory inventory, Container container) {
			super(ModMenus.MATCHER.get(), containerId);
			this.container = container;
			// Menu indexes 0 and 1 are the matcher slots, 36 pixels apart: x 62 and 98, both at y
			// 35.
			for (int i = 0; i < SLOTS; i++)
				this.m_38897_(new Slot(container, i, 62 + i * 36, 35));
			for (int row = 0; row < 3; row++) {
				for (int col = 0; col < 9; col++)
					this.m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
			}
			// Hotbar indexes 0 to 8 become menu indexes 29 to 37, drawn along y 142.
			for (int col = 0; col < 9; col++)
				this.m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
		}

		/** The client's menu: the block position the server wrote finds the same tile. */
		public MatcherMenu(int containerId, Inventory inventory, FriendlyByteBuf buf) {
			// Reads exactly the one block position the server wrote. If no matcher tile is there,
			// the menu opens over two empty slots.
			this(containerId, inventory, inventory.f_35978_.m_9236_().m_7702_(buf.m_130135_()) instanceof MatcherTile tile
					? tile.items : new SimpleContainer(SLOTS));
		}

		@Override
		public boolean m_6875_(Player player) {
			return container.m_6542_(player);
		}

		/** Shift-click moves a stack into the first free place on the other side. */
		@Override
		public ItemStack m_7648_(Player player, int index) {
			Slot slot = this.m_38853_(index);
			if (!slot.m_6657_())
				return ItemStack.f_41583_;
			ItemStack stack = slot.m_7993_();
			// A matcher slot (index 0 or 1) sends its stack to the player part, indexes 2 up to
			// the end. A player slot sends its stack to indexes 0 and 1.
			int from = index < SLOTS ? SLOTS : 0;
			int to = index < SLOTS ? this.f_38839_.size() : SLOTS;
			for (int i = from; i < to; i++) {
				Slot target = this.m_38853_(i);
				// Only an empty slot that accepts the stack can be a target. Stacks are never
				// merged, so when every target is filled, nothing moves.
				if (!target.m_6657_() && target.m_5857_(stack)) {
					target.m_5852_(stack);
					slot.m_5852_(ItemStack.f_41583_);
					// The whole stack moved and the source is now empty; a copy of it is returned
					// as the result.
					return stack.m_41777_();
				}
			}
			// No free target was found, so the empty stack means nothing moved.
			return ItemStack.f_41583_;
		}
	}
}
