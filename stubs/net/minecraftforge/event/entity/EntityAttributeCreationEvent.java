// Stand-in for Forge's EntityAttributeCreationEvent: on the mod bus, mods give each of their living entity types its attributes.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeCreationEvent extends Event {
    /** Kept where ForgeHooks.getAttributesView() finds it when an entity of the type is created. */
    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        if (ForgeHooks.getAttributesView().containsKey(entity)) {
            throw new IllegalStateException("Duplicate DefaultAttributes entry: " + entity);
        }
        ForgeHooks.putAttributes(entity, map);
    }
}
