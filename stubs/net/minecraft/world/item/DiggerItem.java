// Stand-in for Minecraft's DiggerItem: a mining tool of a tool material.
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, Item.Properties properties) {
        // Attack damage and speed are ignored here, while Minecraft's DiggerItem turns them into
        // attack attribute modifiers.
        super(tier, properties);
    }
}
