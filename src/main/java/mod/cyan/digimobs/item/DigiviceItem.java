package mod.cyan.digimobs.item;

import net.minecraft.world.item.Item;

/**
 * A Digivice (also the D-3 and D-Tector). Its tag holds the partner bond: "digimon" (partner
 * name), "digiid" (partner entity id) and "color" (short, model colour). Partner commands, the
 * HUD and the power router read a held Digivice; a V-Pet manager counts it as always filled.
 */
public class DigiviceItem extends Item {
	public DigiviceItem(Item.Properties properties) {
		super(properties.m_41487_(1));
	}
}
