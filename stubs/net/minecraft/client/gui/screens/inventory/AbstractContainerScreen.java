// Stand-in for Minecraft's AbstractContainerScreen: a screen over a menu, drawing its background, widgets, slot items and labels; a click on a slot goes to the server's menu.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    /** imageWidth */
    protected int f_97726_ = 176;
    /** imageHeight */
    protected int f_97727_ = 166;
    /** menu */
    protected final T f_97732_;
    /** leftPos */
    protected int f_97735_;
    /** topPos */
    protected int f_97736_;
    private final Component playerInventoryTitle;
    private final int inventoryLabelY;
    /** hoveredSlot: the slot under the mouse when last drawn */
    protected Slot f_97734_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.playerInventoryTitle = Component.m_237115_("container.inventory");
        this.inventoryLabelY = this.f_97727_ - 94;
    }

    /** init: the panel is centred */
    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    /** render: background, widgets, each slot's stack, then the labels */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        f_97734_ = null;
        for (Slot slot : f_97732_.f_38839_) {
            if (isHovering(slot, mouseX, mouseY)) {
                f_97734_ = slot;
            }
            ItemStack stack = slot.m_7993_();
            if (!stack.m_41619_()) {
                graphics.m_280480_(stack, f_97735_ + slot.f_40220_, f_97736_ + slot.f_40221_);
                graphics.m_280370_(f_96547_, stack, f_97735_ + slot.f_40220_, f_97736_ + slot.f_40221_);
            }
        }
        // Unlike Minecraft, no highlight is drawn over the hovered slot and the stack carried on
        // the cursor isn't drawn.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0.0F);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** renderLabels: the title and the player inventory's title, in the panel's coordinates */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, 8, 6, 4210752, false);
        graphics.m_280614_(f_96547_, playerInventoryTitle, 8, inventoryLabelY, 4210752, false);
    }

    /** mouseClicked: widgets first, else the slot under the mouse is clicked (shift held: moved across) */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        // Only pickup and, with shift, quick move are sent here; Minecraft also handles dragging a
        // stack across slots, double clicks and clicks outside the panel, which here do nothing.
        for (Slot slot : f_97732_.f_38839_) {
            if (isHovering(slot, mouseX, mouseY)) {
                long window = f_96541_.m_91268_().m_85439_();
                boolean shift = InputConstants.m_84830_(window, 340) || InputConstants.m_84830_(window, 344);
                f_96541_.f_91072_.m_171799_(f_97732_.f_38840_, slot.f_40219_, button, shift ? ClickType.QUICK_MOVE : ClickType.PICKUP, f_96541_.f_91074_);
                return true;
            }
        }
        return false;
    }

    /** keyPressed: Esc or the inventory key (E) closes the screen */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key code 69 (E) is fixed here, where Minecraft uses whatever key the inventory is bound
        // to; number keys don't swap the hovered slot with the hotbar as in Minecraft.
        if (keyCode == 256 || keyCode == 69) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /** onClose: the player closes the menu (on both sides), which closes the screen */
    @Override
    public void m_7379_() {
        f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - f_97735_ - slot.f_40220_, y = mouseY - f_97736_ - slot.f_40221_;
        return x >= -1 && x < 17 && y >= -1 && y < 17;
    }

    /** getSlotUnderMouse (Forge) */
    public Slot getSlotUnderMouse() {
        return f_97734_;
    }

    /** getXSize (Forge): the panel's width */
    public int getXSize() {
        return f_97726_;
    }

    /** getYSize (Forge): the panel's height */
    public int getYSize() {
        return f_97727_;
    }

    /** getMenu */
    @Override
    public T m_6262_() {
        return f_97732_;
    }
}
