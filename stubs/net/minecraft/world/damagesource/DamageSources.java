// Stand-in for Minecraft's DamageSources: the level's damage kinds, fixed ones shared so they compare by identity.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource inWall = fixed("inWall", 0.0F);
    private final DamageSource drown = fixed("drown", 0.0F);
    private final DamageSource cactus = fixed("cactus", 0.1F);
    private final DamageSource fall = fixed("fall", 0.0F);
    private final DamageSource outOfWorld = fixed("outOfWorld", 0.0F);
    private final DamageSource generic = fixed("generic", 0.0F);
    private final DamageSource magic = fixed("magic", 0.0F);

    private static DamageSource fixed(String msgId, float exhaustion) {
        return new DamageSource(new DamageType(msgId, exhaustion), null, null);
    }

    /** inWall */
    public DamageSource m_269318_() {
        return inWall;
    }

    /** drown */
    public DamageSource m_269063_() {
        return drown;
    }

    /** cactus */
    public DamageSource m_269325_() {
        return cactus;
    }

    /** fall */
    public DamageSource m_268989_() {
        return fall;
    }

    /** fellOutOfWorld */
    public DamageSource m_269341_() {
        return outOfWorld;
    }

    /** generic */
    public DamageSource m_269264_() {
        return generic;
    }

    /** magic */
    public DamageSource m_269425_() {
        return magic;
    }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) {
        // Builds a fresh DamageType on each call, so two mob attacks here never share one type
        // object, unlike Minecraft, where every mob attack's type is the one registry-held
        // instance.
        return new DamageSource(new DamageType("mob", 0.1F), mob, mob);
    }

    /** playerAttack */
    public DamageSource m_269075_(Player player) {
        return new DamageSource(new DamageType("player", 0.1F), player, player);
    }
}
