/*
 * Adds the Digimon's slots first and the player's after, so the number of Digimon slots is the
 * boundary every other method uses. On the client the Digimon is found by entity id. If it is not
 * found, an empty 11-slot container fills the panel and the menu is invalid from the start.
 * Shift-click uses the standard merge across that boundary.
 */
package mod.cyan.digimobs.client.gui.digimon;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.init.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A Digimon's own menu: its 11-slot inventory (0 weapon, 1 armor, 2 accessory, the evolution
 * block or the saddle, 3+ carried items) in the panel at the right, over the player's inventory at
 * the left. The stats and evolution screens both show it.
 */
public class DigimonContainer extends AbstractContainerMenu {

	public final DigimonEntity digimon;
	/**
	 * Menu indexes below this count belong to the Digimon; the rest belong to the player.
	 */
	private final int digimonSlots;

	public DigimonContainer(int containerId, Inventory playerInventory, DigimonEntity digimon) {
		super(ModMenus.DIGIMON.get(), containerId);
		this.digimon = digimon;
		// A missing Digimon or inventory gets an empty 11-slot container, so the layout still
		// builds.
		SimpleContainer inventory = digimon != null && digimon.inventory != null ? digimon.inventory : new SimpleContainer(11);
		this.digimonSlots = inventory.m_6643_();
		for (int i = 0; i < digimonSlots; i++)
			this.m_38897_(new Slot(inventory, i, 181 + (i % 4) * 18, 151 + (i / 4) * 18));
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++)
				this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 156 + row * 18));
		}
		for (int col = 0; col < 9; col++)
			this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, 214));
	}

	/** The client's menu: the entity id the server wrote finds the same Digimon. */
	public DigimonContainer(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
		this(containerId, playerInventory,
				playerInventory.f_35978_.m_9236_().m_6815_(buf.readInt()) instanceof DigimonEntity digi ? digi : null);
	}

	@Override
	public boolean m_6875_(Player player) {
		// Closes once the Digimon dies or is removed, and is never valid if it was not found.
		return digimon != null && digimon.m_6084_();
	}

	/** Shift-click moves a stack between the Digimon's inventory and the player's. */
	@Override
	public ItemStack m_7648_(Player player, int index) {
		Slot slot = this.m_38853_(index);
		if (!slot.m_6657_())
			return ItemStack.f_41583_;
		ItemStack stack = slot.m_7993_();
		ItemStack moved = stack.m_41777_();
		boolean fromDigimon = index < digimonSlots;
		// From the Digimon, the stack merges into the player part, searching from the end; from
		// the player, it merges into the Digimon slots from the start. A false result means
		// nothing moved.
		if (!this.m_38903_(stack, fromDigimon ? digimonSlots : 0, fromDigimon ? this.f_38839_.size() : digimonSlots, fromDigimon))
			return ItemStack.f_41583_;
		if (stack.m_41619_())
			slot.m_5852_(ItemStack.f_41583_);
		else
			slot.m_6654_();
		// Returns the stack as it was before the move.
		return moved;
	}
}
