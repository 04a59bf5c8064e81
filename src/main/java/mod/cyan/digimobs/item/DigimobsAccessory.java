/*
 * Adds no behaviour to Item and passes the given properties on unchanged, so any stack limit comes
 * from the caller or a subclass.
 */
package mod.cyan.digimobs.item;

import net.minecraft.world.item.Item;

/**
 * Equipment for a Digimon's accessory slot (inventory slot 2). Subclasses (the Sapotama) add
 * their own behaviour; the stack size is left to them.
 */
public class DigimobsAccessory extends Item {
	public DigimobsAccessory(Item.Properties properties) {
		super(properties);
	}
}
