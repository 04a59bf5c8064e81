// Stand-in for Minecraft's Mob: a living entity with goals, targets, navigation and move/look/jump controls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

public abstract class Mob extends LivingEntity {
    /** goalSelector */
    protected final GoalSelector f_21345_ = new GoalSelector();
    /** targetSelector */
    protected final GoalSelector f_21346_ = new GoalSelector();
    /** lookControl */
    protected LookControl f_21365_;
    /** moveControl */
    protected MoveControl f_21342_;
    /** jumpControl */
    protected JumpControl f_21343_;
    /** navigation */
    protected PathNavigation f_21344_;
    private final Sensing sensing;
    /** xpReward */
    protected int f_21364_;
    private LivingEntity target;
    private boolean aggressive;
    private boolean persistenceRequired;
    private boolean noAi;
    private int ambientSoundTime;
    private int noActionTime;
    private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21343_ = new JumpControl(this);
        this.f_21344_ = m_6037_(level);
        this.sensing = new Sensing(this);
        if (level != null && !level.f_46443_) {
            m_8099_();
        }
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    /** registerGoals */
    protected void m_8099_() {
    }

    /** createNavigation */
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    /** getNavigation */
    public PathNavigation m_21573_() {
        return f_21344_;
    }

    public PathNavigation getNavigation() {
        return m_21573_();
    }

    /** getMoveControl */
    public MoveControl m_21566_() {
        return f_21342_;
    }

    /** getLookControl */
    public LookControl m_21563_() {
        return f_21365_;
    }

    /** getJumpControl */
    public JumpControl m_21569_() {
        return f_21343_;
    }

    /** getSensing */
    public Sensing m_21574_() {
        return sensing;
    }

    /** getMaxHeadXRot */
    public int m_8132_() {
        return 40;
    }

    /** getMaxHeadYRot */
    public int m_8085_() {
        return 75;
    }

    // ---- target and aggression ------------------------------------------------------------------

    /** getTarget */
    public LivingEntity m_5448_() {
        return target;
    }

    public LivingEntity getTarget() {
        return m_5448_();
    }

    /** setTarget */
    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public void setTarget(LivingEntity target) {
        m_6710_(target);
    }

    /** setAggressive */
    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    /** isAggressive */
    public boolean m_5912_() {
        return aggressive;
    }

