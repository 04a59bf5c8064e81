// Stand-in for Minecraft's InventoryScreen: here only its drawing of a living entity inside a panel (nothing is drawn).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    /** renderEntityInInventoryFollowsMouse */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
    }
}
