/*
 * A plain Item with no added behaviour; each data size is its own registered instance, built from
 * the properties passed in.
 */
package mod.cyan.digimobs.item;

import net.minecraft.world.item.Item;

/**
 * A unit of data (BYTE up to EXABYTE). Power routers take them as fuel and Digimon take them as
 * experience; both callers tell the sizes apart by the registered item itself.
 */
public class ByteItem extends Item {
	public ByteItem(Item.Properties properties) {
		super(properties);
	}
}
