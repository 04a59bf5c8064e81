// Stand-in for Minecraft's LivingEntity: an entity with attributes, health, effects, hands, hurt/heal/death and walking physics.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

/**
 * Keeps health in synced entity data, attributes in a map built from the type's registered
 * supplier, effects in an insertion-ordered map and two hand stacks. Each tick posts Forge's
 * LivingTickEvent, runs the base tick (air, death timer, hurt timers, effects), then item use,
 * then aiStep and travel. Unlike Minecraft's class, it has no armor or equipment slots beyond the
 * two hands and no absorption hearts.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final ItemStack[] hands = { ItemStack.f_41583_, ItemStack.f_41583_ };
    /** xxa: sideways input */
    public float f_20900_;
    /** yya: vertical input */
    public float f_20901_;
    /** zza: forward input */
    public float f_20902_;
    /** yBodyRot */
    public float f_20883_;
    /** yBodyRotO */
    public float f_20884_;
    /** yHeadRot */
    public float f_20885_;
    /** yHeadRotO */
    public float f_20886_;
    /** How the limbs swing, from the movement of each tick (read by the renderers). */
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    /** xxa, zza, yBodyRot, yBodyRotO, yHeadRot, yHeadRotO under their readable names: copies of the f_ fields, refreshed each tick */
    public float xxa, zza, yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    /** jumping */
    protected boolean f_20899_;
    /** dead */
    protected boolean f_20890_;
    /** hurtTime */
    public int f_20916_;
    /** deathTime */
    public int f_20919_;
    /** invulnerableTime */
    public int f_19802_;
    /** lastHurt */
    protected float f_20898_;
    private float speed;
    private int noJumpDelay;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(supplierFor(type));
        this.m_21153_(m_21233_());
        this.f_20883_ = (float) (Math.random() * 360.0);
        this.f_20885_ = f_20883_;
        this.m_274367_(0.6F);
    }

    /** The type's attributes as registered, or the plain living ones when nobody gave it any. */
    private AttributeSupplier supplierFor(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = DefaultAttributes.m_22297_(type);
        if (s == null) {
            System.err.println("[game] No attributes registered for entity type " + EntityType.m_20613_(type) + "; using the plain living ones");
            s = (this instanceof Mob ? Mob.m_21552_() : m_21183_()).m_22265_();
        }
        return s;
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
    }

    // ---- attributes and health ----------------------------------------------------------------

    /** getAttribute: null when this entity lacks it */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return m_21051_(attribute);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    /** getHealth */
    public float m_21223_() {
        return f_19804_.m_135370_(DATA_HEALTH_ID);
    }

    public float getHealth() {
        return m_21223_();
    }

    /** setHealth: kept within 0 and the max */
    public void m_21153_(float health) {
        f_19804_.m_135381_(DATA_HEALTH_ID, Math.max(0.0F, Math.min(m_21233_(), health)));
    }

    public void setHealth(float health) {
        m_21153_(health);
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public float getMaxHealth() {
        return m_21233_();
    }

    /** heal */
    public void m_5634_(float amount) {
        float health = m_21223_();
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    /** isPickable: while not removed */
    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    /** canBreatheUnderwater */
    public boolean m_6040_() {
        return false;
    }

    // ---- effects ---------------------------------------------------------------------------------

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /** canBeAffected */
    public boolean m_7301_(MobEffectInstance effect) {
        // Always true in this stub, while Minecraft refuses regeneration and poison for undead
        // mobs.
        return true;
    }

    /** addEffect */
    public boolean m_7292_(MobEffectInstance effect) {
        return m_147207_(effect, null);
    }

    /** addEffect(effect, source): a new effect is added; a present one is updated when the new one is stronger or longer */
    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        if (!m_7301_(effect)) {
            return false;
        }
        MobEffectInstance present = activeEffects.get(effect.m_19544_());
        if (present == null) {
            activeEffects.put(effect.m_19544_(), effect);
            m_142540_(effect, source);
            return true;
        }
        if (present.m_19558_(effect)) {
            m_141973_(present, true, source);
            return true;
        }
        return false;
    }

    /** forceAddEffect: replaces any present effect of the kind */
    public void m_147215_(MobEffectInstance effect, Entity source) {
        if (m_7301_(effect)) {
            MobEffectInstance old = activeEffects.put(effect.m_19544_(), effect);
            if (old == null) {
                m_142540_(effect, source);
            } else {
                m_141973_(effect, true, source);
            }
        }
    }

    /** removeEffectNoUpdate */
    public MobEffectInstance m_6234_(MobEffect effect) {
        return activeEffects.remove(effect);
    }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = m_6234_(effect);
        if (removed != null) {
            m_7285_(removed);
            return true;
        }
        return false;
    }

    /** onEffectAdded */
    protected void m_142540_(MobEffectInstance effect, Entity source) {
    }

    /** onEffectUpdated */
    protected void m_141973_(MobEffectInstance effect, boolean forced, Entity source) {
    }

    /** onEffectRemoved */
    protected void m_7285_(MobEffectInstance effect) {
    }

    /** tickEffects: each effect ticks down on the server; a finished one is removed */
    protected void m_21217_() {
        if (m_9236_().f_46443_) {
            return;
        }
        for (MobEffect key : java.util.List.copyOf(activeEffects.keySet())) {
            MobEffectInstance effect = activeEffects.get(key);
            if (effect == null) {
                continue;
            }
            if (!effect.m_19552_(this, () -> m_141973_(effect, true, null))) {
                if (activeEffects.get(key) == effect) {
                    activeEffects.remove(key);
                    m_7285_(effect);
                }
            }
        }
    }

    // ---- hands and item use ----------------------------------------------------------------------

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return hands[hand == InteractionHand.MAIN_HAND ? 0 : 1];
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        hands[hand == InteractionHand.MAIN_HAND ? 0 : 1] = stack;
    }

    /** getAttackAnim: how far the arm swing has gone; nothing here swings an arm */
    public float m_21324_(float partialTick) {
        // Fixed at 0 here, unlike Minecraft, which interpolates how far the arm swing has gone.
        return 0.0F;
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public ItemStack getMainHandItem() {
        return m_21205_();
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    public ItemStack getOffhandItem() {
        return m_21206_();
    }

    /** startUsingItem: the held stack is used over its use duration */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && !m_6117_()) {
            useItem = stack;
            usedHand = hand;
            useItemRemaining = stack.m_41720_().m_8105_(stack);
        }
    }

    /** isUsingItem */
    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    /** updatingUsingItem: the item's use tick, then completion when the time runs out */
    protected void m_21329_() {
        if (!m_6117_()) {
            return;
        }
        if (m_21120_(usedHand) != useItem) {
            m_5810_();
            return;
        }
        useItem.m_41720_().m_5929_(m_9236_(), this, useItem, useItemRemaining);
        if (--useItemRemaining == 0 && !m_9236_().f_46443_) {
            m_8095_();
        }
    }

    /** completeUsingItem */
    protected void m_8095_() {
        if (!useItem.m_41619_()) {
            ItemStack result = useItem.m_41720_().m_5922_(useItem, m_9236_(), this);
            if (result != useItem) {
                m_21008_(usedHand, result);
            }
            useItem = ItemStack.f_41583_;
            useItemRemaining = 0;
        }
    }

    /** releaseUsingItem: let go before the use finished */
    public void m_21253_() {
        if (!useItem.m_41619_()) {
            useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useItemRemaining);
        }
        m_5810_();
    }

    /** stopUsingItem */
    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    // ---- combat ------------------------------------------------------------------------------------

    /** getLastHurtByMob */
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public LivingEntity getLastHurtByMob() {
        return m_21188_();
    }

    /** setLastHurtByMob */
    public void m_6703_(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    /** getLastHurtByMobTimestamp */
    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    /** getLastHurtMob */
    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    /** getLastHurtMobTimestamp */
    public int m_21215_() {
        return lastHurtMobTimestamp;
    }

    /** setLastHurtMob */
    public void m_21335_(Entity target) {
        this.lastHurtMob = target instanceof LivingEntity l ? l : null;
        this.lastHurtMobTimestamp = f_19797_;
    }

    /** doHurtTarget: a plain living entity only remembers whom it went for */
    public boolean m_7327_(Entity target) {
        m_21335_(target);
        return false;
    }

    /** canAttack */
    public boolean m_6779_(LivingEntity target) {
        return !(target instanceof Player p && p.m_5833_()) && target.m_6097_();
    }

    /** hurt: invulnerability frames, damage after armor, the attacker remembered, death when health runs out */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike Minecraft, this hurt never checks shield blocking or the fire-resistance effect
        // before taking damage.
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        boolean fresh = true;
        if (f_19802_ > 10) {
            if (amount <= f_20898_) {
                return false;
            }
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
            fresh = false;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20916_ = 10;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) {
            m_6703_(living);
        }
        if (fresh && attacker != null) {
            double kx = attacker.m_20185_() - m_20185_();
            double kz = attacker.m_20189_() - m_20189_();
            if (kx * kx + kz * kz > 1.0E-4) {
                m_147240_(0.4, kx, kz);
            }
        }
        if (m_21224_()) {
            m_5496_(m_5592_(), 1.0F, 1.0F);
            m_6667_(source);
        } else if (fresh) {
            m_5496_(m_7975_(source), 1.0F, 1.0F);
        }
        return true;
    }

    /** actuallyHurt: Forge's LivingHurtEvent may change the amount (a cancel makes it none), then armor softens the hit unless the damage bypasses it */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return;
        }
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(event) ? 0.0F : event.getAmount();
        if (amount <= 0.0F) {
            return;
        }
        // Only armor reduces the hit in this stub; Minecraft also applies the Resistance effect,
        // protection enchantments and absorption hearts after armor.
        if (!source.bypassesArmor()) {
            float armor = (float) m_21133_(Attributes.f_22284_);
            float toughness = (float) m_21133_(Attributes.f_22285_);
            float f = 2.0F + toughness / 4.0F;
            float kept = Math.max(armor * 0.2F, Math.min(20.0F, armor - amount / f));
            amount *= 1.0F - kept / 25.0F;
        }
        if (amount != 0.0F) {
            m_21153_(m_21223_() - amount);
        }
    }

    /** knockback */
    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0) {
            return;
        }
        f_19812_ = true;
        double len = Math.sqrt(x * x + z * z);
        Vec3 m = m_20184_();
        m_20334_(m.f_82479_ / 2.0 - x / len * strength, m_20096_() ? Math.min(0.4, m.f_82480_ / 2.0 + strength) : m.f_82480_,
                m.f_82481_ / 2.0 - z / len * strength);
    }

    /** die: Forge's LivingDeathEvent first (a cancel keeps the entity alive), then the entity is marked dead */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        // Minecraft's die also drops loot and experience and credits the killer; this stub only
        // sets the dead flag, broadcasts entity event 3 and switches to the dying pose.
        if (!m_213877_() && !f_20890_) {
            f_20890_ = true;
            m_9236_().m_7605_(this, (byte) 3);
            m_20124_(Pose.DYING);
        }
    }

    /** tickDeath: removed twenty ticks after dying */
    protected void m_6153_() {
        ++f_20919_;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        // Forge's LivingFallEvent is not posted here, unlike Forge's version, where it can change
        // or cancel the fall.
        MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
        float boost = jump == null ? 0.0F : jump.m_19564_() + 1;
        int damage = (int) Math.ceil((fallDistance - 3.0F - boost) * multiplier);
        if (damage > 0) {
            m_6469_(source, damage);
            return true;
        }
        return false;
    }

    @Override
    protected void m_6088_() {
        m_6469_(m_269291_().m_269341_(), 4.0F);
    }

    /** getHurtSound */
    protected SoundEvent m_7975_(DamageSource source) {
        // Null in this stub, while Minecraft's LivingEntity gives the generic hurt sound.
        return null;
    }

    /** getDeathSound */
    protected SoundEvent m_5592_() {
        // Null in this stub, while Minecraft's LivingEntity gives the generic death sound.
        return null;
    }

    /** getExperienceReward */
    public int m_213860_() {
        return 0;
    }

    /** isFallFlying */
    public boolean m_21255_() {
        // Always false here; Minecraft reads the elytra flag from the entity's shared flags.
        return false;
    }

    /** hasLineOfSight: no block with a collision shape between the eyes, within 128 blocks */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) {
            return false;
        }
        Vec3 from = m_146892_(), to = other.m_146892_();
        double ddx = to.f_82479_ - from.f_82479_, ddy = to.f_82480_ - from.f_82480_, ddz = to.f_82481_ - from.f_82481_;
        double len = Math.sqrt(ddx * ddx + ddy * ddy + ddz * ddz);
        if (len > 128.0) {
            return false;
        }
        int steps = (int) Math.ceil(len / 0.25);
        BlockPos last = null;
        // Samples points a quarter block apart instead of Minecraft's exact ray clip against
        // collider shapes, so a thin corner between two samples can be missed.
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            BlockPos p = new BlockPos((int) Math.floor(from.f_82479_ + ddx * t), (int) Math.floor(from.f_82480_ + ddy * t), (int) Math.floor(from.f_82481_ + ddz * t));
            if (!p.equals(last) && blocksMotion(p)) {
                return false;
            }
            last = p;
        }
        return true;
    }

    // ---- movement --------------------------------------------------------------------------------

    /** getSpeed */
    public float m_6113_() {
        return speed;
    }

    /** setSpeed */
    public void m_7910_(float speed) {
        this.speed = speed;
    }

    /** setJumping */
    public void m_6862_(boolean jumping) {
        this.f_20899_ = jumping;
    }

    /** getJumpPower */
    protected float m_6118_() {
        return 0.42F * m_20098_();
    }

    /** jumpFromGround */
    protected void m_6135_() {
        MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
        double power = m_6118_() + (jump == null ? 0.0 : 0.1F * (jump.m_19564_() + 1));
        Vec3 m = m_20184_();
        m_20334_(m.f_82479_, power, m.f_82481_);
        f_19812_ = true;
    }

    /** The acceleration when not standing on ground. */
    protected float getFlyingSpeed() {
        if (m_6688_() instanceof Player || m_20068_()) {
            return m_6113_() * 0.1F;
        }
        return 0.02F;
    }

    /** travel: the input moves the entity with ground friction or air drag and gravity; water slows and lifts */
    public void m_7023_(Vec3 input) {
        double gravity = 0.08;
        if (m_20069_()) {
            double y0 = m_20186_();
            m_19920_(0.02F, input);
            m_6478_(MoverType.SELF, m_20184_());
            Vec3 m = m_20184_();
            double my = m.f_82480_ * 0.8;
            if (!m_20068_()) {
                my -= gravity / 16.0;
            }
            m_20334_(m.f_82479_ * 0.8, my, m.f_82481_ * 0.8);
            if (f_19862_ && !blocksMotion(new BlockPos((int) Math.floor(m_20185_() + m.f_82479_), (int) Math.floor(y0 + 0.6 + my), (int) Math.floor(m_20189_() + m.f_82481_)))) {
                m_20334_(m.f_82479_ * 0.8, 0.3, m.f_82481_ * 0.8);
            }
        } else {
            // Ground friction is fixed at 0.6 here, whereas Minecraft reads it from the block
            // under the feet. Lava, elytra, levitation and slow falling are not handled either.
            float friction = m_20096_() ? 0.6F : 1.0F;
            float drag = m_20096_() ? friction * 0.91F : 0.91F;
            float accel = m_20096_() ? m_6113_() * (0.21600002F / (friction * friction * friction)) : getFlyingSpeed();
            m_19920_(accel, input);
            m_6478_(MoverType.SELF, m_20184_());
            Vec3 m = m_20184_();
            double my = m.f_82480_;
            if (!m_20068_()) {
                my -= gravity;
            }
            m_20334_(m.f_82479_ * drag, my * 0.98, m.f_82481_ * drag);
        }
        m_267651_(false);
    }

    /** calculateEntityAnimation: walk animations are not drawn here */
    public void m_267651_(boolean includeHeight) {
    }

    /** serverAiStep: a plain living entity has no AI */
    protected void m_6140_() {
    }

    /** isImmobile */
    protected boolean m_6107_() {
        return m_21224_();
    }

    /** aiStep: the AI (on the server), jumping, then travel with the input */
    public void m_8107_() {
        if (noJumpDelay > 0) {
            --noJumpDelay;
        }
        Vec3 m = m_20184_();
        m_20334_(Math.abs(m.f_82479_) < 0.003 ? 0 : m.f_82479_, Math.abs(m.f_82480_) < 0.003 ? 0 : m.f_82480_, Math.abs(m.f_82481_) < 0.003 ? 0 : m.f_82481_);
        if (m_6107_()) {
            f_20899_ = false;
            f_20900_ = 0.0F;
            f_20902_ = 0.0F;
        } else if (!m_9236_().f_46443_) {
            m_6140_();
        }
        if (f_20899_) {
            if (m_20069_()) {
                Vec3 v = m_20184_();
                m_20334_(v.f_82479_, v.f_82480_ + 0.04, v.f_82481_);
            } else if (m_20096_() && noJumpDelay == 0) {
                m_6135_();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        f_20900_ *= 0.98F;
        f_20902_ *= 0.98F;
        if (m_20159_()) {
            m_20334_(0, 0, 0);
        } else {
            m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
        }
    }

    // ---- ticking -----------------------------------------------------------------------------------

    /** tick: Forge's LivingTickEvent (a cancel skips the tick), the base tick, item use, AI and movement */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        m_21329_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        m_8107_();
        // calculateEntityAnimation: flying animals count their climb too
        double dy = this instanceof FlyingAnimal ? m_20186_() - f_19855_ : 0;
        walkAnimation.update(Math.min((float) Math.sqrt(Math.pow(m_20185_() - f_19854_, 2) + dy * dy + Math.pow(m_20189_() - f_19856_, 2)) * 4.0F, 1.0F), 0.4F);
        Vec3 m = m_20184_();
        if (m.f_82479_ * m.f_82479_ + m.f_82481_ * m.f_82481_ > 2.5E-7) {
            f_20883_ = m_146908_();
        }
        if (m_20202_() != null) {
            m_20202_().m_7332_(this);
        }
        positionRiders();
        xxa = f_20900_;
        zza = f_20902_;
        yBodyRot = f_20883_;
        yBodyRotO = f_20884_;
        yHeadRot = f_20885_;
        yHeadRotO = f_20886_;
    }

    /** baseTick: drowning, death, the attacker forgotten after 100 ticks, hurt timers and effects */
    @Override
    public void m_6075_() {
        super.m_6075_();
        if (m_6084_() && !m_9236_().f_46443_) {
            boolean drowning = m_204029_(FluidTags.f_13131_) && !m_6040_() && !m_21023_(MobEffects.f_19608_)
                    && canDrownInFluidType(ForgeMod.WATER_TYPE.get());
            if (drowning) {
                m_20301_(m_20146_() - 1);
                if (m_20146_() == -20) {
                    m_20301_(0);
                    m_6469_(m_269291_().m_269063_(), 2.0F);
                }
            } else if (m_20146_() < m_6062_()) {
                m_20301_(Math.min(m_20146_() + 4, m_6062_()));
            }
        }
        if (m_21224_()) {
            m_6153_();
        }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        if (f_20916_ > 0) {
            --f_20916_;
        }
        if (f_19802_ > 0) {
            --f_19802_;
        }
        m_21217_();
    }

    // ---- saving ------------------------------------------------------------------------------------

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.putFloat("Health", m_21223_());
        tag.putShort("HurtTime", (short) f_20916_);
        tag.putShort("DeathTime", (short) f_20919_);
        ListTag attrs = new ListTag();
        for (AttributeInstance i : attributes.all()) {
            CompoundTag a = new CompoundTag();
            // Only base values are written; Minecraft also saves each attribute's modifiers, which
            // this stub neither writes nor reads back.
            a.putString("Name", i.m_22099_().m_22087_());
            a.putDouble("Base", i.m_22115_());
            attrs.add(a);
        }
        tag.put("Attributes", attrs);
        if (!activeEffects.isEmpty()) {
            ListTag effects = new ListTag();
            for (MobEffectInstance e : activeEffects.values()) {
                effects.add(e.m_19555_(new CompoundTag()));
            }
            tag.put("ActiveEffects", effects);
        }
        ListTag handList = new ListTag();
        for (ItemStack s : hands) {
            handList.add(s.m_41739_(new CompoundTag()));
        }
        tag.put("HandItems", handList);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.contains("Attributes", 9)) {
            ListTag attrs = tag.getList("Attributes", 10);
            for (int i = 0; i < attrs.size(); i++) {
                CompoundTag a = attrs.getCompound(i);
                for (AttributeInstance inst : attributes.all()) {
                    if (inst.m_22099_().m_22087_().equals(a.getString("Name"))) {
                        inst.m_22100_(a.getDouble("Base"));
                    }
                }
            }
        }
        if (tag.contains("ActiveEffects", 9)) {
            ListTag effects = tag.getList("ActiveEffects", 10);
            for (int i = 0; i < effects.size(); i++) {
                MobEffectInstance e = MobEffectInstance.m_19560_(effects.getCompound(i));
                if (e != null) {
                    activeEffects.put(e.m_19544_(), e);
                }
            }
        }
        if (tag.contains("Health", 99)) {
            m_21153_(tag.getFloat("Health"));
        }
        f_20916_ = tag.getShort("HurtTime");
        f_20919_ = tag.getShort("DeathTime");
        if (tag.contains("HandItems", 9)) {
            ListTag handList = tag.getList("HandItems", 10);
            for (int i = 0; i < Math.min(2, handList.size()); i++) {
                hands[i] = ItemStack.m_41712_(handList.getCompound(i));
            }
        }
    }
}
