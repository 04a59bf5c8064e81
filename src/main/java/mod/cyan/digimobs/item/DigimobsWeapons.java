/*
 * Adds no behaviour to Item; the constructor applies m_41487_(1) to the given properties before
 * passing them on, as the armor class does.
 */
package mod.cyan.digimobs.item;

import net.minecraft.world.item.Item;

/**
 * Equipment for a Digimon's weapon slot (inventory slot 0). Level and stat bonuses come from the
 * equipment data (EquipmentDatabase).
 */
public class DigimobsWeapons extends Item {
	public DigimobsWeapons(Item.Properties properties) {
		super(properties.m_41487_(1));
	}
}
