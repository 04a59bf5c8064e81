// Stand-in for Forge's ForgeHooks: Forge's hooks into the game's steps, and the attribute sets mods registered.
package net.minecraftforge.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.event.entity.living.LivingEvent;

public class ForgeHooks {
    static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ATTRIBUTES = new HashMap<>();

    /** Posts LivingJumpEvent for an entity that just jumped. */
    public static void onLivingJump(LivingEntity entity) {
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(entity));
    }

    /** The attribute sets given through EntityAttributeCreationEvent, by entity type. */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> getAttributesView() {
        return Collections.unmodifiableMap(ATTRIBUTES);
    }

    /** Called by EntityAttributeCreationEvent. */
    public static void putAttributes(EntityType<? extends LivingEntity> type, AttributeSupplier map) {
        ATTRIBUTES.put(type, map);
    }
}
