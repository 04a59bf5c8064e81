// Stand-in for Minecraft's ArmorItem: a piece of armour of a material, worn in one slot.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    public ArmorItem(ArmorMaterial material, Type type, Item.Properties properties) {
        // Only durability is taken, unlike Minecraft, which also gives defense.
        super(properties.m_41499_(material.m_266425_(type)));
    }

    public enum Type { HELMET, CHESTPLATE, LEGGINGS, BOOTS }
}
