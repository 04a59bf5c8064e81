// Stand-in for Minecraft's ArmorMaterial: an armour material (durability and defense per piece).
package net.minecraft.world.item;

public interface ArmorMaterial {
    /** getDurabilityForType */
    int m_266425_(ArmorItem.Type type);
}
