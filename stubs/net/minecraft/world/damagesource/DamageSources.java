// Stand-in for Minecraft's DamageSources: the level's damage kinds.
package net.minecraft.world.damagesource;

public class DamageSources {
    /** cactus */
    public DamageSource m_269325_() {
        return new DamageSource("cactus");
    }

    /** magic */
    public DamageSource m_269425_() {
        return new DamageSource("magic");
    }
}
