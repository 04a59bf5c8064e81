// Stand-in for Minecraft's Entity: something that lives in a level.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private Level level;
    private boolean removed;

    protected Entity(Level level) {
        this.level = level;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    protected void markRemoved() {
        removed = true;
    }

    /** hurt: whether the hit landed */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** damageSources */
    public DamageSources m_269291_() {
        return level.m_269111_();
    }
}
