// Stand-in for Minecraft's ClampedItemPropertyFunction: an item model property whose value is kept within 0..1.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ClampedItemPropertyFunction {
    /** unclampedCall */
    float m_142187_(ItemStack stack, ClientLevel level, LivingEntity entity, int seed);

    /** call: the value the item's model overrides are matched against */
    default float m_141951_(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return Mth.m_14036_(m_142187_(stack, level, entity, seed), 0.0F, 1.0F);
    }
}
