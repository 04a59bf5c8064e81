// Stand-in for Minecraft's DamageSource: what dealt a hit (a damage type, the causing and the direct entity).
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    /** The damage types armor does not soften, as the game's bypasses_armor tag lists them. */
    private static final Set<String> BYPASSES_ARMOR = Set.of("onFire", "inWall", "cramming", "drown", "flyIntoWall", "generic", "wither",
            "dragonBreath", "starve", "fall", "freeze", "stalagmite", "magic", "indirectMagic", "outOfWorld", "genericKill", "sonic_boom", "outsideBorder");
    private final DamageType type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(type.m_203334_(), directEntity, causingEntity);
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    /** A source of a type that is not held in a registry (the level's own kinds). */
    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** getEntity: who is to blame */
    public Entity m_7639_() {
        return causingEntity;
    }

    public Entity getEntity() {
        return m_7639_();
    }

    /** Whether armor lets this damage through whole. */
    public boolean bypassesArmor() {
        // The names are fixed in this stub and matched by message id, so a data pack that edits
        // the game's bypasses_armor tag changes nothing here.
        return BYPASSES_ARMOR.contains(type.msgId());
    }

    /** Whether this damage reaches invulnerable entities (falling out of the world). */
    public boolean bypassesInvulnerability() {
        return type.msgId().equals("outOfWorld") || type.msgId().equals("genericKill");
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}