    /** doHurtTarget: a hit worth the attack damage; knockback from the attack knockback */
    @Override
    public boolean m_7327_(Entity target) {
        // Enchantment damage and knockback bonuses, Fire Aspect, shield disabling and enchantment
        // hit effects are left out here, though the game's mob attack has all of them.
        float damage = (float) m_21133_(Attributes.f_22281_);
        float knockback = (float) m_21133_(Attributes.f_22282_);
        boolean hit = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hit) {
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                double yaw = Math.toRadians(m_146908_());
                living.m_147240_(knockback * 0.5F, Math.sin(yaw), -Math.cos(yaw));
                m_20334_(m_20184_().f_82479_ * 0.6, m_20184_().f_82480_, m_20184_().f_82481_ * 0.6);
            }
            m_21335_(target);
        }
        return hit;
    }

    // ---- spawning and persistence ------------------------------------------------------------------

    /** finalizeSpawn */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData spawnData, CompoundTag tag) {
        // This has no other effect, while the game's version also adds a random follow-range bonus
        // and may make the mob left-handed.
        return spawnData;
    }

    /** checkSpawnRules */
    public boolean m_5545_(LevelAccessor level, MobSpawnType reason) {
        return true;
    }

    /** getMaxSpawnClusterSize */
    public int m_5792_() {
        return 4;
    }

    /** removeWhenFarAway */
    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    /** isPersistenceRequired */
    public boolean m_21532_() {
        return persistenceRequired;
    }

    /** setPersistenceRequired */
    public void m_21530_() {
        this.persistenceRequired = true;
    }

    /** setNoAi */
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    @Override
    public int m_213860_() {
        // The game adds more for carried equipment when this reward is above zero.
        return f_21364_;
    }

    // ---- restriction and path costs -------------------------------------------------------------------

    /** isWithinRestriction(pos): nothing here ties a mob to an area (the game's restrictTo is never used), so every spot is within */
    public boolean m_21444_(BlockPos pos) {
        return true;
    }

    /** getPathfindingMalus */
    public float m_21439_(BlockPathTypes type) {
        // The game uses a ridden mob's costs when that mob's passengers inherit them, but this
        // always uses the mob's own.
        Float f = pathfindingMalus.get(type);
        return f == null ? type.m_77124_() : f;
    }

    /** setPathfindingMalus */
    public void m_21441_(BlockPathTypes type, float malus) {
        pathfindingMalus.put(type, malus);
    }

    // ---- leash and interaction ----------------------------------------------------------------------

    /** isLeashed: there are no leads here */
    public boolean m_21523_() {
        return false;
    }

    public boolean isLeashed() {
        return m_21523_();
    }

    /** canBeLeashed */
    public boolean m_6573_(Player player) {
        // The game also refuses to leash enemies.
        return !m_21523_();
    }

    /** interact: the mob's own right-click handling */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The game handles leads, name tags and spawn eggs before mobInteract.
        if (!m_6084_()) {
            return InteractionResult.PASS;
        }
        return m_6071_(player, hand);
    }

    /** mobInteract */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public LivingEntity m_6688_() {
        return !noAi && m_146895_() instanceof Mob mob ? mob : null;
    }

    // ---- sounds -------------------------------------------------------------------------------------

    /** getAmbientSound */
    protected SoundEvent m_7515_() {
        return null;
    }

    /** getAmbientSoundInterval */
    public int m_8100_() {
        return 80;
    }

    // ---- ticking ------------------------------------------------------------------------------------

    @Override
    public void m_6075_() {
        super.m_6075_();
        // The game skips a null ambient sound and uses the mob's own volume and pitch, not fixed
        // 1.0 values.
        if (m_6084_() && f_19796_.m_188503_(1000) < ambientSoundTime++) {
            ambientSoundTime = -m_8100_();
            m_5496_(m_7515_(), 1.0F, 1.0F);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && f_19797_ % 5 == 0) {
            boolean free = !(m_6688_() instanceof Mob);
            boolean notInBoat = !(m_20202_() instanceof Boat);
            f_21345_.m_25360_(Goal.Flag.MOVE, free);
            f_21345_.m_25360_(Goal.Flag.JUMP, free && notInBoat);
            f_21345_.m_25360_(Goal.Flag.LOOK, free);
        }
    }

    /** serverAiStep: sensing, the target and goal selectors (fully every other tick), navigation, then the controls */
    @Override
    protected void m_6140_() {
        ++noActionTime;
        m_6043_();
        if (noAi || m_213877_()) {
            return;
        }
        sensing.m_26789_();
        // The game takes this parity from the server's tick count plus the id.
        if ((f_19797_ + m_19879_()) % 2 != 0 && f_19797_ > 1) {
            f_21346_.m_186081_(false);
            f_21345_.m_186081_(false);
        } else {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
        }
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
        f_21343_.m_8124_();
    }

    /** checkDespawn: far from every player a mob that may despawn goes; near one (or when it must persist) its idle time starts over */
    public void m_6043_() {
        if (!(m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (m_21532_()) {
            noActionTime = 0;
            return;
        }
        double nearest = Double.MAX_VALUE;
        for (Player p : level.m_6907_()) {
            if (!p.m_5833_()) {
                nearest = Math.min(nearest, m_20280_(p));
            }
        }
        if (nearest == Double.MAX_VALUE) {
            return;
        }
        // Distances are fixed at 128 and 32 blocks for every mob, where the game takes them from
        // the mob's category, and there is no peaceful-difficulty or Forge despawn check.
        if (nearest > 128.0 * 128.0 && m_6785_(nearest)) {
            m_146870_();
        } else if (noActionTime > 600 && f_19796_.m_188503_(800) == 0 && nearest > 1024.0 && m_6785_(nearest)) {
            m_146870_();
        } else if (nearest < 1024.0) {
            noActionTime = 0;
        }
    }

    /** customServerAiStep */
    protected void m_8024_() {
    }

    /** getNoActionTime */
    public int m_21216_() {
        return noActionTime;
    }

    /** setSpeed: also the forward input, as mobs walk by it */
    @Override
    public void m_7910_(float speed) {
        super.m_7910_(speed);
        m_21564_(speed);
    }

    /** setZza */
    public void m_21564_(float zza) {
        this.f_20902_ = zza;
    }

    /** setYya */
    public void m_21567_(float yya) {
        this.f_20901_ = yya;
    }

    /** setXxa */
    public void m_21570_(float xxa) {
        this.f_20900_ = xxa;
    }

    // ---- saving -------------------------------------------------------------------------------------

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The game also saves equipment, drop chances, loot pickup, leash and handedness.
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        if (noAi) {
            tag.putBoolean("NoAI", true);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        noAi = tag.getBoolean("NoAI");
    }
}
