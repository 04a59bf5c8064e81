// Stand-in for Minecraft's ArmorItem: a piece of armour of a material, worn in one slot.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    private final ArmorMaterial material;
    private final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties properties) {
        super(properties.m_41499_(material.m_266425_(type)));
        this.material = material;
        this.type = type;
    }

    /** getMaterial */
    public ArmorMaterial m_40401_() { return material; }
    /** getType */
    public Type m_266204_() { return type; }

    public enum Type { HELMET, CHESTPLATE, LEGGINGS, BOOTS }
}
