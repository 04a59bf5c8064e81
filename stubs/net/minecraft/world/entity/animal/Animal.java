// Stand-in for Minecraft's Animal: an ageable mob that breeds.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    /** spawnChildFromBreeding: the offspring, a baby at this animal's spot */
    public void m_27563_(ServerLevel level, Animal partner) {
        // Unlike the game, the parents' age and love are not reset and no experience drops.
        AgeableMob child = m_142606_(level, partner);
        if (child != null) {
            child.m_6863_(true);
            child.m_7678_(m_20185_(), m_20186_(), m_20189_(), 0.0F, 0.0F);
            level.m_7967_(child);
        }
    }
}
