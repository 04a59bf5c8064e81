// Stand-in for Minecraft's DefaultAttributes: each living entity type's starting attributes, the game's and those mods add through Forge.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeHooks;

public class DefaultAttributes {
    /**
     * Only the player and armor stand are listed, whereas the game's table covers every living
     * type it defines.
     */
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> VANILLA = new HashMap<>();

    static {
        VANILLA.put(EntityType.f_20532_, Player.m_36340_().m_22265_());
        VANILLA.put(EntityType.ARMOR_STAND, LivingEntity.m_21183_().m_22265_());
    }

    /** getSupplier: those given through EntityAttributeCreationEvent first, then the game's; null for a type nobody gave attributes */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = ForgeHooks.getAttributesView().get(type);
        return s != null ? s : VANILLA.get(type);
    }

}
