// Stand-in for Minecraft's LivingEntity: an entity with health that hits wear down.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health;

    protected LivingEntity(Level level, float maxHealth) {
        super(level);
        this.health = maxHealth;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_() || amount <= 0) {
            return false;
        }
        health = Math.max(0, health - amount);
        if (health == 0) {
            markRemoved();
        }
        return true;
    }
}
