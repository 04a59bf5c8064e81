// Stand-in for Minecraft's TamableAnimal: an animal with an owner and sit orders; tame and sitting flags and the owner are synced.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    /** DATA_FLAGS_ID: 1 = sitting pose, 4 = tame */
    protected static final EntityDataAccessor<Byte> f_21798_ = SynchedEntityData.m_135353_(TamableAnimal.class, EntityDataSerializers.f_135027_);
    /** DATA_OWNERUUID_ID */
    protected static final EntityDataAccessor<Optional<UUID>> f_21799_ = SynchedEntityData.m_135353_(TamableAnimal.class, EntityDataSerializers.f_135041_);
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
        m_5849_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(f_21798_, (byte) 0);
        f_19804_.m_135372_(f_21799_, Optional.empty());
    }

    private boolean flag(int bit) {
        return (f_19804_.m_135370_(f_21798_) & bit) != 0;
    }

    private void setFlag(int bit, boolean on) {
        byte b = f_19804_.m_135370_(f_21798_);
        f_19804_.m_135381_(f_21798_, (byte) (on ? b | bit : b & ~bit));
    }

    /** isTame */
    public boolean m_21824_() {
        return flag(4);
    }

    public boolean isTame() {
        return m_21824_();
    }

    /** setTame */
    public void m_7105_(boolean tame) {
        setFlag(4, tame);
        m_5849_();
    }

    /** reassessTameGoals */
    protected void m_5849_() {
    }

    /** isInSittingPose */
    public boolean m_21825_() {
        return flag(1);
    }

    /** setInSittingPose */
    public void m_21837_(boolean sitting) {
        setFlag(1, sitting);
    }

    public void setInSittingPose(boolean sitting) {
        m_21837_(sitting);
    }

    /** isOrderedToSit */
    public boolean m_21827_() {
        return orderedToSit;
    }

    public boolean isOrderedToSit() {
        return m_21827_();
    }

    /** setOrderedToSit */
    public void m_21839_(boolean sit) {
        this.orderedToSit = sit;
    }

    public void setOrderedToSit(boolean sit) {
        m_21839_(sit);
    }

    /** getOwnerUUID */
    public UUID m_21805_() {
        return f_19804_.m_135370_(f_21799_).orElse(null);
    }

    public UUID getOwnerUUID() {
        return m_21805_();
    }

    /** setOwnerUUID */
    public void m_21816_(UUID owner) {
        f_19804_.m_135381_(f_21799_, Optional.ofNullable(owner));
    }

    /** tame: the player becomes the owner */
    public void m_21828_(Player player) {
        m_7105_(true);
        m_21816_(player.m_20148_());
        if (player instanceof ServerPlayer serverPlayer) {
            CriteriaTriggers.f_10590_.m_68829_(serverPlayer, this);
        }
    }

    /** getOwner: the owning player when in this level */
    public LivingEntity m_269323_() {
        UUID owner = m_21805_();
        return owner == null ? null : m_9236_().m_46003_(owner);
    }

    public LivingEntity getOwner() {
        return m_269323_();
    }

    /** isOwnedBy */
    public boolean m_21830_(LivingEntity entity) {
        // A null entity gives false here, whereas the game compares directly with getOwner, so
        // null counts as owned when no owner is found.
        return entity != null && entity == m_269323_();
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return m_21830_(entity);
    }

    /** wantsToAttack */
    public boolean m_7757_(LivingEntity target, LivingEntity owner) {
        return true;
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        return !m_21830_(target) && super.m_6779_(target);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (m_21805_() != null) {
            tag.putUUID("Owner", m_21805_());
        }
        tag.putBoolean("Sitting", orderedToSit);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Only a UUID owner is read, while the game also converts an owner stored as a player
        // name.
        if (tag.hasUUID("Owner")) {
            m_21816_(tag.getUUID("Owner"));
            m_7105_(true);
        }
        orderedToSit = tag.getBoolean("Sitting");
        m_21837_(orderedToSit);
    }
}
