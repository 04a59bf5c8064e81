// Stand-in for Minecraft's MenuProvider: something that opens a titled menu for a player.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    /** getDisplayName */
    Component m_5446_();
}
