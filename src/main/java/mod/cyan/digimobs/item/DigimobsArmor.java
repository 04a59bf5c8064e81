/*
 * Adds no behaviour to Item; the constructor applies m_41487_(1) to the given properties before
 * passing them on, as the weapon class does.
 */
package mod.cyan.digimobs.item;

import net.minecraft.world.item.Item;

/**
 * Equipment for a Digimon's armor slot (inventory slot 1). Level and stat bonuses come from the
 * equipment data (EquipmentDatabase).
 */
public class DigimobsArmor extends Item {
	public DigimobsArmor(Item.Properties properties) {
		super(properties.m_41487_(1));
	}
}
