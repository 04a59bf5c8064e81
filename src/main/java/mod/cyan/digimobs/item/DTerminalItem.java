package mod.cyan.digimobs.item;

import net.minecraft.world.item.Item;

/**
 * The D-Terminal: the player's field guide and tutorial device. The V-Pet manager counts it as
 * always filled.
 */
public class DTerminalItem extends Item {
	public DTerminalItem(Item.Properties properties) {
		super(properties.m_41487_(1));
	}
}
