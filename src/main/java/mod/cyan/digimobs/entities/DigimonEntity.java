/*
 * Implements the mod's main mob as a tamable animal. Its species data, stats, evolutions, specials
 * and NPC info live in synced compound tags, and the helper objects read and write them through
 * the getters and setters below. Each tick the server repairs genetics and level, runs resting and
 * healing, and ticks the brain once a second before status effects. The flight and swim
 * controllers then tick on both sides, and the server picks ground, flying or water navigation.
 * m_7380_ and m_7378_ write and read the same keys, and m_6518_ rolls size, passive and color only
 * at spawn.
 */
package mod.cyan.digimobs.entities;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.annotation.Nullable;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.block.digifarm.DigiFarmAreas;
import mod.cyan.digimobs.block.digimental.DigimentalBlock;
import mod.cyan.digimobs.block.spirit.SpiritBlock;
import mod.cyan.digimobs.block.town.TownWorkerFuel;
import mod.cyan.digimobs.effects.StatusEffectHandler;
import mod.cyan.digimobs.entities.ai.AbilityCooldownGoal;
import mod.cyan.digimobs.entities.ai.DigiFarmGoal;
import mod.cyan.digimobs.entities.ai.DigimonAggressiveTargetGoal;
import mod.cyan.digimobs.entities.ai.DigimonAgingGoal;
import mod.cyan.digimobs.entities.ai.DigimonAttackGoal;
import mod.cyan.digimobs.entities.ai.DigimonCautiousGoal;
import mod.cyan.digimobs.entities.ai.DigimonCuriousGoal;
import mod.cyan.digimobs.entities.ai.DigimonFleeGoal;
import mod.cyan.digimobs.entities.ai.DigimonFollowOwnerGoal;
import mod.cyan.digimobs.entities.ai.DigimonHurtByTargetGoal;
import mod.cyan.digimobs.entities.ai.DigimonSpeechGoal;
import mod.cyan.digimobs.entities.ai.DigitalWaterPathNavigation;
import mod.cyan.digimobs.entities.ai.HungerSitGoal;
import mod.cyan.digimobs.entities.ai.PassiveEffectGoal;
import mod.cyan.digimobs.entities.ai.WaterMoveControl;
import mod.cyan.digimobs.entities.boss.BossEntityHelper;
import mod.cyan.digimobs.entities.boss.BossEventManager;
import mod.cyan.digimobs.entities.boss.BossSpawnUtil;
import mod.cyan.digimobs.entities.boss.DiaboromonEncounter;
import mod.cyan.digimobs.entities.brain.BehaviorState;
import mod.cyan.digimobs.entities.brain.BrainTemperament;
import mod.cyan.digimobs.entities.brain.DigimonBrain;
import mod.cyan.digimobs.entities.controllers.DigimonFlightController;
import mod.cyan.digimobs.entities.controllers.DigimonSwimController;
import mod.cyan.digimobs.entities.migration.MigrationDespawnHandler;
import mod.cyan.digimobs.entities.migration.MigrationLifecycleHandler;
import mod.cyan.digimobs.entities.setup.Conversation;
import mod.cyan.digimobs.entities.setup.DigimonSetup;
import mod.cyan.digimobs.entities.setup.Digivolutions;
import mod.cyan.digimobs.entities.setup.NPCSetup;
import mod.cyan.digimobs.entities.setup.Specials;
import mod.cyan.digimobs.entities.setup.Stats;
import mod.cyan.digimobs.entities.setup.helpers.AEF;
import mod.cyan.digimobs.entities.setup.helpers.Form;
import mod.cyan.digimobs.entities.setup.webs.DigimonWeb;
import mod.cyan.digimobs.init.ModItems;
import mod.cyan.digimobs.init.ModPotions;
import mod.cyan.digimobs.item.DigimobsAccessory;
import mod.cyan.digimobs.item.DigimobsArmor;
import mod.cyan.digimobs.item.DigimobsWeapons;
import mod.cyan.digimobs.item.EquipmentDatabase;
import mod.cyan.digimobs.network.NewDigimonNetwork;
import mod.cyan.digimobs.network.PacketDigimonCooldown;
import mod.cyan.digimobs.network.PacketSyncBrainDebug;
import mod.cyan.digimobs.network.PacketSyncEvolutions;
import mod.cyan.digimobs.network.PacketSyncSetup;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;
import mod.cyan.digimobs.player.SapotamaHandler;
import mod.cyan.digimobs.quests.old.BondDigimonQuest;
import mod.cyan.digimobs.quests.old.Quests;
import mod.cyan.digimobs.util.CommandChatHandler;
import mod.cyan.digimobs.util.Rules;
import mod.cyan.digimobs.util.TComponent;
import mod.cyan.digimobs.util.Tools;

import net.minecraft.CrashReportCategory;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerListener;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.vehicle.ChestBoat;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Implements ContainerListener so every change to the 11-slot inventory calls back into m_5757_,
 * which checks slots 0 to 2 as weapon, armor and accessory. PlayerRideableJumping supplies the
 * charge that m_7888_ stores in jumpPower for the riding code in m_7023_. GeoEntity ties the mob
 * to the GeckoLib controller built in registerControllers.
 */
public class DigimonEntity extends TamableAnimal implements GeoEntity, ContainerListener, PlayerRideableJumping {
    /**
     * These helpers are each handed this entity, but Java assigns field initialisers only after
     * the superclass constructor returns, so code reached from that constructor must not touch
     * them; the flight and swim controllers below are created lazily for that reason.
     */
    public DigimonSetup setup = new DigimonSetup(this);
    public Stats stats = new Stats(this);
    public Digivolutions digivolutions = new Digivolutions(this);
    public Specials specials = new Specials(this);
    public Conversation convo = new Conversation(this);
    public DigimonWeb web = new DigimonWeb(this);
    public NPCSetup npcsetup = new NPCSetup(this);
    public FieldGuideDatabase db = new FieldGuideDatabase();
    public final DigimonBrain brain = new DigimonBrain();
    /**
     * Declared without an initialiser on purpose: a controller created lazily while the superclass
     * constructor runs is not overwritten afterwards, which would happen to a field with an
     * initialiser.
     */
    private DigimonFlightController flightController;
    private DigimonSwimController swimController;

    /**
     * Clears m_21839_, sets vpetcolor to -1 and builds the inventory; createInventory finds no
     * earlier container here, so the mob starts with 11 empty slots.
     */
    public DigimonEntity(EntityType<? extends TamableAnimal> type, Level worldIn) {
        super(type, worldIn);
        this.m_21839_(false);
        this.vpetcolor = -1;
        this.createInventory();
    }

    /**
     * Writes vpet color, enemy info, speech text, farm tether, size, movement mode,
     * flight-controller data, the five data tags, the brain, occupied inventory slots and the
     * wild-rest flag. m_7378_ reads the same keys back, and digimonToVPet stores this exact output
     * inside an item, so any key added here travels into vpet items too.
     */
    @Override
    public void m_7380_(@NotNull CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128376_("vpetcolor", this.vpetcolor);
        compound.m_128405_("enemyinfo", getEnemyInfo());

        compound.m_128359_("text", getWorldText());

        // Both conditions are needed before writing; the keys go out only as a group, and m_7378_
        // restores residency only when all three coordinates are present.
        if (isFarmResident() && this.farmTether != null) {
            compound.m_128379_("FarmResident", true);
            compound.m_128405_("FarmX", farmTether.m_123341_());
            compound.m_128405_("FarmY", farmTether.m_123342_());
            compound.m_128405_("FarmZ", farmTether.m_123343_());
            compound.m_128405_("FarmRadius", getFarmRadius());
        }

        compound.m_128350_("Width", getWidth());
        compound.m_128350_("Height", getHeight());
        compound.m_128405_("movementid", this.getMovementID());
        getFlightController().save(compound);

        // Empty tags are skipped rather than written; on load an absent key leaves the default
        // empty tag registered in m_8097_.
        if (!getDigimon().m_128456_())
            compound.m_128365_("Digimon", getDigimon());

        if (!getStats().m_128456_())
            compound.m_128365_("Stats", getStats());

        if (!getEvolutions().m_128456_())
            compound.m_128365_("Evolutions", getEvolutions());

        if (!getSpecials().m_128456_())
            compound.m_128365_("Specials", getSpecials());

        if (!getNPC().m_128456_())
            compound.m_128365_("NPC", getNPC());

        compound.m_128365_("DigiBrain", brain.save());

        // Only non-empty stacks are stored, each tagged with its slot index as a byte, so an item
        // in slot 5 becomes an entry with Slot 5 and empty slots simply do not appear in the list.
        ListTag inventoryList = new ListTag();
        for (int i = 0; i < this.inventory.m_6643_(); ++i) {
            ItemStack itemstack = this.inventory.m_8020_(i);
            if (!itemstack.m_41619_()) {
                CompoundTag slotTag = new CompoundTag();
                slotTag.m_128344_("Slot", (byte) i);
                itemstack.m_41739_(slotTag);
                inventoryList.add(slotTag);
            }
        }
        compound.m_128365_("Inventory", inventoryList);
        compound.m_128379_("WildRecoveryResting", wildRecoveryResting);
    }

    /**
     * Restores what m_7380_ wrote. The order matters: movementid is read before the flight
     * controller loads because its load takes that id. The data tags and inventory are applied
     * before status flags are recomputed and navigation is rebuilt.
     */
    @Override
    public void m_7378_(@NotNull CompoundTag compound) {
        super.m_7378_(compound);
        this.vpetcolor = compound.m_128448_("vpetcolor");
        this.setEnemyInfo(compound.m_128451_("enemyinfo"));

        this.setWorldText(compound.m_128461_("text"));

        // Residency is restored only when the flag and all three coordinates exist;
        // setFarmResident(true) and setMigrationNoSave(true) both leave migNoSave set, and
        // migNoSave is not written to the tag itself.
        if (compound.m_128471_("FarmResident")) {
            if (compound.m_128441_("FarmX") && compound.m_128441_("FarmY") && compound.m_128441_("FarmZ")) {
                BlockPos farmPos = new BlockPos(compound.m_128451_("FarmX"), compound.m_128451_("FarmY"), compound.m_128451_("FarmZ"));
                this.setFarmResident(true);
                this.setFarmBounds(farmPos, compound.m_128451_("FarmRadius"));
                this.setMigrationNoSave(true);
            }
        }

        if (compound.m_128441_("movementid"))
            this.setMovementID(compound.m_128451_("movementid"));

        getFlightController().load(compound, getMovementID());

        // Size is applied only when both dimensions are present, so a tag missing one keeps the
        // 1.0 by 2.0 default from m_8097_.
        if (compound.m_128441_("Width") && compound.m_128441_("Height")) {
            this.setCustomSize(compound.m_128457_("Width"), compound.m_128457_("Height"));
        }

        if (compound.m_128441_("Digimon"))
            this.setDigimon(compound.m_128469_("Digimon"));

        if (compound.m_128441_("Stats"))
            this.setStats(compound.m_128469_("Stats"));

        if (compound.m_128441_("Evolutions"))
            this.setEvolutions(compound.m_128469_("Evolutions"));

        if (compound.m_128441_("Specials"))
            this.setSpecials(compound.m_128469_("Specials"));

        if (compound.m_128441_("NPC"))
            this.setNPC(compound.m_128469_("NPC"));

        if (compound.m_128441_("DigiBrain"))
            brain.load(compound.m_128469_("DigiBrain"));

        // 10 = compound tag type
        ListTag inventoryList = compound.m_128437_("Inventory", 10);
        // Rebuilding first means loading onto an entity that already has items copies the old
        // stacks and then overwrites the saved slots; createInventory also registers this entity
        // on the new container.
        this.createInventory();
        for (int i = 0; i < inventoryList.size(); ++i) {
            CompoundTag slotTag = inventoryList.m_128728_(i);
            // The mask turns the signed byte back into 0 to 255, and any slot at or beyond the
            // 11-slot size is skipped instead of failing.
            int slot = slotTag.m_128445_("Slot") & 255;
            if (slot < this.inventory.m_6643_()) {
                this.inventory.m_6836_(slot, ItemStack.m_41712_(slotTag));
            }
        }

        // STATUS_FLAGS is never saved, so the bits are recomputed here from the effects the
        // superclass has just loaded.
        this.syncStatusFlags();

        // Navigation is swapped only when f_46443_ is false, the same side updateNavigationMode
        // runs on, so a saved flying or water mode gets its matching move control and path
        // navigation at once.
        if (!this.m_9236_().f_46443_) {
            this.switchNavigation(getMovementID());
        }

        // A mob with m_21824_ false that was saved mid-rest gets both sit flags back, so
        // handleHealing carries on the rest after reload; a mob with m_21824_ true keeps whatever
        // sit state it loaded.
        wildRecoveryResting = compound.m_128471_("WildRecoveryResting");
        if (wildRecoveryResting && !m_21824_()) {
            m_21839_(true);
            m_21837_(true);
        }

    }

    /**
     * Shared base attributes on top of the animal defaults. The f_22279_ and f_22280_ values, both
     * 0.30, are the ones travelMountSpeed and flyingMountSpeed scale for riding.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Animal.m_21183_()
                .m_22268_(Attributes.f_22276_, 100D)
                .m_22268_(Attributes.f_22277_, 16) // set general follow_range to 16
                .m_22268_(Attributes.f_22279_, 0.30D)
                .m_22268_(Attributes.f_22280_, 0.30D)
                .m_22268_(Attributes.f_22282_, 0.5D)
                .m_22268_(Attributes.f_22281_, 2.0D);
    }

    /**
     * Registers every synced field with its default before any getter or setter can use it.
     * Defaults matter for missing save keys: MOVEMENTID starts at 1, which is ground mode,
     * ENEMYINFO at -1, and both cooldown durations at 1 tick.
     */
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(WORLDTEXT, "");
        this.f_19804_.m_135372_(ENEMYINFO, -1);
        this.f_19804_.m_135372_(DIGIMON, new CompoundTag());
        this.f_19804_.m_135372_(STATS, new CompoundTag());
        this.f_19804_.m_135372_(EVOLUTIONS, new CompoundTag());
        this.f_19804_.m_135372_(SPECIALS, new CompoundTag());
        this.f_19804_.m_135372_(NPCINFO, new CompoundTag());
        this.f_19804_.m_135372_(WIDTH, 1.0F);
        this.f_19804_.m_135372_(HEIGHT, 2.0F);
        this.f_19804_.m_135372_(FARM_RESIDENT, false);
        this.f_19804_.m_135372_(FARM_RADIUS, 0);
        this.f_19804_.m_135372_(MOVEMENTID, 1);
        this.f_19804_.m_135372_(STATUS_FLAGS, 0);
        this.f_19804_.m_135372_(PHYSICAL_COOLDOWN_DURATION, 1);
        this.f_19804_.m_135372_(SPECIAL_COOLDOWN_DURATION, 1);
    }

    /**
     * Once every 20 ticks with f_46443_ false, pulls a farm resident back inside its circle. It
     * counts as outside once its horizontal distance from the tether block centre passes radius +
     * 0.35. It is then sent to a point radius - 0.5 from the centre along its own direction.
     * Example: radius 10 and a mob 12 blocks east gives a target 9.5 blocks east at its current
     * height. A radius of 0 turns the check off.
     */
    public void m_8107_() {
        super.m_8107_();
        if (m_9236_().f_46443_)
            return;
        if (!this.m_9236_().f_46443_ && this.isFarmResident() && this.farmTether != null && f_19797_ % 20 == 0) {
            int r = getFarmRadius();
            if (r > 0) {
                double cx = farmTether.m_123341_() + 0.5;
                double cz = farmTether.m_123343_() + 0.5;
                double dx = m_20185_() - cx;
                double dz = m_20189_() - cz;
                double max = r + 0.35;
                double dist2 = dx * dx + dz * dz;
                if (dist2 > (max * max)) {
                    this.m_21573_().m_26573_();
                    // dist is greater than radius + 0.35 at this point, so the division below can
                    // never be by zero.
                    double dist = Math.sqrt(dist2);
                    double nx = dx / dist;
                    double nz = dz / dist;
                    double tx = cx + nx * (r - 0.5);
                    double tz = cz + nz * (r - 0.5);
                    this.m_21573_().m_26519_(tx, m_20186_(), tz, 1.0);
                }
            }
        }
    }


    /**
     * Registers movement goals in f_21345_ and targeting goals in f_21346_, lower numbers first.
     * Several vanilla goals are wrapped so they step aside when the mob swims, flies under AI
     * control, is in any water, or is berserk. The goals only capture this entity; their
     * conditions are evaluated later, once all fields are assigned.
     */
    protected void m_8099_() {
        // Swimmers skip the float goal so it does not work against the water navigation installed
        // by switchNavigation for mode 3.
        f_21345_.m_25352_(0, new FloatGoal(this) {
            @Override
            public boolean m_8036_() {
                return !DigimonEntity.this.swims() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !DigimonEntity.this.swims() && super.m_8045_();
            }
        });
        DigimonFlightController flight = getFlightController();
        DigimonSwimController swim = getSwimController();
        f_21345_.m_25352_(1, new SitWhenOrderedToGoal(this));
        f_21345_.m_25352_(2, swim.createReturnToWaterGoal(1.1D));
        f_21345_.m_25352_(2, new DigimonFleeGoal(this, 1.25D));
        f_21345_.m_25352_(3, new DigimonAttackGoal(this, 1.0D, true, 0));
        f_21345_.m_25352_(4, new DigimonFollowOwnerGoal(this, 1.5D, 10.0F, 2.0F, true));
        f_21345_.m_25352_(5, new DigimonCautiousGoal(this));
        f_21345_.m_25352_(6, new DigimonCuriousGoal(this));
        f_21345_.m_25352_(7, flight.createPerchGoal(0.75D));
        f_21345_.m_25352_(8, flight.createFlightWanderGoal(0.7D));
        f_21345_.m_25352_(8, swim.createIdleSwimGoal(0.8D));
        f_21345_.m_25352_(8, swim.createShoreRestGoal(0.75D));
        // Ground strolling is blocked while flying or in any water, leaving the flight wander,
        // idle swim and shore rest goals that share priority 8 to handle those cases.
        f_21345_.m_25352_(8, new WaterAvoidingRandomStrollGoal(this, 0.7D) {
            @Override
            public boolean m_8036_() {
                return !DigimonEntity.this.isAIFlying() && !DigimonEntity.this.isActuallyInWater() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !DigimonEntity.this.isAIFlying() && !DigimonEntity.this.isActuallyInWater() && super.m_8045_();
            }
        });
        f_21345_.m_25352_(9, new LookAtPlayerGoal(this, Player.class, 6.0F));
        f_21345_.m_25352_(10, new PassiveEffectGoal(this));
        f_21345_.m_25352_(11, new HungerSitGoal(this));
        f_21345_.m_25352_(12, new AbilityCooldownGoal(this));
        f_21345_.m_25352_(13, new DigimonSpeechGoal(this));
        f_21345_.m_25352_(14, new DigimonAgingGoal(this));

        // Registered for every Digimon: goals are made inside the superclass constructor, before
        // farmTether is set, and the goal itself only runs for a farm resident.
        f_21345_.m_25352_(3, new DigiFarmGoal(this, 1.0D, 10, 40));

        // Owner-based targeting stops while the brain reports berserk, leaving
        // DigimonHurtByTargetGoal and DigimonAggressiveTargetGoal to choose targets.
        f_21346_.m_25352_(1, new OwnerHurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                return !DigimonEntity.this.brain.isBerserk(DigimonEntity.this) && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !DigimonEntity.this.brain.isBerserk(DigimonEntity.this) && super.m_8045_();
            }
        });
        f_21346_.m_25352_(2, new OwnerHurtTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                return !DigimonEntity.this.brain.isBerserk(DigimonEntity.this) && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !DigimonEntity.this.brain.isBerserk(DigimonEntity.this) && super.m_8045_();
            }
        });
        f_21346_.m_25352_(3, new DigimonHurtByTargetGoal(this));
        f_21346_.m_25352_(4, new DigimonAggressiveTargetGoal(this, 2.0));

    }

    /**
     * Dimensions come from the synced WIDTH and HEIGHT for every pose, so both sides build the
     * same box from the same values.
     */
    public @NotNull EntityDimensions m_6972_(@NotNull Pose pose) {
        float width = this.f_19804_.m_135370_(WIDTH);
        float height = this.f_19804_.m_135370_(HEIGHT);
        return EntityDimensions.m_20395_(width, height);
    }

    // Method to set the custom size
    public void setCustomSize(float width, float height) {
        // Writes both synced sizes and refreshes dimensions at once; m_7350_ below refreshes again
        // on whichever side later receives the data change.
        if (!this.m_9236_().f_46443_) {
            this.f_19804_.m_135381_(WIDTH, width);
            this.f_19804_.m_135381_(HEIGHT, height);
        } else {
            this.f_19804_.m_135381_(WIDTH, width);
            this.f_19804_.m_135381_(HEIGHT, height);
        }
        this.m_6210_();
    }

    // Override to update size when the data parameter changes
    @Override
    public void m_7350_(@NotNull EntityDataAccessor<?> accessor) {
        // Only the two size accessors trigger m_6210_; other synced fields change without a
        // dimension refresh.
        super.m_7350_(accessor);
        
        // If width or height changes, refresh dimensions
        if (accessor == WIDTH || accessor == HEIGHT) {
            this.m_6210_();
        }
    }
    
    /**
     * Eggs never drown in water; any other form, and any other fluid, falls back to the default
     * rule.
     */
    @Override
	public boolean canDrownInFluidType(FluidType type) {
		if (type == ForgeMod.WATER_TYPE.get() && stats.getForm() == Form.FormTypes.EGG)
			return false;
		else {
			return super.canDrownInFluidType(type);
		}
	}



    /**
     * True in flying mode 2, and in water mode 3 only while a swimmer is actually in water; a
     * mode-3 mob that has left the water returns false even before navigation switches back.
     */
    public boolean m_20068_() {
        if (getMovementID() == 3 && swims() && isActuallyInWater())
            return true;
        return getMovementID() == 2;
    }

    /**
     * Order per tick: level check, model correction, server-only repair, healing, brain and
     * berserk handling, the superclass tick, status effects, sitting freeze, both controllers,
     * navigation mode, boss logic, then swarm checks and wild despawn.
     */
    public void m_8119_() {

    	// A level of 0 is treated as an invalid mob and triggers m_146870_ on every tick, the same
    	// call m_6518_ makes at spawn.
    	if (this.stats.getLevel() == 0)
    		this.m_146870_();

    	// kamemon with the lower-case hd model type is switched to sd on every tick it is seen.
    	if (setup.getModelType().equals("hd") && getInternalDigimonName().equals("kamemon"))
    		setup.setModelType("sd");
    	
        // If any of the five genetics strings is blank, setup.setGenetics runs again, so a mob
        // whose stats tag lacks one gets a fresh set on its next server tick.
        if (!this.m_9236_().f_46443_ && (this.stats.getTypeGenetics().isBlank() || this.stats.getAttributeGenetics().isBlank() || this.stats.getColorGenetics().isBlank() || this.stats.getSizeGenetics().isBlank() || this.stats.getXAntibodyGenetics().isBlank()))
            this.setup.setGenetics();
        // Levels above 100 are clamped to 100 except for bosses and DiaboromonEncounter members,
        // which may stay higher.
        if (!this.m_9236_().f_46443_ && this.stats.getLevel() > 100 && !BossEntityHelper.isBoss(this) && !DiaboromonEncounter.isMember(this)) {
            this.stats.setLevel(100);
        }

        if (!this.m_9236_().f_46443_) {
            this.handleHealing();
            if (this instanceof DigimonNPCEntity npc && npc.isTownWorkerProjection()) {
                TownWorkerFuel.tick(npc);
            }
            // Town worker projections skip the brain entirely. Every other mob ticks its brain
            // once every 20 ticks, and the debug packet that follows is only sent while
            // Digimobs.DEBUG is on.
            if (this.f_19797_ % 20 == 0 && !this.isTownWorkerProjection()) {
                this.brain.serverTick(this);
                this.syncBrainDebugPacket();
            }
            // A berserk brain cancels m_21839_ each tick so a sit order cannot hold it; m_6075_
            // also refuses to set it while berserk.
            if (this.brain.isBerserk(this) && this.m_21827_()) {
                this.m_21839_(false);
            }
        }

        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            StatusEffectHandler.tick(this);
            this.updateLudomonHealthModel();
        }

        // While m_21827_ holds, navigation stops and horizontal motion is zeroed each tick,
        // keeping only vertical motion so the mob can still fall; when m_20160_ is true, the check
        // m_7023_ uses before reading a rider, motion is left alone.
        if (this.m_21827_()) {
            this.m_21573_().m_26573_();
            if (!this.m_20160_()) {
                Vec3 motion = this.m_20184_();
                this.m_20334_(0.0D, motion.f_82480_, 0.0D);
            }
        }
        // Both controllers tick on every side; updateNavigationMode returns early when f_46443_ is
        // true.
        getFlightController().tick();
        getSwimController().tick();
        updateNavigationMode();

        if (!this.m_9236_().f_46443_ && BossEntityHelper.isBoss(this)) {
            tickBossBehavior();
        }

        // Swarm membership is revalidated once every 20 ticks, and wild despawn is checked only
        // while m_213877_ is false.
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            if (this.f_19797_ % 20 == 0 && DiaboromonEncounter.isMember(this)) {
                DiaboromonEncounter.validateMember(serverLevel, this);
            }
            if (!this.m_213877_()) {
                MigrationDespawnHandler.tickWildDespawn(serverLevel, this);
            }
        }
    }

    /**
     * Swaps between the bald and base special models at half health: doubled health below max
     * means under half, above max means over half, and exactly half leaves the model alone.
     * Example: 30 of 100 health doubles to 60, under 100, so bald. A sync packet is sent only when
     * the model actually changes.
     */
    private void updateLudomonHealthModel() {
        if (!"ludomon".equals(getInternalDigimonName())) {
            return;
        }

        float doubledHealth = m_21223_() * 2.0f;
        float maxHealth = m_21233_();
        String desiredModel;
        if (doubledHealth < maxHealth) {
            desiredModel = "bald";
        } else if (doubledHealth > maxHealth) {
            desiredModel = "base";
        } else {
            return;
        }

        if (desiredModel.equals(setup.getSpecialModel())) {
            return;
        }

        setup.setSpecialModel(desiredModel);
        PacketSyncSetup.sendUpdate(this);
    }

    /**
     * Positive healing is refused while the INJURY effect is active. handleHealing and the
     * Vampiric branch of checkLifeDrain both heal through this method, so both are blocked.
     */
    @Override
    public void m_5634_(float amount) {
        if (amount > 0.0F && this.m_21023_(ModPotions.INJURY.get())) {
            return;
        }

        super.m_5634_(amount);
    }

    /**
     * Runs once every 20 ticks. A boss that BossEventManager no longer lists as active has its bar
     * cleared and gets m_146870_. Otherwise the bar is refreshed, and a boss outside its leash
     * radius loses its target, has m_21561_ cleared, stops pathing and is moved to the centre of
     * the arena block.
     */
    private void tickBossBehavior() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (this.f_19797_ % 20 != 0) {
            return;
        }
        if (!BossEventManager.isActiveBoss(serverLevel, this)) {
            clearBossBar();
            this.m_146870_();
            return;
        }
        tickBossBar(serverLevel);
        BlockPos arenaCenter = BossEntityHelper.getArenaCenter(this);
        int leashRadius = BossEntityHelper.getLeashRadius(this);
        if (!BossSpawnUtil.isOutsideLeash(this.m_20183_(), arenaCenter, leashRadius)) {
            return;
        }
        this.m_6710_(null);
        this.m_21561_(false);
        this.m_21573_().m_26573_();
        this.m_6021_(arenaCenter.m_123341_() + 0.5, arenaCenter.m_123342_(), arenaCenter.m_123343_() + 0.5);
    }

    /**
     * Creates the purple progress bar on first use, named from m_5446_, and sets it to health over
     * max.
     */
    private void tickBossBar(ServerLevel serverLevel) {
        if (this.bossEvent == null) {
            this.bossEvent = new ServerBossEvent(this.m_5446_(), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
        }

        float maxHealth = this.m_21233_();
        // Progress is health over max clamped to 0..1, and a max of 0 or less gives 0 instead of
        // dividing by zero: 40 of 160 health shows 0.25.
        float progress = maxHealth <= 0.0F ? 0.0F : Mth.m_14036_(this.m_21223_() / maxHealth, 0.0F, 1.0F);
        this.bossEvent.m_142711_(progress);

        BlockPos arenaCenter = BossEntityHelper.getArenaCenter(this);
        double centerX = arenaCenter.m_123341_() + 0.5D;
        double centerY = arenaCenter.m_123342_() + 0.5D;
        double centerZ = arenaCenter.m_123343_() + 0.5D;
        double rangeSqr = 128.0D * 128.0D;

        // Iterates over a copy because players are removed from the live set inside the loop.
        // Players that fail m_6084_, pass m_5833_, are in another level, or are more than 128
        // blocks from the arena centre lose the bar; the range is compared squared, 16384. The
        // next loop adds qualifying players in this level who lack it.
        for (ServerPlayer player : List.copyOf(this.bossEvent.m_8324_())) {
            if (!player.m_6084_() || player.m_5833_() || player.m_9236_() != serverLevel || player.m_20275_(centerX, centerY, centerZ) > rangeSqr) {
                this.bossEvent.m_6539_(player);
            }
        }

        for (ServerPlayer player : serverLevel.m_8795_(player -> player.m_6084_()
                && !player.m_5833_()
                && player.m_20275_(centerX, centerY, centerZ) <= rangeSqr)) {
            if (!this.bossEvent.m_8324_().contains(player)) {
                this.bossEvent.m_6543_(player);
            }
        }
    }

    /**
     * Removes every player and drops the event, so a later tickBossBar builds a fresh bar.
     */
    private void clearBossBar() {
        if (this.bossEvent != null) {
            this.bossEvent.m_7706_();
            this.bossEvent = null;
        }
    }

    /**
     * Swarm bookkeeping runs before the superclass death handling, and boss cleanup and
     * BossEventManager.bossKilled after it, both only when the level is a ServerLevel.
     */
    @Override
    public void m_6667_(DamageSource damageSource) {
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            if (DiaboromonEncounter.isMember(this)) {
                DiaboromonEncounter.onMemberKilled(serverLevel, this);
            }
        }

        super.m_6667_(damageSource);

        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel && BossEntityHelper.isBoss(this)) {
            clearBossBar();
            BossEventManager.bossKilled(serverLevel, this);
        }
    }

    /**
     * A member of the same DiaboromonEncounter swarm can never become the target. Clearing the
     * target also resets a positive enemy info to 0, which takes the animation controller out of
     * battleidle.
     */
    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        if (target instanceof DigimonEntity other && DiaboromonEncounter.isSameSwarm(this, other)) {
            return;
        }
        super.m_6710_(target);
        if (target == null && getEnemyInfo() > 0)
            this.setEnemyInfo(0);
    }

    /**
     * Farm residents and town worker projections refuse all damage, and the source returned by
     * m_269318_ is refused for every mob. Otherwise the recoil animation is triggered on the
     * server before normal damage handling.
     */
    @Override
    public boolean m_6469_(DamageSource damageSource, float amount) {
        if (isFarmResident() || isTownWorkerProjection())
            return false;
        if (damageSource == this.m_269291_().m_269318_())
            return false;
        if (this.m_9236_() instanceof ServerLevel)
            this.triggerAnim("digi", "recoil");
        return super.m_6469_(damageSource, amount);
    }

    /**
     * The attack animation plays even when the hit fails; only a successful hit is reported to
     * SapotamaHandler, and only when f_46443_ is false.
     */
    public boolean m_7327_(Entity ent) {
        if (this.m_9236_() instanceof ServerLevel)
            this.triggerAnim("digi", "attack");
        boolean result = super.m_7327_(ent);
        if (result && !this.m_9236_().f_46443_)
            SapotamaHandler.onPhysicalAction(this);
        return result;
    }

    /**
     * Returns false before the default fall handling for the Icarus passive, for flyers, for the
     * Wind Guardians field or Wind element, and while m_20160_ holds.
     */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
    	if (this.setup.getPassive().equals("Icarus")) return false;
        if (this.flys() || this.stats.getField() == AEF.AefTypes.WIND_GUARDIANS || this.stats.getElement() == AEF.AefTypes.WIND)
            return false;
        if (this.m_20160_())
            return false;
        
        return super.m_142535_(fallDistance, multiplier, source);
    }

    /**
     * True for swimmers, the Water element or the Deep Savers field; the chained conditional is
     * the same as an OR of the three.
     */
    @Override
    public boolean m_6040_() {
    	return swims() ? true : stats.getElement() == AEF.AefTypes.WATER ? true : stats.getField() == AEF.AefTypes.DEEP_SAVERS ? true : false;
    }

    /**
     * Ice element mobs always return false; every other element uses the default rule.
     */
    @Override
    public boolean m_142079_() {
        return stats.getElement() != AEF.AefTypes.ICE && super.m_142079_();
    }
    
    /**
     * Picks SD when the field-guide scale object has an sd entry, otherwise HD when it has hd,
     * otherwise SPR, which is also the result with no data or no scale. The stored values are
     * upper case, which is the form hasSkin compares against.
     */
    public void determineModelType() {
        JsonObject data = FieldGuideDatabase.getData(getInternalDigimonName().toLowerCase());
        if (data != null && data.has("scale")) {
            JsonObject model = data.get("scale").getAsJsonObject();
            if (model.has("sd")) {
                this.setup.setModelType("SD");
            } else if (model.has("hd")) {
                this.setup.setModelType("HD");
            } else
                this.setup.setModelType("SPR");
        } else
            this.setup.setModelType("SPR");
        this.stats.updateDigimon();
    }

    /**
     * While m_21824_ is true, m_269323_ is null and the brain is not berserk, m_21839_ is set to
     * true each time this runs.
     */
    public void m_6075_() {
        super.m_6075_();
        if (this.m_21824_() && this.m_269323_() == null && !this.brain.isBerserk(this)) {
            this.m_21839_(true);
        }
    }

    /**
     * Unlocks one evolution branch from an item. Checks run in this order: free slots, then
     * attribute, element and field, each skipped when null, then the required form. Any failure
     * messages the owner and returns with the item untouched. The form then picks which list must
     * have room: a rookie unlocks a champion, a champion an ultimate, an ultimate a mega. Only a
     * new unlock shrinks the stack by one and syncs evolutions.
     */
    public void createBranch(ItemStack stack, DigimonEntity digi, Form.FormTypes form,
            @Nullable AEF.AefTypes attribute, @Nullable AEF.AefTypes element, @Nullable AEF.AefTypes field, String evo) {
        CompoundTag champions = digi.digivolutions.getChampionForms();
        CompoundTag ultimates = digi.digivolutions.getUltimateForms();
        CompoundTag megas = digi.digivolutions.getMegaForms();
        if (digi.digivolutions.getEmptySlots() <= 0) {
            CommandChatHandler.sendChat(digi.m_269323_(),
                    "§C" + digi.setup.getTrueName() + " " + TComponent.translatable("evolution1.txt").getString());
            return;
        }

        if (attribute != null && digi.stats.getAttribute() != attribute) {
            CommandChatHandler.sendChat(digi.m_269323_(),
                    "§C" + TComponent.translatable("evolution2.txt").getString()
                            + TComponent.translatable(attribute + ".stat").getString().toLowerCase());
            return;
        }
        if (element != null && digi.stats.getElement() != element) {
            CommandChatHandler.sendChat(digi.m_269323_(),
                    "§C" + TComponent.translatable("evolution3.txt").getString()
                            + TComponent.translatable(element + ".stat").getString().toLowerCase());
            return;
        }
        if (field != null && digi.stats.getField() != field) {
            CommandChatHandler.sendChat(digi.m_269323_(),
                    "§C" + TComponent.translatable("evolution4.txt").getString()
                            + TComponent.translatable(field + ".stat").getString().toLowerCase());
            return;
        }
        if (digi.stats.getForm() != form) {
            CommandChatHandler.sendChat(digi.m_269323_(),
                    "§C" + TComponent.translatable("evolution5.txt").getString()
                            + TComponent.translatable(form + ".stat").getString().toLowerCase());
            return;
        }
        // Room is measured against the next tier's maximum, so a rookie whose champion list
        // already holds getMaxChampion entries falls through to the evolution7 message, as does
        // any form other than rookie, champion or ultimate.
        if (form == Form.FormTypes.ROOKIE && champions.m_128440_() < digi.digivolutions.getMaxChampion()) {
            if (digi.web.hasNotUnlocked(evo)) {
                digi.web.addEvolution(evo, Form.FormTypes.CHAMPION);
                CommandChatHandler.sendChat(digi.m_269323_(), "§a" + digi.setup.getTrueName() + " "
                        + TComponent.translatable("evolution8.txt").getString());
                stack.m_41774_(1);
                PacketSyncEvolutions.sendUpdate(digi);
            } else
                CommandChatHandler.sendChat(digi.m_269323_(),
                        "§C" + TComponent.translatable("evolution6.txt").getString());
        } else if (form == Form.FormTypes.CHAMPION && ultimates.m_128440_() < digi.digivolutions.getMaxUltimate()) {
            if (digi.web.hasNotUnlocked(evo)) {
                digi.web.addEvolution(evo, Form.FormTypes.ULTIMATE);
                stack.m_41774_(1);
                CommandChatHandler.sendChat(digi.m_269323_(), "§a" + digi.setup.getTrueName() + " "
                        + TComponent.translatable("evolution8.txt").getString());
                PacketSyncEvolutions.sendUpdate(digi);
            } else
                CommandChatHandler.sendChat(digi.m_269323_(),
                        "§C" + TComponent.translatable("evolution6.txt").getString());
        } else if (form == Form.FormTypes.ULTIMATE && megas.m_128440_() < digi.digivolutions.getMaxMega()) {
            if (digi.web.hasNotUnlocked(evo)) {
                digi.web.addEvolution(evo, Form.FormTypes.MEGA);
                stack.m_41774_(1);
                PacketSyncEvolutions.sendUpdate(digi);
                CommandChatHandler.sendChat(digi.m_269323_(), "§a" + digi.setup.getTrueName() + " "
                        + TComponent.translatable("evolution8.txt").getString());
            } else
                CommandChatHandler.sendChat(digi.m_269323_(),
                        "§C" + TComponent.translatable("evolution6.txt").getString());
        } else
            CommandChatHandler.sendChat(digi.m_269323_(),
                    "§C" + TComponent.translatable("evolution7.txt").getString());
    }

    /**
     * Server-only aging. While the timer is at or under 24000 it grows by Rules.ageModifier per
     * call, and once it reaches 24000 the age rises by one and the timer resets to 0. Example: a
     * modifier of 2 needs 12000 calls per age. The ServerLevel cast is reached only after f_46443_
     * has been checked false.
     */
    public void Age() {
        if (this.stats.getDigimonAgeTimer() <= 24000 && !this.m_9236_().f_46443_) {
            this.stats
                    .setDigimonAgeTimer(this.stats.getDigimonAgeTimer() + 1 * Rules.ageModifier((ServerLevel) this.m_9236_()));
        }
        if (this.stats.getDigimonAgeTimer() >= 24000 && !this.m_9236_().f_46443_) {
            this.stats.incrementDigimonAge(1);
            this.stats.setDigimonAgeTimer(0);
        }
    }

    /**
     * Digital entities and eggs cannot digivolve; every other form can.
     */
    public boolean canDigivolve() {
        if (this.stats.getForm() == Form.FormTypes.DIGITALENTITY || this.stats.getForm() == Form.FormTypes.EGG)
            return false;
        return true;
    }

    public boolean canModeChange() {
        return !digivolutions.getModeChangeTarget().isEmpty();
    }

    /**
     * Only bulucomon can warp digivolve; every other species returns false.
     */
    public boolean canWarpDigivolve() {
        if (this.getInternalDigimonName().equals("bulucomon"))
            return true;
        return false;
    }

    /**
     * Eggs, babies and digital entities cannot degenerate; every other form can.
     */
    public boolean canDegenerate() {
        if (this.stats.getForm() == Form.FormTypes.EGG || this.stats.getForm() == Form.FormTypes.BABY
                || this.stats.getForm() == Form.FormTypes.DIGITALENTITY)
            return false;
        return true;
    }

    /**
     * True only when the species' field-guide data has a jogress entry that is a JSON object; a
     * null name, missing data or any other JSON type gives false.
     */
    public boolean canJogress() {
        String id = getInternalDigimonName();
        if (id == null)
            return false;

        JsonObject data = FieldGuideDatabase.getData(id.toLowerCase(Locale.ROOT));
        return data != null && data.has("jogress") && data.get("jogress").isJsonObject();
    }

    /**
     * Both must hold: the species is listed in specialskin and the model type is exactly HD, the
     * form determineModelType writes.
     */
    public boolean hasSkin() {
        if (!Arrays.asList(specialskin).contains(getInternalDigimonName()))
            return false;
        if (!setup.getModelType().equals("HD"))
            return false;

        return true;

    }

    public boolean hasHome() {
        return this.getFarmPos() != null;
    }

    /**
     * NPC status is just the presence of a Job key in the synced NPC tag, whatever its value.
     */
    public boolean isNPC() {
        return this.getNPC().m_128441_("Job");
    }

    /**
     * The species id evolution marks ambient digital entities; getFieldGuideId also refuses that
     * id.
     */
    public boolean isAmbientDigital() {
        return this.getInternalDigimonName().equals("evolution");
    }

    /**
     * Returns 1 plus m_188503_(3) drawn from the level's random source.
     */
    public int m_213860_() {
        return 1 + this.m_9236_().f_46441_.m_188503_(3);
    }

    /**
     * Plays the species walk_sound at volume 0.2 and pitch 1.0; species whose data gives no sound
     * step silently.
     */
    protected void m_7355_(@NotNull BlockPos pos, @NotNull BlockState blockIn) {
        SoundEvent sound = this.getDigimonSound("walk_sound");
        if (sound != null) {
            this.m_5496_(sound, 0.2F, 1.0F);
        }
    }

    protected SoundEvent m_7515_() {
        return this.getDigimonSound("ambient_sound");
    }

    protected SoundEvent m_7975_(@NotNull DamageSource damageSourceIn) {
        return this.getDigimonSound("hurt_sound");
    }

    protected SoundEvent m_5592_() {
        return this.getDigimonSound("death_sound");
    }

    /**
     * Looks up soundType in the species' field-guide data and resolves it through the sound
     * registry. Missing, non-primitive, blank or needs_editing values give null, which the step,
     * ambient, hurt and death methods pass on.
     */
    @Nullable
    public SoundEvent getDigimonSound(String soundType) {
        String digimonName = this.getInternalDigimonName();

        if (digimonName == null || digimonName.isBlank()) {
            return null;
        }

        JsonObject data = FieldGuideDatabase.getData(digimonName.toLowerCase(Locale.ROOT));
        if (data == null || !data.has(soundType) || !data.get(soundType).isJsonPrimitive()) {
            return null;
        }

        // The name is trimmed and lower-cased before any checks, so a value of " Roar " is handled
        // as roar.
        String soundName = data.get(soundType).getAsString().trim().toLowerCase(Locale.ROOT);

        if (soundName.isBlank() || soundName.equals("needs_editing")) {
            return null;
        }

        // A name with a colon is parsed as a full id; otherwise it is placed in the digimobs
        // namespace, so roar becomes digimobs:roar. Warnings are only logged when Digimobs.DEBUG
        // is on.
        ResourceLocation soundId = soundName.contains(":")
                ? ResourceLocation.m_135820_(soundName)
                : ResourceLocation.m_214293_("digimobs", soundName);

        if (soundId == null && Digimobs.DEBUG) {
            Digimobs.LOGGER.warn("Invalid {} '{}' for Digimon '{}'", soundType, soundName, digimonName);
            return null;
        }

        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundId);

        if (sound == null && Digimobs.DEBUG) {
            Digimobs.LOGGER.warn("Unregistered {} '{}' for Digimon '{}'", soundType, soundId, digimonName);
        }

        return sound;
    }

    public int m_5792_() {
        return 1;
    }

    public boolean m_5545_(@NotNull LevelAccessor worldIn, @NotNull MobSpawnType spawnType) {
        return true;
    }

    public void m_27563_(@NotNull ServerLevel world, @NotNull Animal ageable) {
    }

    /**
     * Binds the mob through m_21828_, which also records the species as tamed for a server player,
     * then notifies migration, stops navigation, clears the target, sets m_21839_, broadcasts
     * event byte 7 and fires the advancement trigger. Unlike joinTeam it applies no penalties,
     * healing or bond.
     */
    public void tameDigimon(Player player) {
        this.m_21828_(player);
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            MigrationLifecycleHandler.onTamed(serverLevel, this);
        }
        this.f_21344_.m_26573_();
        this.m_6710_(null);
        this.m_21839_(true);
        this.m_9236_().m_7605_(this, (byte) 7); // Hearts
        if (player instanceof ServerPlayer serverPlayer) {
            CriteriaTriggers.f_10590_.m_68829_(serverPlayer, this);
        }
    }
    
    /**
     * java.util.Random.nextInt(100) gives 0 to 99 and the test is <=, so a rarity of r succeeds r
     * + 1 times in 100: rarity 5 is a 6% chance and 99 or more always succeeds. Success only marks
     * the mob recruitable and tells the player.
     */
    public void chanceToTame(int rarity, Player entity) {
        Random rand = new Random();
        if (rand.nextInt(100) <= rarity) {
            setup.setCanBeRecruited(true);
            CommandChatHandler.sendChat(entity,
                    Component.m_237115_(setup.getName()).getString() + " wants to join your team!");
        }
    }
    
    /**
     * Full recruitment: the same binding and migration step as tameDigimon, plus tamed penalties,
     * a heal by max health and bond set to 100. For a server player with the tamedigimon quest
     * active, the quest completes and the digifarm_areas tutorial unlocks.
     */
    public void joinTeam(Player player) {
        this.m_21828_(player);
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            MigrationLifecycleHandler.onTamed(serverLevel, this);
        }
        this.setTamedPenalties();
        this.m_5634_(this.m_21233_());
        this.stats.setBond(100);
        this.f_21344_.m_26573_();
        this.m_6710_(null);
        this.m_21839_(true);
        this.m_9236_().m_7605_(this, (byte) 7); // Hearts
        if (player instanceof ServerPlayer serverPlayer) {
            DigimobsPlayerData data = PlayerDataHandler.getInstance().getPlayerData(serverPlayer).getData(DigimobsPlayerData.class);
            if (data != null && data.hasActiveQuest("tamedigimon")) {
                // cyberspaceUnlocked holds true when the area was still locked before this call,
                // so the unlock and its announcement happen only the first time.
                boolean cyberspaceUnlocked = !data.getDigiFarm().isAreaUnlocked(DigiFarmAreas.CYBERSPACE);
                if (cyberspaceUnlocked) {
                    data.getDigiFarm().unlockArea(DigiFarmAreas.CYBERSPACE);
                }

                data.completeQuest(serverPlayer, "tamedigimon");
                data.unlockTutorial(serverPlayer, "digifarm_areas");
                if (cyberspaceUnlocked) {
                    DigimobsPlayerData.announceDigiFarmAreaUnlock(serverPlayer, "Cyberspace");
                }
            }
            CriteriaTriggers.f_10590_.m_68829_(serverPlayer, this);
        }
    }
    
    /**
     * Adds evolution keys with value false according to the current form. removeTamedPenalties
     * later deletes each key once bond reaches its threshold, so a key's presence is what it
     * checks. Each else-if draws a fresh number, so a roll reaches the narrower penalty sets only
     * after missing the wider ones.
     */
    public void setTamedPenalties() {
        if (stats.getForm() == Form.FormTypes.BABY) {
            if (Tools.getRandomNumber(1, 2) == 1) {
                getEvolutions().m_128379_("becomeEgg", false);
                getEvolutions().m_128379_("evolveToRookie", false);
                getEvolutions().m_128379_("evolveToChampion", false);
                getEvolutions().m_128379_("evolveToUltimate", false);
                getEvolutions().m_128379_("evolveToMega", false);
            } else if (Tools.getRandomNumber(1, 5) == 1) {
                getEvolutions().m_128379_("becomeEgg", false);
                getEvolutions().m_128379_("evolveToChampion", false);
                getEvolutions().m_128379_("evolveToUltimate", false);
                getEvolutions().m_128379_("evolveToMega", false);
            } else if (Tools.getRandomNumber(1, 10) == 1) {
                getEvolutions().m_128379_("becomeEgg", false);
                getEvolutions().m_128379_("evolveToUltimate", false);
                getEvolutions().m_128379_("evolveToMega", false);
            } else if (Tools.getRandomNumber(1, 20) == 1) {
                getEvolutions().m_128379_("becomeEgg", false);
                getEvolutions().m_128379_("evolveToMega", false);
            }
            getEvolutions().m_128379_("becomeEgg", false);
        }

        if (stats.getForm() == Form.FormTypes.INTRAINING) {
            if (Tools.getRandomNumber(1, 2) == 1) {
                getEvolutions().m_128379_("becomeEgg", false);
                getEvolutions().m_128379_("evolveToChampion", false);
                getEvolutions().m_128379_("evolveToUltimate", false);
                getEvolutions().m_128379_("evolveToMega", false);
            } else if (Tools.getRandomNumber(1, 5) == 1) {
                getEvolutions().m_128379_("becomeEgg", false);
                getEvolutions().m_128379_("evolveToUltimate", false);
                getEvolutions().m_128379_("evolveToMega", false);
            } else if (Tools.getRandomNumber(1, 10) == 1) {
                getEvolutions().m_128379_("becomeEgg", false);
                getEvolutions().m_128379_("evolveToMega", false);
            }
            getEvolutions().m_128379_("becomeEgg", false);
        }

        if (stats.getForm() == Form.FormTypes.ROOKIE) {
            if (Tools.getRandomNumber(1, 2) == 1) {
                getEvolutions().m_128379_("becomeEgg", false);
                getEvolutions().m_128379_("evolveToUltimate", false);
                getEvolutions().m_128379_("evolveToMega", false);
            } else if (Tools.getRandomNumber(1, 5) == 1) {
                getEvolutions().m_128379_("becomeEgg", false);
                getEvolutions().m_128379_("evolveToMega", false);
            }
            getEvolutions().m_128379_("becomeEgg", false);
        }

        if (stats.getForm() == Form.FormTypes.CHAMPION) {
            if (Tools.getRandomNumber(1, 2) == 1) {
                getEvolutions().m_128379_("becomeEgg", false);
                getEvolutions().m_128379_("evolveToMega", false);
            }
            getEvolutions().m_128379_("becomeEgg", false);
        }

        if (stats.getForm() == Form.FormTypes.ULTIMATE) {
            getEvolutions().m_128379_("becomeEgg", false);
        }

        // This sits outside every form check, so every form, including ones not listed above, ends
        // with a becomeEgg key.
        getEvolutions().m_128379_("becomeEgg", false);
    }

    /**
     * Bond thresholds are 100 for rookie, 200 champion, 300 egg reversion, 400 ultimate and 500
     * mega. Each present key whose threshold is met is removed, the owner is told, evolutions are
     * synced and an active bond quest completes. Several can clear in one call: bond 250 with
     * rookie and champion keys removes both.
     */
    public void removeTamedPenalties() {
        if (stats.getBond() >= 100 && getEvolutions().m_128441_("evolveToRookie")) {
            getEvolutions().m_128473_("evolveToRookie");
            CommandChatHandler.sendChat(this.m_269323_(), setup.getName() + " has unlocked an evolution!");
            PacketSyncEvolutions.sendUpdate(this);
            if (Quests.isQuestActive((Player) this.m_269323_(), BondDigimonQuest.getQuestName())) {
                Quests quest = new BondDigimonQuest((Player) this.m_269323_());
                quest.completeQuest();
            }
        }

        if (stats.getBond() >= 200 && getEvolutions().m_128441_("evolveToChampion")) {
            getEvolutions().m_128473_("evolveToChampion");
            CommandChatHandler.sendChat(this.m_269323_(), setup.getName() + " has unlocked an evolution!");
            PacketSyncEvolutions.sendUpdate(this);
            if (Quests.isQuestActive((Player) this.m_269323_(), BondDigimonQuest.getQuestName())) {
                Quests quest = new BondDigimonQuest((Player) this.m_269323_());
                quest.completeQuest();
            }
        }

        if (stats.getBond() >= 400 && getEvolutions().m_128441_("evolveToUltimate")) {
            getEvolutions().m_128473_("evolveToUltimate");
            CommandChatHandler.sendChat(this.m_269323_(), setup.getName() + " has unlocked an evolution!");
            PacketSyncEvolutions.sendUpdate(this);
            if (Quests.isQuestActive((Player) this.m_269323_(), BondDigimonQuest.getQuestName())) {
                Quests quest = new BondDigimonQuest((Player) this.m_269323_());
                quest.completeQuest();
            }
        }

        if (stats.getBond() >= 500 && getEvolutions().m_128441_("evolveToMega")) {
            getEvolutions().m_128473_("evolveToMega");
            CommandChatHandler.sendChat(this.m_269323_(), setup.getName() + " has unlocked an evolution!");
            PacketSyncEvolutions.sendUpdate(this);
            if (Quests.isQuestActive((Player) this.m_269323_(), BondDigimonQuest.getQuestName())) {
                Quests quest = new BondDigimonQuest((Player) this.m_269323_());
                quest.completeQuest();
            }
        }

        if (stats.getBond() >= 300 && getEvolutions().m_128441_("becomeEgg")) {
            getEvolutions().m_128473_("becomeEgg");
            CommandChatHandler.sendChat(this.m_269323_(), setup.getName() + " has unlocked the ability to revert into an egg!");
            PacketSyncEvolutions.sendUpdate(this);
            if (Quests.isQuestActive((Player) this.m_269323_(), BondDigimonQuest.getQuestName())) {
                Quests quest = new BondDigimonQuest((Player) this.m_269323_());
                quest.completeQuest();
            }
        }
    }

    /**
     * Packs the entity into a VPET item: the full m_7380_ output under digimon, plus display
     * fields for name, health, tamer, owner uuid, mob id, color, species and rank letter. The mob
     * id picks digiegg, npc or digimon by subclass, checking DigiEggEntity first. The source
     * entity then gets m_146870_.
     */
    public static ItemStack digimonToVPet(DigimonEntity digimon) {
        ItemStack itemStack = new ItemStack(ModItems.VPET.get(), 1);
        itemStack.m_41751_(new CompoundTag());
        CompoundTag digidata = new CompoundTag();
        digimon.m_7380_(digidata);
        CompoundTag tag = itemStack.m_41784_();
        tag.m_128365_("digimon", digidata);
        tag.m_128359_("name", digimon.m_5446_().getString());
        tag.m_128350_("health", digimon.m_21223_());
        tag.m_128350_("maxhealth", digimon.m_21233_());
        if (digimon.m_269323_() != null)
            tag.m_128359_("tamer", digimon.m_269323_().m_7755_().getString());
        if (digimon.m_21805_() != null)
            tag.m_128359_("uuid", digimon.m_21805_().toString());
        if (digimon instanceof DigiEggEntity)
            tag.m_128359_("mobid", "digimobs:digiegg");
        else if (digimon instanceof DigimonNPCEntity)
            tag.m_128359_("mobid", "digimobs:npc");
        else
            tag.m_128359_("mobid", "digimobs:digimon");
        tag.m_128376_("color", digimon.vpetcolor);
        tag.m_128359_("internalname", digimon.getInternalDigimonName());
        // Ranks 0 to 10 map to F, E, D, C, B, A, S, SS, SSS, U and UR; any other rank stores an
        // empty string. Example: rank 7 gives SS.
        String rank = digimon.stats.getRank() == 0 ? "F"
                : digimon.stats.getRank() == 1 ? "E"
                        : digimon.stats.getRank() == 2 ? "D"
                                : digimon.stats.getRank() == 3 ? "C"
                                        : digimon.stats.getRank() == 4 ? "B"
                                                : digimon.stats.getRank() == 5 ? "A"
                                                        : digimon.stats.getRank() == 6 ? "S"
                                                                : digimon.stats.getRank() == 7 ? "SS"
                                                                        : digimon.stats.getRank() == 8 ? "SSS"
                                                                                : digimon.stats.getRank() == 9 ? "U"
                                                                                        : digimon.stats.getRank() == 10
                                                                                                ? "UR"
                                                                                                : "";
        tag.m_128359_("rank", rank);
        digimon.m_146870_();
        return itemStack;
    }

    /**
     * Builds a fresh 11-slot container and copies the old stacks by index, up to the smaller size.
     * The listener registration moves from the old container to the new one, so only the current
     * container calls back into m_5757_.
     */
    public void createInventory() {
        SimpleContainer oldInventory = this.inventory;
        SimpleContainer newInventory = new SimpleContainer(11);
        if (oldInventory != null) {
            oldInventory.m_19181_(this);
            int size = Math.min(oldInventory.m_6643_(), newInventory.m_6643_());
            for (int i = 0; i < size; ++i) {
                ItemStack stack = oldInventory.m_8020_(i);
                if (!stack.m_41619_()) {
                    newInventory.m_6836_(i, stack.m_41777_());
                }
            }
        }
        this.inventory = newInventory;
        this.inventory.m_19164_(this);
    }

    /**
     * The box is grown by 0.5 on every side, so it reaches half a block past the mob's collision
     * box.
     */
    public @NotNull AABB m_6921_() {
        return this.m_20191_().m_82400_(0.5D);
    }

    /**
     * Set while m_5757_ validates, so any call back into m_5757_ caused by clearing a slot during
     * validation returns at once.
     */
    private boolean validatingEquipment = false;

    /**
     * Runs only when f_46443_ is false. Checks slot 0 as weapon, 1 as armor and 2 as accessory,
     * then calls stats.updateDigimon so the change is reflected; slots 3 to 10 are never checked.
     */
    public void m_5757_(@NotNull Container container) {
        if (this.m_9236_().f_46443_ || validatingEquipment)
            return;
        validatingEquipment = true;

        validateEquipmentSlot(0, "weapon");
        validateEquipmentSlot(1, "armor");
        validateEquipmentSlot(2, "accessory");

        validatingEquipment = false;
        this.stats.updateDigimon();
    }

    /**
     * Removes a stack that belongs to another slot type, or whose database level requirement, when
     * above 0, exceeds the mob's level. Example: gear needing level 20 on a level 15 mob is
     * removed; gear with no level entry always passes that check.
     */
    private void validateEquipmentSlot(int slot, String expectedSlot) {
        ItemStack stack = inventory.m_8020_(slot);
        if (stack.m_41619_())
            return;

        if (!isCorrectEquipmentSlot(stack, expectedSlot)) {
            removeInvalidEquipment(slot, stack);
            return;
        }

        int requiredLevel = EquipmentDatabase.getInt(stack, "level");
        if (requiredLevel > 0 && stats.getLevel() < requiredLevel) {
            removeInvalidEquipment(slot, stack);
        }
    }

    /**
     * A database entry decides by its slot string alone. Items without one fall back to classes:
     * mod weapons, swords, axes, pickaxes, shovels and hoes are weapons; mod armor and ArmorItem
     * are armor; mod accessories or Digimental and Spirit blocks are accessories. Any other slot
     * name gives false.
     */
    private boolean isCorrectEquipmentSlot(ItemStack stack, String expectedSlot) {
        EquipmentDatabase.EquipmentEntry equipment = EquipmentDatabase.get(stack);
        if (!equipment.isEmpty())
            return equipment.slot().equals(expectedSlot);

        if (expectedSlot.equals("weapon")) {
            return stack.m_41720_() instanceof DigimobsWeapons || stack.m_41720_() instanceof SwordItem
                    || stack.m_41720_() instanceof AxeItem || stack.m_41720_() instanceof PickaxeItem
                    || stack.m_41720_() instanceof ShovelItem || stack.m_41720_() instanceof HoeItem;
        } else if (expectedSlot.equals("armor")) {
            return stack.m_41720_() instanceof DigimobsArmor || stack.m_41720_() instanceof ArmorItem;
        } else if (expectedSlot.equals("accessory")) {
            return stack.m_41720_() instanceof DigimobsAccessory
                    || Block.m_49814_(stack.m_41720_()) instanceof DigimentalBlock
                    || Block.m_49814_(stack.m_41720_()) instanceof SpiritBlock;
        }
        return false;
    }

    /**
     * Clears the slot first, then gives a copy to a ServerPlayer owner when m_36054_ accepts it,
     * updating the owner's f_36095_; otherwise the copy goes to m_19983_.
     */
    private void removeInvalidEquipment(int slot, ItemStack stack) {
        ItemStack removed = stack.m_41777_();
        inventory.m_6836_(slot, ItemStack.f_41583_);
        if (removed.m_41619_())
            return;

        if (this.m_269323_() instanceof ServerPlayer owner && owner.m_150109_().m_36054_(removed)) {
            owner.f_36095_.m_38946_();
        } else {
            this.m_19983_(removed);
        }
    }

    public @NotNull Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Spawn-time setup, in order: passive, day-based skins, size, color mutation, evolution forms,
     * ground movement, special extras, full health, an evolution-web unlock check and a stats
     * refresh. The model type is worked out only when still blank, and a level of 0 triggers
     * m_146870_ as in m_8119_. None of these rolls happen on load.
     */
    public @NotNull SpawnGroupData m_6518_(@NotNull ServerLevelAccessor level, @NotNull DifficultyInstance diff,
            @NotNull MobSpawnType spawntype, @Nullable SpawnGroupData spawndata, @Nullable CompoundTag tag) {
        this.createPassives();
        this.checkForSkins();
        this.createSize();
        this.createMutations();
        this.digivolutions.setChampionForms();
        this.digivolutions.setUltimateForms();
        this.digivolutions.setMegaForms();
        this.setMovementID(1);
        this.specials.initSpecialsExtras();
        this.m_21153_(m_21233_());
        this.web.checkForEvolutionUnlock();
        this.stats.updateDigimon();
        if (this.setup.getModelType().isBlank())
            this.determineModelType();
        if (this.stats.getLevel() == 0)
            this.m_146870_();
        return super.m_6518_(level, diff, spawntype, spawndata, tag);
    }

    public void playStartAnimation(String evo) {
        this.playStartAnimation(evo, false);
    }

    /**
     * Announces the start to the owner, with a different message for armor, spirit and jogress
     * evolutions, and charges energy unless Sapotama pays.
     */
    public void playStartAnimation(String evo, boolean useSapotama) {
        CommandChatHandler.sendChat(this.m_269323_(), Component.m_237115_(this.setup.getName()).getString() + "..");
        if (evo.equals("armor") && this.m_269323_() != null)
            CommandChatHandler.sendChat(this.m_269323_(), "msg.armordigivolve.txt");
        else if (evo.equals("spirit") && this.m_269323_() != null)
            CommandChatHandler.sendChat(this.m_269323_(), "msg.spiritdigivolve.txt");
        else if (evo.equals("jogress") && this.m_269323_() != null)
            CommandChatHandler.sendChat(this.m_269323_(), "msg.jogressdigivolve.txt");
        else if (this.m_269323_() != null)
            CommandChatHandler.sendChat(this.m_269323_(), "msg.digivolve.txt");

        if (!useSapotama) {
            // The cost is half of max energy, using integer division, plus 1: with 80 energy and a
            // max of 100, 80 - 50 - 1 leaves 29.
            this.stats.setEnergy(this.stats.getEnergy() - (this.stats.getMaxEnergy() / 2) - 1);
        }

    }

    /**
     * Switches the species to the target, records evolutiontype in lower case, calls
     * stats.updateDigimon and plays digivolveanim, which registerControllers maps to the idle
     * clip.
     */
    public void playEvolutionAnimation(String evolution) {

        this.setup.setDigimon(evolution);
        this.getDigimon().m_128359_("evolutiontype", evolution.toLowerCase());
        this.stats.updateDigimon();
        this.triggerAnim("digi", "digivolveanim");

    }

    /**
     * Sets the species, applies stats.digivolve, plays digivolvingfinish, which maps to the
     * digivolvefrom clip, tells the owner when there is one and clears m_21839_.
     */
    public void playFinishAnimation(String evolution) {
        this.setup.setDigimon(evolution);
        this.stats.digivolve(evolution);
        this.triggerAnim("digi", "digivolvingfinish");
        if (this.m_269323_() != null)
            CommandChatHandler.sendChat(this.m_269323_(), Component.m_237115_(this.setup.getName()).getString() + "!");
        this.m_21839_(false);
    }

    /**
     * Farm residents and berserk mobs return false; otherwise both the default rule and m_21830_
     * for this player must hold.
     */
    @Override
    public boolean m_6573_(Player owner) {
        if (this.isFarmResident())
            return false;
        if (this.brain.isBerserk(this))
            return false;
        return super.m_6573_(owner) && this.m_21830_(owner);
    }

    /**
     * Farm residents, town worker projections and berserk mobs accept no passengers.
     */
    @Override
    protected boolean m_7310_(Entity passenger) {
        if (this.isFarmResident() || this.isTownWorkerProjection() || this.brain.isBerserk(this))
            return false;
        return super.m_7310_(passenger);
    }

    /**
     * rideVertical is the held up or down input from setRideVertical, and rideVerticalTicks is how
     * long it lasts. m_7023_ reads the value first, then counts down, and zeroes it once the ticks
     * are used up. So a value of 1 with 3 ticks acts for 4 ridden travel ticks.
     */
    private int rideVertical = 0;
    private int rideVerticalTicks = 0;

    public void setRideVertical(int vertical, int ticks) {
        this.rideVertical = vertical;
        this.rideVerticalTicks = ticks;
    }

    /**
     * With f_46443_ false, farm residents and mobs with m_21824_ false refuse boats and chest
     * boats; other vehicles follow the default rule.
     */
    @Override
    public boolean m_7998_(@NotNull Entity vehicle, boolean force) {
        if (!this.m_9236_().f_46443_ && (this.isFarmResident() || !this.m_21824_())
                && (vehicle instanceof Boat || vehicle instanceof ChestBoat))
            return false;
        return super.m_7998_(vehicle, force);
    }

    /**
     * Rider-controlled travel runs while m_20160_ holds and m_21825_ is false. The mob copies the
     * rider's yaw and half its pitch, then runs exactly one mode: flying, a non-swimmer in water,
     * swimming, or ground walking with charged jumps. Each mode calls m_267651_(false) and
     * returns. Without a player rider it uses the default travel.
     */
    @Override
    public void m_7023_(@NotNull Vec3 travelVector) {
        if (this.m_20160_() && !this.m_21825_()) {
            LivingEntity rider = (LivingEntity) this.m_6688_();
            if (rider == null) {
                super.m_7023_(travelVector);
                return;
            }
            float strafe = rider.f_20900_ * 0.5F;
            float forward = rider.f_20902_;
            this.f_19859_ = this.m_146908_();
            this.f_19860_ = this.m_146909_();
            this.m_146922_(rider.m_146908_());
            this.m_146926_(rider.m_146909_() * 0.5F);
            this.f_20883_ = this.m_146908_();
            this.f_20885_ = this.f_20883_;
            int v = rideVertical;

            if (rideVerticalTicks > 0) {
                --rideVerticalTicks;
            } else {
                rideVertical = 0;
            }

            // Flyers use flyingMountSpeed while neither on ground nor in water, otherwise
            // travelMountSpeed, and fall distance is reset for mount and rider. Held vertical
            // input moves at 0.2596 per tick; otherwise vertical motion keeps 60% per tick, so 0.5
            // becomes 0.3, then 0.18.
            if (this.flys()) {
                rider.f_19789_ = 0.0F;
                this.f_19789_ = 0.0F;
                this.m_7910_(
                        (!this.m_20096_() && !this.m_20069_()) ? this.flyingMountSpeed() : this.travelMountSpeed());
                super.m_7023_(new Vec3(strafe, 0.0D, forward));
                double verticalSpeed = 0.2596;
                Vec3 dm = this.m_20184_();
                double newY = (v != 0) ? (v * verticalSpeed) : (dm.f_82480_ * 0.6D);
                this.m_20334_(dm.f_82479_, newY, dm.f_82481_);
                this.m_267651_(false);
                return;
            }
            // A non-swimmer in water ignores the rider's input, drifts with the raw travel vector
            // at 0.04 and halves its motion every tick.
            if (this.m_20069_() && !this.swims()) {
                this.m_19920_(0.04F, travelVector);
                this.m_6478_(MoverType.SELF, this.m_20184_());
                this.m_20256_(this.m_20184_().m_82490_(0.5D));
                this.m_267651_(false);
                return;
            }
            // Swimmers move at travelMountSpeed, with m_20242_ on only while descending. Held
            // input moves vertically at 0.1096 per tick; otherwise vertical motion keeps 80% per
            // tick.
            if (this.swims() && this.m_20069_()) {
                this.m_7910_(this.travelMountSpeed());
                this.m_20242_(v < 0);
                super.m_7023_(new Vec3(strafe, 0.0D, forward));
                double verticalSpeed = 0.1096;
                Vec3 dm = this.m_20184_();
                double newY = (v < 0) ? -verticalSpeed : ((v > 0) ? verticalSpeed : (dm.f_82480_ * 0.8D));
                this.m_20334_(dm.f_82479_, newY, dm.f_82481_);
                // The rider's air is set to 300 each tick, and a rider in water is given the
                // MobEffects.f_19611_ effect for 500 ticks at amplifier 1 whenever it is missing
                // or has under 200 ticks left.
                rider.m_20301_(300);
                MobEffectInstance effect = rider.m_21124_(MobEffects.f_19611_);
                if (effect == null || effect.m_19557_() < 200) {
                    if (rider.m_20069_())
                        rider.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 500, 1, false, false));
                }
                this.m_267651_(false);
                return;
            }
            // Ground riding halves forward input and quarters strafe; backward input is cut by a
            // further quarter, so full reverse -1 becomes -0.5 and then -0.125.
            float z = rider.f_20902_ / 2.0F;
            float x = rider.f_20900_ * 0.25F;
            if (z <= 0.0F)
                z *= 0.25F;
            this.m_7910_(this.travelMountSpeed());
            super.m_7023_(new Vec3(x, travelVector.f_82480_, z));
            // A charged jump fires once, only on ground, out of water and with f_20899_ false.
            // Height is 0.5 times jumpPower times m_20098_, plus (amplifier + 1) times 0.1 when
            // f_19603_ is active. Example: jumpPower 0.6 with a factor of 1 gives 0.3. Moving
            // forward adds a push of 0.4 times jumpPower along the facing yaw, and the power is
            // then spent.
            if (this.jumpPower > 0.0F && !this.f_20899_ && this.m_20096_() && !this.m_20069_()) {
                double jumpStrength = 0.5D;
                double preBoostJump = 0.5D * this.jumpPower * this.m_20098_();
                double jumpAmount = this.m_21023_(MobEffects.f_19603_)
                        ? (preBoostJump + ((this.m_21124_(MobEffects.f_19603_).m_19564_() + 1) * 0.1F))
                        : preBoostJump;
                Vec3 vec3 = this.m_20184_();
                this.m_20334_(vec3.f_82479_, jumpAmount, vec3.f_82481_);
                this.m_6862_(true);
                this.f_19812_ = true;
                ForgeHooks.onLivingJump(this);
                if (forward > 0.0F) {
                    float sinYaw = Mth.m_14031_(this.m_146908_() * 0.017453292F);
                    float cosYaw = Mth.m_14089_(this.m_146908_() * 0.017453292F);
                    this.m_20256_(
                            this.m_20184_().m_82520_((-0.4F * sinYaw * this.jumpPower), 0.0D, (0.4F * cosYaw * this.jumpPower)));
                }
                this.jumpPower = 0.0F;
            }
            // Touching ground also discards any leftover charge and clears the jumping flag, so a
            // charge cannot carry over to a later jump.
            if (this.m_20096_()) {
                this.jumpPower = 0.0F;
                this.m_6862_(false);
            }
            this.m_267651_(false);
            return;
        } else {
            super.m_7023_(travelVector);
        }
    }

    /**
     * The speed factor is 1 + sqrt(speed / 20). Example: a speed stat of 80 gives 1 + 2 = 3. With
     * the 0.30 f_22279_ base the result is 0.5 times 0.3 times 3 = 0.45. A swimmer in water adds
     * 0.5, giving 0.95.
     */
    protected float travelMountSpeed() {
        float speedFactor = (float) (1.0D + Math.sqrt((stats.getSpeed() / 20.0F)));
        float waterFactor = (swims() && this.m_20069_()) ? 0.5F : 0.0F;
        return (float) (0.5D * this.m_21133_(Attributes.f_22279_) * speedFactor + waterFactor);
    }

    /**
     * Uses the f_22280_ attribute at full weight with the same factor, divided by three in water:
     * 0.3 times 3 is 0.9 in air and 0.3 in water.
     */
    protected float flyingMountSpeed() {
        float speedFactor = (float) (1.0D + Math.sqrt((stats.getSpeed() / 20.0F)));
        float base = (float) (1.0D * this.m_21133_(Attributes.f_22280_) * speedFactor);
        if (!this.m_20069_())
            return base;
        return base / 3.0F;
    }

    /**
     * Only a Player passenger counts as the controlling rider; any other passenger gives null,
     * which sends m_7023_ to default travel.
     */
    @Nullable
    public LivingEntity m_6688_() {
        Entity entity = this.m_146895_();
        entity = this.m_146895_();
        if (entity instanceof Player)
            return (LivingEntity) ((Player) entity);
        return null;
    }

    /**
     * The offset is the mob's height times the species' riding value from field-guide data, or
     * times 0.75 without one: height 2 with riding 0.9 gives 1.8.
     */
    public double m_6048_() {
        double prev = 1.0D;
        JsonObject data = FieldGuideDatabase.getData(this.getInternalDigimonName().toLowerCase());
        if (data != null && data.has("riding")) {
            prev = data.get("riding").getAsJsonPrimitive().getAsDouble();
            return this.m_20206_() * prev;
        }
        return this.m_20206_() * 0.75D;
    }

    public boolean isApplyingSpecialDamage() {
        return this.specials.isApplyingSpecialDamage();
    }

    public void doSpecial(int specialID) {
        this.specials.doSpecial(specialID);
    }

    /**
     * Both durations are synced, so the client can compute progress against the same values the
     * server used.
     */
    public int getPhysicalCooldownDuration() {
        return this.f_19804_.m_135370_(PHYSICAL_COOLDOWN_DURATION);
    }

    public int getSpecialCooldownDuration() {
        return this.f_19804_.m_135370_(SPECIAL_COOLDOWN_DURATION);
    }

    /**
     * Runs only when f_46443_ is false. The physical duration is the delay stat passed through
     * Mth.m_14167_, and the special duration is the special delay. Each is at least 1 tick, so a
     * special delay of 0 becomes 1. Each is written only when it changed, so unchanged values
     * cause no data update.
     */
    public void refreshCooldownDurations() {
        if (this.m_9236_().f_46443_)
            return;

        int physical = Math.max(1, Mth.m_14167_(this.stats.getDelay()));
        int special = Math.max(1, this.stats.getSpecialDelay());

        if (this.f_19804_.m_135370_(PHYSICAL_COOLDOWN_DURATION) != physical)
            this.f_19804_.m_135381_(PHYSICAL_COOLDOWN_DURATION, physical);
        if (this.f_19804_.m_135370_(SPECIAL_COOLDOWN_DURATION) != special)
            this.f_19804_.m_135381_(SPECIAL_COOLDOWN_DURATION, special);
    }

    /**
     * The server compares absolute game time with its stored ready time, while the client only has
     * what the cooldown packet sent and checks the remaining ticks instead.
     */
    public boolean isPhysicalAttackReady() {
        if (this.m_9236_().f_46443_)
            return this.getPhysicalAttackCooldownRemaining() <= 0;
        return this.m_9236_().m_46467_() >= this.physicalAttackReadyTime;
    }

    public boolean isSpecialAttackReady() {
        if (this.m_9236_().f_46443_)
            return this.getSpecialAttackCooldownRemaining() <= 0;
        return this.m_9236_().m_46467_() >= this.specialAttackReadyTime;
    }

    /**
     * Durations are refreshed first so the cooldown reflects current stats. The ready time becomes
     * now plus the duration, so time 1000 with duration 20 is ready at 1020, and the state is sent
     * to tracking clients.
     */
    public void resetPhysicalAttackCooldown() {
        if (this.m_9236_().f_46443_)
            return;
        this.refreshCooldownDurations();
        this.physicalAttackReadyTime = this.m_9236_().m_46467_() + this.getPhysicalCooldownDuration();
        PacketDigimonCooldown.sendTracking(this);
    }

    public void resetSpecialAttackCooldown() {
        if (this.m_9236_().f_46443_)
            return;
        this.refreshCooldownDurations();
        this.specialAttackReadyTime = this.m_9236_().m_46467_() + this.getSpecialCooldownDuration();
        PacketDigimonCooldown.sendTracking(this);
    }

    /**
     * The client reads the end time set by setClientCooldownState and the server its ready time;
     * both go through getRemainingCooldown.
     */
    public int getPhysicalAttackCooldownRemaining() {
        long endTime = this.m_9236_().f_46443_ ? this.clientPhysicalCooldownEndTime : this.physicalAttackReadyTime;
        return this.getRemainingCooldown(endTime);
    }

    public int getSpecialAttackCooldownRemaining() {
        long endTime = this.m_9236_().f_46443_ ? this.clientSpecialCooldownEndTime : this.specialAttackReadyTime;
        return this.getRemainingCooldown(endTime);
    }

    /**
     * A time already passed gives 0 and very large gaps clamp to Integer.MAX_VALUE; an unset time
     * of 0 therefore always reads as ready.
     */
    private int getRemainingCooldown(long endTime) {
        long remaining = endTime - this.m_9236_().m_46467_();
        if (remaining <= 0)
            return 0;
        return remaining > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) remaining;
    }

    public float getPhysicalCooldownProgress() {
        return getCooldownProgress(this.getPhysicalAttackCooldownRemaining(), this.getPhysicalCooldownDuration());
    }

    public float getSpecialCooldownProgress() {
        return getCooldownProgress(this.getSpecialAttackCooldownRemaining(), this.getSpecialCooldownDuration());
    }

    /**
     * Progress climbs from 0 to 1 as the cooldown ends: 5 of 20 ticks left gives 1 - 0.25 = 0.75.
     * A finished cooldown reports 1, and a duration of 0 or less reports 0.
     */
    private static float getCooldownProgress(int remaining, int duration) {
        if (remaining <= 0)
            return 1.0F;
        if (duration <= 0)
            return 0.0F;
        return Mth.m_14036_(1.0F - ((float) remaining / (float) duration), 0.0F, 1.0F);
    }

    /**
     * Runs only when f_46443_ is true. Turns the remaining ticks into end times against the
     * client's own game time, with 0 meaning no cooldown.
     */
    public void setClientCooldownState(int physicalRemaining, int specialRemaining) {
        if (!this.m_9236_().f_46443_)
            return;

        long now = this.m_9236_().m_46467_();
        this.clientPhysicalCooldownEndTime = physicalRemaining > 0 ? now + physicalRemaining : 0L;
        this.clientSpecialCooldownEndTime = specialRemaining > 0 ? now + specialRemaining : 0L;
    }

    /**
     * Server resting and regeneration, run every tick. A wild mob whose temperament is neither
     * aggressive nor berserk sits to recover when out of combat and short of health or energy. It
     * stands once recovered, once combat starts or when evolution begins. Any mob where m_21827_
     * holds and that is out of combat heals once per 200 qualifying ticks.
     */
    private void handleHealing() {
        boolean wild = !this.m_21824_() && !this.isFarmResident()
                && !this.isNPC() && !this.isAmbientDigital()
                && !BossEntityHelper.isBoss(this);
        BrainTemperament temperament = this.brain.getTemperament();
        boolean canWildRest = wild
                && temperament != BrainTemperament.AGGRESSIVE
                && temperament != BrainTemperament.BERSERK;
        boolean outOfCombat = this.m_5448_() == null && !this.m_5912_();
        boolean needsHealth = this.m_21223_() < this.m_21233_();
        boolean needsEnergy = this.stats.getEnergy() < this.stats.getMaxEnergy();
        boolean needsRecovery = needsHealth || needsEnergy;

        // Leaving the rest clears the sit flags only when m_21824_ is false, so a sit order given
        // to a tamed mob is kept.
        if (this.wildRecoveryResting && (!canWildRest || !outOfCombat || this.digivolutions.isEvolving())) {
            this.wildRecoveryResting = false;
            this.restHealTimer = 0;
            if (!this.m_21824_()) {
                this.m_21839_(false);
                this.m_21837_(false);
            }
            return;
        }

        if (canWildRest && outOfCombat && needsRecovery && !this.digivolutions.isEvolving()
                && !this.wildRecoveryResting) {
            this.wildRecoveryResting = true;
            this.m_21839_(true);
            this.m_21837_(true);
            this.m_21573_().m_26573_();
        }

        if (this.wildRecoveryResting && !needsRecovery) {
            this.wildRecoveryResting = false;
            this.restHealTimer = 0;
            this.m_21839_(false);
            this.m_21837_(false);
            return;
        }

        if (!this.m_21827_()) {
            this.restHealTimer = 0;
            return;
        }
        if (!outOfCombat) {
            this.restHealTimer = 0;
            return;
        }
        // Wild mobs rest for free; any other mob needs a weight of at least 1 and stops healing at
        // 0.
        if (!wild && this.stats.getWeight() < REST_MIN_WEIGHT) {
            this.restHealTimer = 0;
            return;
        }

        // INJURY blocks health and DISEASE blocks energy separately, so a mob with only INJURY
        // still recovers energy.
        boolean canRecoverHealth = needsHealth && !this.m_21023_(ModPotions.INJURY.get());
        boolean canRecoverEnergy = needsEnergy && !this.m_21023_(ModPotions.DISEASE.get());
        if (!canRecoverHealth && !canRecoverEnergy) {
            this.restHealTimer = 0;
            return;
        }

        // Any failed condition above resets the timer, so 200 uninterrupted qualifying ticks are
        // needed for each heal.
        if (++this.restHealTimer < REST_HEAL_INTERVAL) {
            return;
        }
        this.restHealTimer = 0;

        int level = stats.getLevel();

        // HP healing
        if (canRecoverHealth) {
            // Example: level 40 with no healing_hp gear heals 1 + 2 = 3 health. Energy rises by
            // round(3) = 3 plus the recharge amount, and never by less than 1.
            float healAmount = 1.0f + level * 0.05f + this.stats.getEquipmentIntTotal("healing_hp");
            this.m_5634_(healAmount);
        }

        // Energy recovery
        if (canRecoverEnergy) {
            int energyAmount = Math.max(1,
                    Math.round(1.0f + level * 0.05f) + this.stats.getRechargeAmount());
            this.stats.incrementEnergy(energyAmount);
        }

        if (!wild) {
            this.stats.setWeight(this.stats.getWeight() - REST_HEAL_WEIGHT_COST);
        }

        this.stats.updateStats();
        this.spawnRestParticles();

        // A wild rest ends right after the heal that leaves both health and energy full.
        if (this.wildRecoveryResting && this.m_21223_() >= this.m_21233_()
                && this.stats.getEnergy() >= this.stats.getMaxEnergy()) {
            this.wildRecoveryResting = false;
            this.m_21839_(false);
            this.m_21837_(false);
        }
    }

    /**
     * Two particles at 60% of the mob's height mark each rest heal.
     */
    private void spawnRestParticles() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        double x = this.m_20185_();
        double y = this.m_20186_() + this.m_20206_() * 0.6;
        double z = this.m_20189_();
        serverLevel.m_8767_(ParticleTypes.f_123750_, x, y, z, 2, 0.2, 0.2, 0.2, 0.01);
    }

    /**
     * restHealTimer counts qualifying ticks toward REST_HEAL_INTERVAL. wildRecoveryResting is
     * saved and read back, so a wild mob resumes resting after reload. Each non-wild heal costs
     * REST_HEAL_WEIGHT_COST, and REST_MIN_WEIGHT is the least weight that still allows one.
     */
    private int restHealTimer = 0;
    private boolean wildRecoveryResting = false;
    private static final int REST_HEAL_INTERVAL = 200;
    private static final int REST_HEAL_WEIGHT_COST = 1;
    private static final int REST_MIN_WEIGHT = 1;

    /**
     * Non-empty text sets speechTime to 100; empty text leaves speechTime unchanged.
     */
    public void setWorldText(String type) {
        if (!type.isEmpty()) {
            speechTime = 100;
        }

        this.f_19804_.m_135381_(WORLDTEXT, type);
    }

    public String getWorldText() {
        return this.f_19804_.m_135370_(WORLDTEXT);
    }

    public void setEnemyInfo(int type) {
        this.f_19804_.m_135381_(ENEMYINFO, type);
    }

    public int getEnemyInfo() {
        return this.f_19804_.m_135370_(ENEMYINFO);
    }

    /**
     * These accessors are the only path to the synced tags, and each setter replaces the whole tag
     * value.
     */
    public CompoundTag getDigimon() {
        return this.f_19804_.m_135370_(DIGIMON);
    }

    public void setDigimon(CompoundTag type) {
        this.f_19804_.m_135381_(DIGIMON, type);
    }

    public CompoundTag getStats() {
        return this.f_19804_.m_135370_(STATS);
    }

    public void setStats(CompoundTag type) {
        this.f_19804_.m_135381_(STATS, type);
    }

    public CompoundTag getEvolutions() {
        return this.f_19804_.m_135370_(EVOLUTIONS);
    }

    public void setEvolutions(CompoundTag type) {
        this.f_19804_.m_135381_(EVOLUTIONS, type);
    }

    public CompoundTag getSpecials() {
        return this.f_19804_.m_135370_(SPECIALS);
    }

    public void setSpecials(CompoundTag type) {
        this.f_19804_.m_135381_(SPECIALS, type);
    }

    public CompoundTag getNPC() {
        return this.f_19804_.m_135370_(NPCINFO);
    }

    public void setNPC(CompoundTag type) {
        this.f_19804_.m_135381_(NPCINFO, type);
    }

    public void setWidth(float type) {
        this.f_19804_.m_135381_(WIDTH, type);
    }

    public float getWidth() {
        return this.f_19804_.m_135370_(WIDTH);
    }

    public void setHeight(float type) {
        this.f_19804_.m_135381_(HEIGHT, type);
    }

    public float getHeight() {
        return this.f_19804_.m_135370_(HEIGHT);
    }

    public boolean isFarmResident() {
        return this.f_19804_.m_135370_(FARM_RESIDENT);
    }

    /**
     * Becoming a resident sets migNoSave so m_142391_ refuses the mob, clears m_21561_, the
     * target, the path and m_21839_. Clearing the flag changes nothing else.
     */
    public void setFarmResident(boolean residentFlag) {
        if (residentFlag) {
            this.migNoSave = true;
            this.m_21561_(false);
            this.m_6710_(null);
            this.m_21573_().m_26573_();
            this.m_21839_(false);
        }
        this.f_19804_.m_135381_(FARM_RESIDENT, residentFlag);
    }

    public boolean isTownWorkerProjection() {
        return this.townWorkerProjection;
    }

    @Nullable
    public BlockPos getTownWorkstationPos() {
        return this.townWorkstationPos;
    }

    /**
     * A non-null workstation makes the mob a projection: it stores the m_7949_ position, sets
     * migNoSave, calls m_20331_(true) and m_21557_(false), clears target and m_21561_, stops
     * pathing, clears both sit flags and zeroes motion. A null position only clears the two
     * projection fields.
     */
    public void setTownWorkerProjection(@Nullable BlockPos workstationPos) {
        this.townWorkerProjection = workstationPos != null;
        this.townWorkstationPos = workstationPos == null ? null : workstationPos.m_7949_();
        if (!this.townWorkerProjection)
            return;

        this.setMigrationNoSave(true);
        this.m_20331_(true);
        this.m_21557_(false);
        this.m_6710_(null);
        this.m_21561_(false);
        this.m_21573_().m_26573_();
        this.m_21839_(false);
        this.m_21837_(false);
        this.m_20256_(Vec3.f_82478_);
    }

    /**
     * Each status is one bit of STATUS_FLAGS, so several can be set at once: poison plus sleep
     * stores 2 | 256 = 258.
     */
    public boolean hasStatusFlag(int flag) {
        return (this.f_19804_.m_135370_(STATUS_FLAGS) & flag) != 0;
    }

    public boolean isParalyzed() { return this.hasStatusFlag(STATUS_PARALYZE); }
    public boolean isPoisoned() { return this.hasStatusFlag(STATUS_POISON); }
    public boolean isBugged() { return this.hasStatusFlag(STATUS_BUG); }
    public boolean isDiseased() { return this.hasStatusFlag(STATUS_DISEASE); }
    public boolean isDotted() { return this.hasStatusFlag(STATUS_DOT); }
    public boolean hasGuts() { return this.hasStatusFlag(STATUS_GUTS); }
    public boolean isInjured() { return this.hasStatusFlag(STATUS_INJURY); }
    public boolean isPanicked() { return this.hasStatusFlag(STATUS_PANIC); }
    public boolean isAsleep() { return this.hasStatusFlag(STATUS_SLEEP); }
    public boolean isStunned() { return this.hasStatusFlag(STATUS_STUN); }
    public boolean isTaunting() { return this.hasStatusFlag(STATUS_TAUNT); }
    public boolean hasPhysicalUp() { return this.hasStatusFlag(STATUS_PHYSICAL_UP); }

    /**
     * Writes only when the value changed, so unchanged flags cause no data update.
     */
    private void setStatusFlag(int flag, boolean active) {
        int current = this.f_19804_.m_135370_(STATUS_FLAGS);
        int updated = active ? current | flag : current & ~flag;
        if (current != updated) {
            this.f_19804_.m_135381_(STATUS_FLAGS, updated);
        }
    }

    /**
     * Runs only when f_46443_ is false. An effect whose getFlag result is 0 has no bit and is
     * ignored.
     */
    private void updateStatusFlag(MobEffect effect, boolean active) {
        if (this.m_9236_().f_46443_)
            return;
        int flag = StatusEffectHandler.getFlag(effect);
        if (flag != 0)
            this.setStatusFlag(flag, active);
    }

    /**
     * Rebuilds every bit from the active effects in StatusEffectHandler.STATUSES; m_7378_ calls
     * this after the superclass has loaded the effects.
     */
    private void syncStatusFlags() {
        if (this.m_9236_().f_46443_)
            return;
        int flags = 0;
        for (StatusEffectHandler.StatusInfo status : StatusEffectHandler.STATUSES) {
            if (this.m_21023_(status.effect().get()))
                flags |= status.flag();
        }
        this.f_19804_.m_135381_(STATUS_FLAGS, flags);
    }

    /**
     * The three effect hooks below keep STATUS_FLAGS in step: an added or updated effect sets its
     * bit and a removed one clears it.
     */
    protected void m_142540_(MobEffectInstance effect, @Nullable Entity source) {
        super.m_142540_(effect, source);
        this.updateStatusFlag(effect.m_19544_(), true);
    }

    protected void m_141973_(MobEffectInstance effect, boolean forced, @Nullable Entity source) {
        super.m_141973_(effect, forced, source);
        this.updateStatusFlag(effect.m_19544_(), true);
    }

    protected void m_7285_(MobEffectInstance effect) {
        super.m_7285_(effect);
        this.updateStatusFlag(effect.m_19544_(), false);
    }

    /**
     * Farm residents fail every interaction before the default handling runs.
     */
    public @NotNull InteractionResult m_6071_(@NotNull Player player, @NotNull InteractionHand hand) {
        if (this.isFarmResident())
            return InteractionResult.FAIL;
        return super.m_6071_(player, hand);
    }

    /**
     * Farm residents and town worker projections return false; m_6087_ below excludes only
     * residents and m_6094_ only projections.
     */
    public boolean m_6097_() {
        if (this.isFarmResident() || this.isTownWorkerProjection())
            return false;
        return super.m_6097_();
    }

    public boolean m_6087_() {
        if (this.isFarmResident())
            return false;
        return super.m_6087_();
    }

    public boolean m_6094_() {
        if (this.isTownWorkerProjection())
            return false;
        return super.m_6094_();
    }

    /**
     * The species id from setup, lower-cased; several lookups lower-case it again before reading
     * the field guide.
     */
    public String getInternalDigimonName() {
        return this.setup.getDigimon().toLowerCase();
    }

    /**
     * Reads the Digimon key straight from the synced tag, trimmed and lower-cased. Empty,
     * evolution and butterfly give null, so callers skip the field guide for them.
     */
    @Nullable
    public String getFieldGuideId() {
        String id = this.getDigimon().m_128461_("Digimon").trim().toLowerCase(Locale.ROOT);
        if (id.isEmpty() || id.equals("evolution") || id.equals("butterfly")) {
            return null;
        }
        return id;
    }

    /**
     * Runs only when f_46443_ is false and the species has a field-guide id, and records the
     * species for this player only the first time.
     */
    public void markCurrentSpeciesAsTamed(@NotNull ServerPlayer player) {
        if (this.m_9236_().f_46443_)
            return;

        String id = getFieldGuideId();
        if (id == null)
            return;

        DigimobsPlayerData data = PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);
        if (data != null && !data.hasTamedBefore(id)) {
            data.markTamedBefore(player, id);
        }
    }

    /**
     * Every call to m_21828_, including those from tameDigimon and joinTeam, records the species
     * as tamed when the player is a ServerPlayer.
     */
    @Override
    public void m_21828_(@NotNull Player player) {
        super.m_21828_(player);
        if (player instanceof ServerPlayer serverPlayer) {
            markCurrentSpeciesAsTamed(serverPlayer);
        }
    }

    /**
     * The translation key uses the species id as setup stores it, without lower-casing, so the key
     * is entity.digimobs. followed by that exact id.
     */
    public @NotNull Component m_7755_() {
        return Component.m_237115_("entity.digimobs." + this.setup.getDigimon());
    }

    public @NotNull String toString() {
        return "DigimonEntity[" + this.setup.getDigimon() + "]";
    }

    /**
     * Adds species id, name key and form to crash reports. Each value is computed in its own try,
     * so a broken helper shows error plus its type name instead of breaking the report.
     */
    @Override
    public void m_7976_(CrashReportCategory category) {
        super.m_7976_(category);

        category.m_128165_("Digimobs Species ID", () -> {
            try {
                return this.setup != null ? String.valueOf(this.setup.getDigimon()) : "<null setup>";
            } catch (Throwable t) {
                return "<error: " + t.getClass().getSimpleName() + ">";
            }
        });

        category.m_128165_("Digimobs Species NameKey", () -> {
            try {
                return this.setup != null ? String.valueOf(this.setup.getName()) : "<null setup>";
            } catch (Throwable t) {
                return "<error: " + t.getClass().getSimpleName() + ">";
            }
        });

        category.m_128165_("Digimobs Form", () -> {
            try {
                return this.stats != null ? String.valueOf(this.stats.getForm()) : "<null stats>";
            } catch (Throwable t) {
                return "<error: " + t.getClass().getSimpleName() + ">";
            }
        });
    }

    /**
     * Runs for each ServerPlayer given: calls stats.updateDigimon, marks the species discovered
     * the first time and fires the advancement trigger when m_21830_ holds for that player.
     */
    public void m_6457_(@NotNull ServerPlayer player) {
        super.m_6457_(player);
        this.stats.updateDigimon();

        String id = getFieldGuideId();
        if (id != null) {
            DigimobsPlayerData data = PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);
            if (data != null && !data.isDiscovered(id)) {
                data.markDiscovered(player, id);
            }
        }

        if (this.m_21830_(player)) {
            CriteriaTriggers.f_10590_.m_68829_(player, this);
        }
    }

    /**
     * Checks run in a fixed order, each with a fresh m_188503_ draw compared with 1, and the first
     * hit wins, so a later scale is tried only after every earlier one missed. Each outcome pairs
     * a scale name with matching size genetics, ending with Normal and Ll.
     */
    public void createSize() {
        if (this.f_19796_.m_188503_(50) == 1) {
            this.setup.setScale("Large");
            this.stats.setSizeGenetics("LL");
        } else if (this.f_19796_.m_188503_(250) == 1) {
            this.setup.setScale("Huge");
            this.stats.setSizeGenetics("HH");
        } else if (this.f_19796_.m_188503_(500) == 1) {
            this.setup.setScale("Massive");
            this.stats.setSizeGenetics("MM");
        } else if (this.f_19796_.m_188503_(50) == 1) {
            this.setup.setScale("Small");
            this.stats.setSizeGenetics("ll");
        } else if (this.f_19796_.m_188503_(250) == 1) {
            this.setup.setScale("Tiny");
            this.stats.setSizeGenetics("hh");
        } else if (this.f_19796_.m_188503_(500) == 1) {
            this.setup.setScale("Micro");
            this.stats.setSizeGenetics("mm");
        } else {
            this.setup.setScale("Normal");
            this.stats.setSizeGenetics("Ll");
        }
    }

    /**
     * Same first-hit chain as createSize, ending with None. Icarus later skips fall damage in
     * m_142535_, and Vampiric and Siphonic feed checkLifeDrain.
     */
    public void createPassives() {
        if (this.f_19796_.m_188503_(1000) == 1)
            this.setup.setPassive("Vampiric");
        else if (this.f_19796_.m_188503_(1000) == 1)
            this.setup.setPassive("Siphonic");
        else if (this.f_19796_.m_188503_(1000) == 1)
            this.setup.setPassive("Revitalize");
        else if (this.f_19796_.m_188503_(1000) == 1)
            this.setup.setPassive("Recharge");
        else if (this.f_19796_.m_188503_(800) == 1)
            this.setup.setPassive("Nestbound");
        else if (this.f_19796_.m_188503_(800) == 1)
            this.setup.setPassive("Glutton");
        else if (this.f_19796_.m_188503_(1000) == 1)
            this.setup.setPassive("Scrappy");
        else if (this.f_19796_.m_188503_(800) == 1)
            this.setup.setPassive("Gourmand");
        else if (this.f_19796_.m_188503_(800) == 1)
            this.setup.setPassive("Caretaker");
        else if (this.f_19796_.m_188503_(1200) == 1)
            this.setup.setPassive("Haste");
        else if (this.f_19796_.m_188503_(800) == 1)
            this.setup.setPassive("Icarus");
        else if (this.f_19796_.m_188503_(500) == 1)
            this.setup.setPassive("Aeronautic");
        else if (this.f_19796_.m_188503_(500) == 1)
            this.setup.setPassive("Subnautic");
        else if (this.f_19796_.m_188503_(800) == 1)
            this.setup.setPassive("Thief");
        else
            this.setup.setPassive("None");
    }

    /**
     * Day checks in Tools lower some bounds: 500 each for Thanksgiving, Christmas and Chinese New
     * Year, and 9500 for Rainbow in June. Each color sets the setup color and, except Rainbow and
     * Normal, calls determineSkin with the lower-case name.
     */
    public void createMutations() {
        int thanksgiving = Tools.isThanksgiving() ? 500 : 0;
        int christmas = Tools.isChristmas() ? 500 : 0;
        int chinesenewyear = Tools.isChineseNewYear() ? 500 : 0;
        int pride = Tools.isJune() ? 9500 : 0;
        // Example: with only Tools.isChristmas true, Red and Green each use a bound of 500 instead
        // of 1000.
        if (this.f_19796_.m_188503_(1000 - thanksgiving - christmas - chinesenewyear) == 1) {
            this.setup.setColor("Red");
            this.determineSkin("red");
        } else if (this.f_19796_.m_188503_(1000) == 1) {
            this.setup.setColor("Blue");
            this.determineSkin("blue");
        } else if (this.f_19796_.m_188503_(1000 - christmas) == 1) {
            this.setup.setColor("Green");
            this.determineSkin("green");
        } else if (this.f_19796_.m_188503_(1000 - thanksgiving - chinesenewyear) == 1) {
            this.setup.setColor("Yellow");
            this.determineSkin("yellow");
        } else if (this.f_19796_.m_188503_(5000) == 1) {
            this.setup.setColor("Pink");
            this.determineSkin("pink");
        } else if (this.f_19796_.m_188503_(1000) == 1) {
            this.setup.setColor("Magenta");
            this.determineSkin("magenta");
        } else if (this.f_19796_.m_188503_(5000) == 1) {
            this.setup.setColor("Lime");
            this.determineSkin("lime");
        } else if (this.f_19796_.m_188503_(5000) == 1) {
            this.setup.setColor("Gray");
            this.determineSkin("gray");
        } else if (this.f_19796_.m_188503_(5000) == 1) {
            this.setup.setColor("Silver");
            this.determineSkin("silver");
        } else if (this.f_19796_.m_188503_(5000 - thanksgiving) == 1) {
            this.setup.setColor("Brown");
            this.determineSkin("brown");
        } else if (this.f_19796_.m_188503_(1000) == 1) {
            this.setup.setColor("Cyan");
            this.determineSkin("cyan");
        } else if (this.f_19796_.m_188503_(5000) == 1) {
            this.setup.setColor("LightBlue");
            this.determineSkin("lightblue");
        } else if (this.f_19796_.m_188503_(2000) == 1) {
            this.setup.setColor("Black");
            this.determineSkin("black");
        } else if (this.f_19796_.m_188503_(7000) == 1) {
            this.setup.setColor("Ruby");
            this.determineSkin("ruby");
        } else if (this.f_19796_.m_188503_(7000) == 1) {
            this.setup.setColor("Sapphire");
            this.determineSkin("sapphire");
        } else if (this.f_19796_.m_188503_(7000) == 1) {
            this.setup.setColor("Emerald");
            this.determineSkin("emerald");
        } else if (this.f_19796_.m_188503_(7000) == 1) {
            this.setup.setColor("Amethyst");
            this.determineSkin("amethyst");
        } else if (this.f_19796_.m_188503_(7000) == 1) {
            this.setup.setColor("Topaz");
            this.determineSkin("topaz");
        } else if (this.f_19796_.m_188503_(7000) == 1) {
            this.setup.setColor("Peridot");
            this.determineSkin("peridot");
        } else if (this.f_19796_.m_188503_(5000) == 1) {
            this.setup.setColor("Periwinkle");
            this.determineSkin("periwinkle");
        } else if (this.f_19796_.m_188503_(5000 - thanksgiving) == 1) {
            this.setup.setColor("Raspberry");
            this.determineSkin("raspberry");
        } else if (this.f_19796_.m_188503_(5000) == 1) {
            this.setup.setColor("Olive");
            this.determineSkin("olive");
        } else if (this.f_19796_.m_188503_(5000) == 1) {
            this.setup.setColor("CyberGrape");
            this.determineSkin("cybergrape");
        } else if (this.f_19796_.m_188503_(5000) == 1) {
            this.setup.setColor("BloodOrange");
            this.determineSkin("bloodorange");
        } else if (this.f_19796_.m_188503_(5000) == 1) {
            this.setup.setColor("Cherry");
            this.determineSkin("cherry");
        } else if (this.f_19796_.m_188503_(5000) == 1) {
            this.setup.setColor("Marmalade");
            this.determineSkin("marmalade");
        } else if (this.f_19796_.m_188503_(5000) == 1) {
            this.setup.setColor("Apricot");
            this.determineSkin("apricot");
        } else if (this.f_19796_.m_188503_(5000) == 1) {
            this.setup.setColor("ElectricBlue");
            this.determineSkin("electricblue");
        } else if (this.f_19796_.m_188503_(5000) == 1) {
            this.setup.setColor("Lavender");
            this.determineSkin("lavender");
        } else if (this.f_19796_.m_188503_(5000) == 1) {
            this.setup.setColor("Purple");
            this.determineSkin("purple");
        } else if (this.f_19796_.m_188503_(9999 - pride) == 1) {
            this.setup.setColor("Rainbow");
        } else if (this.f_19796_.m_188503_(8192) == 1) {
            this.setup.setColor("Anomaly");
            this.determineSkin("anomaly");
        } else {
            this.setup.setColor("Normal");
        }
    }

    /**
     * Eggs take any non-blank special texture directly. Other mobs need field-guide data with an
     * array named after their model type, such as hd_skins for HD, containing the name in any
     * case; otherwise nothing changes.
     */
    public void determineSkin(String special) {
        if (special == null || special.isBlank()) {
            return;
        }

        String specialLower = special.toLowerCase(Locale.ROOT);

        if (this instanceof DigiEggEntity) {
            this.setup.setSpecialTexture(specialLower);
            this.stats.updateDigimon();
            return;
        }

        JsonObject data = FieldGuideDatabase.getData(getInternalDigimonName().toLowerCase(Locale.ROOT));
        if (data == null) {
            return;
        }

        // The model type is lower-cased here, so SD and sd both look up sd_skins.
        String skinKey = setup.getModelType().toLowerCase(Locale.ROOT) + "_skins";
        if (data.has(skinKey) && data.get(skinKey).isJsonArray()) {
            JsonArray skins = data.getAsJsonArray(skinKey);
            if (contains(skins, specialLower)) {
                this.setup.setSpecialTexture(specialLower);
                this.stats.updateDigimon();
            }
        }
    }

    /**
     * Handles only the sora special model, and only when it is listed in the model type's _models
     * array; stats.updateDigimon runs whenever that array key exists.
     */
    public void determineModel(String special) {
        JsonObject data = FieldGuideDatabase.getData(getInternalDigimonName().toLowerCase());
        if (data.has(this.setup.getModelType().toLowerCase() + "_models")) {
            JsonArray skin = data.getAsJsonArray(this.setup.getModelType().toLowerCase() + "_models");
            if (special.equals("sora") && contains(skin, "sora")) {
                this.setup.setSpecialModel("sora");
            }
            this.stats.updateDigimon();
        }
    }

    /**
     * Matches case-insensitively, reading every element with getAsString.
     */
    public static boolean contains(JsonArray array, String value) {
        String v = value.toLowerCase(java.util.Locale.ROOT);
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsString().equalsIgnoreCase(v))
                return true;
        }
        return false;
    }

    /**
     * Non-NPC mobs lose their favourite food, set to -1, and get one of five spiral textures with
     * a matching nickname. Each branch draws a new number from 1 to 10 and wants a different
     * value, and blue is the fallback when all four miss. A nickname looks like Spiral-1042R. NPCs
     * keep their look but still get stats.updateDigimon.
     */
    public void spiralize() {
        if (!isNPC()) {
            this.setup.setFavoriteFood(-1);
            if (Tools.getRandomNumber(1, 10) == 1) {
                this.setup.setDigimonTexture("spiralred");
                this.setup.setNickname("Spiral-10" + Tools.getRandomNumber(10, 99) + "R");
            } else if (Tools.getRandomNumber(1, 10) == 2) {
                this.setup.setDigimonTexture("spiralyellow");
                this.setup.setNickname("Spiral-40" + Tools.getRandomNumber(10, 99) + "Y");
            } else if (Tools.getRandomNumber(1, 10) == 3) {
                this.setup.setDigimonTexture("spiralgreen");
                this.setup.setNickname("Spiral-50" + Tools.getRandomNumber(10, 99) + "G");
            } else if (Tools.getRandomNumber(1, 10) == 4) {
                this.setup.setDigimonTexture("spiralpurple");
                this.setup.setNickname("Spiral-30" + Tools.getRandomNumber(10, 99) + "N");
            } else {
                this.setup.setDigimonTexture("spiralblue");
                this.setup.setNickname("Spiral-20" + Tools.getRandomNumber(10, 99) + "B");
            }
        }
        this.stats.updateDigimon();
    }

    /**
     * Matches exactly the five textures spiralize can assign.
     */
    public boolean isSpiral() {
        if (this.setup.getDigimonTexture().equals("spiralred"))
            return true;
        if (this.setup.getDigimonTexture().equals("spiralblue"))
            return true;
        if (this.setup.getDigimonTexture().equals("spiralgreen"))
            return true;
        if (this.setup.getDigimonTexture().equals("spiralyellow"))
            return true;
        return this.setup.getDigimonTexture().equals("spiralpurple");
    }

    /**
     * Only the passive of the first argument counts. When getRandomNumber(1, 100) is at most 25,
     * Vampiric heals and Siphonic restores energy by round(damage × 0.3) + 1, with energy capped
     * at max. Example: 20 damage gives 6 + 1 = 7.
     */
    public void checkLifeDrain(DigimonEntity theattacker, double physicaldmg) {
        if (Tools.getRandomNumber(1, 100) <= 25) {
            if (theattacker.setup.getPassive().equals("Vampiric"))
                theattacker.m_5634_(Math.round(physicaldmg * 0.3) + 1.0F);
            if (theattacker.setup.getPassive().equals("Siphonic")) {
                theattacker.stats.setEnergy((int) (theattacker.stats.getEnergy() + Math.round(physicaldmg * 0.3) + 1));
                if (theattacker.stats.getEnergy() > theattacker.stats.getMaxEnergy())
                    theattacker.stats.setEnergy(theattacker.stats.getMaxEnergy());
            }
        }
    }

    /**
     * Three independent rolls, each tied to a Tools day check. Since each sets the special
     * texture, a later roll overrides an earlier one, and the rabbit texture applies only to
     * species in chinesenewyear.
     */
    public void checkForSkins() {
        if (Tools.getRandomNumber(1, 100) <= 25 && Tools.isChineseNewYear()
                && Arrays.asList(chinesenewyear).contains(this.getInternalDigimonName()))
            this.setup.setSpecialTexture("rabbit");
        if (Tools.getRandomNumber(1, 100) <= 50 && Tools.isPokemonDay(this.m_9236_()))
            this.determineSkin("pokemon");
        if (Tools.getRandomNumber(1, 100) <= 50 && Tools.isHalloween(this.m_9236_()))
            this.determineSkin("halloween");
    }

    /**
     * Returns the flight controller for this mob. Lazily created so it already
     * exists when {@link #m_8099_()} runs during construction.
     */
    public DigimonFlightController getFlightController() {
        if (this.flightController == null)
            this.flightController = new DigimonFlightController(this);
        return this.flightController;
    }

    public boolean flys() {
        return this.getFlightController().canFly();
    }

    public boolean isFlightGrounded() {
        return this.getFlightController().isGrounded();
    }

    public boolean isTakingOff() {
        return this.getFlightController().isTakingOff();
    }

    public boolean isAirborneFlight() {
        return this.getFlightController().isAirborne();
    }

    public boolean isLanding() {
        return this.getFlightController().isLanding();
    }

    public boolean isAIFlying() {
        return this.getFlightController().isFlying();
    }

    public boolean requestTakeoff() {
        return this.getFlightController().requestTakeoff();
    }

    public boolean requestLanding() {
        return this.getFlightController().requestLanding();
    }

    public void cancelLanding() {
        this.getFlightController().cancelLanding();
    }

    /**
     * Created lazily for the same reason as the flight controller, since m_8099_ asks for it
     * during construction.
     */
    public DigimonSwimController getSwimController() {
        if (this.swimController == null)
            this.swimController = new DigimonSwimController(this);
        return this.swimController;
    }

    public boolean swims() {
        return this.getSwimController().canSwim();
    }

    public boolean floats() {
        return false;
    }

    /**
     * Sends mood, behavior state, temperament and stress to tracking clients, only when f_46443_
     * is false and Digimobs.DEBUG is on.
     */
    public void syncBrainDebugPacket() {
        if (!this.m_9236_().f_46443_ && Digimobs.DEBUG) {
            NewDigimonNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> this),
                    new PacketSyncBrainDebug(this.m_19879_(),
                            this.brain.getMood().name(),
                            this.brain.getBehaviorState(this).name(),
                            this.brain.getTemperament().name(),
                            this.brain.getStress()));
        }
    }

// ===== GeckoLib ====
	protected AnimationController<DigimonEntity> getMovementController() {
		return animController(this);
	}

	/**
	 * One looping controller named digi with a 10-tick transition, re-evaluated each time it is
	 * polled. Digital entities always idle.
	 */
	public static <T extends DigimonEntity & GeoEntity> AnimationController<T> animController(T digimon) {
		return new AnimationController<T>(digimon, "digi", 10, event -> {
            String targetAnimation = "idle";
            if (digimon.stats.getForm() != Form.FormTypes.DIGITALENTITY) {
                // Otherwise the first match wins: battleidle when enemy info is positive and
                // standing still, then swimming, sitting, airborne, walking, and idle. Airborne
                // shows flying in movement mode 2 or after falling more than 1 block, and jumping
                // otherwise.
                if (digimon.getEnemyInfo() > 0 && !event.isMoving()) {
                    targetAnimation = "battleidle";
                } else if (digimon.m_20069_()) {
                    targetAnimation = "swimming";
                } else if (digimon.m_21825_()) {
                    targetAnimation = "sitting";
                } else if (!digimon.m_20096_()) {
                    targetAnimation = digimon.getMovementID() == 2 || digimon.f_19789_ > 1.0F ? "flying" : "jumping";
                } else if (event.isMoving()) {
                    targetAnimation = "walking";
                }
            }
            event.getController().setAnimation(RawAnimation.begin().thenLoop(targetAnimation));
            return PlayState.CONTINUE;
        });
	}

	/**
	 * Adds one-shot clips to the same digi controller, played through triggerAnim: recoil from
	 * m_6469_, attack from m_7327_, and digivolveanim and digivolvingfinish during evolution. The
	 * trigger names digivolvingstart and digivolvingfinish play the clips digivolveto and
	 * digivolvefrom.
	 */
	public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
		controllers.add(getMovementController().triggerableAnim("ranged", RawAnimation.begin().then("ranged", Animation.LoopType.PLAY_ONCE))
				.triggerableAnim("recoil", RawAnimation.begin().then("recoil", Animation.LoopType.PLAY_ONCE))
				.triggerableAnim("attack", RawAnimation.begin().then("attack", Animation.LoopType.PLAY_ONCE))
				.triggerableAnim("interaction", RawAnimation.begin().then("interaction", Animation.LoopType.PLAY_ONCE))
				.triggerableAnim("idle", RawAnimation.begin().then("idle", Animation.LoopType.PLAY_ONCE))
                .triggerableAnim("digivolvingstart", RawAnimation.begin().then("digivolveto", Animation.LoopType.PLAY_ONCE))
                .triggerableAnim("digivolvingfinish", RawAnimation.begin().then("digivolvefrom", Animation.LoopType.PLAY_ONCE))
                .triggerableAnim("digivolveanim", RawAnimation.begin().then("idle", Animation.LoopType.PLAY_ONCE))
                );
	}

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    public BlockPos getFarmPos() {
        return this.farmTether;
    }

    public int getFarmRadius() {
        return this.f_19804_.m_135370_(FARM_RADIUS);
    }

    /**
     * The tether is a plain field while the radius goes through synced data, so only the side that
     * called this knows the centre.
     */
    public void setFarmBounds(BlockPos center, int radius) {
        this.farmTether = center;
        this.f_19804_.m_135381_(FARM_RADIUS, radius);
    }

    public DigimonBrain getDigimonBrain() {
        return this.brain;
    }

    public BehaviorState getBehaviorState() {
        return this.brain.getBehaviorState(this);
    }

    /**
     * True only for untamed, non-berserk eggs, babies and in-training forms.
     */
    public boolean isWildNonAggressiveStage() {
        if (this.m_21824_() || this.brain.isBerserk(this))
            return false;
        Form.FormTypes form = this.stats.getForm();
        return form == Form.FormTypes.BABY
                || form == Form.FormTypes.INTRAINING
                || form == Form.FormTypes.EGG;
    }

    /**
     * Each accessor must be defined with a default in m_8097_ before any get or set on it.
     */
    private static final EntityDataAccessor<String> WORLDTEXT = SynchedEntityData.m_135353_(DigimonEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Integer> ENEMYINFO = SynchedEntityData.m_135353_(DigimonEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<CompoundTag> DIGIMON = SynchedEntityData.m_135353_(DigimonEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<CompoundTag> STATS = SynchedEntityData.m_135353_(DigimonEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<CompoundTag> EVOLUTIONS = SynchedEntityData.m_135353_(DigimonEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<CompoundTag> SPECIALS = SynchedEntityData.m_135353_(DigimonEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<CompoundTag> NPCINFO = SynchedEntityData.m_135353_(DigimonEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<Float> WIDTH = SynchedEntityData.m_135353_(DigimonEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> HEIGHT = SynchedEntityData.m_135353_(DigimonEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> FARM_RESIDENT = SynchedEntityData.m_135353_(DigimonEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> FARM_RADIUS = SynchedEntityData.m_135353_(DigimonEntity.class, EntityDataSerializers.f_135028_);
    protected static final EntityDataAccessor<Integer> MOVEMENTID = SynchedEntityData.m_135353_(DigimonEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> STATUS_FLAGS = SynchedEntityData.m_135353_(DigimonEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> PHYSICAL_COOLDOWN_DURATION = SynchedEntityData.m_135353_(DigimonEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> SPECIAL_COOLDOWN_DURATION = SynchedEntityData.m_135353_(DigimonEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Bit values run from paralyze 1, poison 2, STATUS_BUG 4 and disease 8 up to
     * STATUS_PHYSICAL_UP 2048, and are OR-ed together in STATUS_FLAGS.
     */
    public static final int STATUS_PARALYZE = 1;
    public static final int STATUS_POISON = 1 << 1;
    public static final int STATUS_BUG = 1 << 2;
    public static final int STATUS_DISEASE = 1 << 3;
    public static final int STATUS_DOT = 1 << 4;
    public static final int STATUS_GUTS = 1 << 5;
    public static final int STATUS_INJURY = 1 << 6;
    public static final int STATUS_PANIC = 1 << 7;
    public static final int STATUS_SLEEP = 1 << 8;
    public static final int STATUS_STUN = 1 << 9;
    public static final int STATUS_TAUNT = 1 << 10;
    public static final int STATUS_PHYSICAL_UP = 1 << 11;

    public boolean menuIdle;

    /**
     * Movement ids are 1 ground, 2 flying and 3 water, as read by switchNavigation, m_20068_ and
     * the animation controller.
     */
    public void setMovementID(int ID) {
        m_20088_().m_135381_(MOVEMENTID, Integer.valueOf(ID));
    }

    public int getMovementID() {
        return ((Integer) this.m_20088_().m_135370_(MOVEMENTID)).intValue();
    }

    /**
     * Runs every tick unless f_46443_ is true: water wins for a swimmer actually in water, then
     * flying when the flight controller asks for it, else ground.
     */
    private void updateNavigationMode() {
        if (m_9236_().f_46443_)
            return;
        int desiredMode;
        if (swims() && isActuallyInWater())
            desiredMode = 3; // water
        else if (getFlightController().shouldUseFlyingNavigation())
            desiredMode = 2; // flying
        else
            desiredMode = 1; // ground
        switchNavigation(desiredMode);
    }

    /**
     * Any id other than 2 or 3 counts as ground. A real switch stops the current path, records the
     * id and installs matching move control and navigation. Ground also restores step height 1.1
     * and gravity, while flying leaves gravity alone and relies on m_20068_ returning true for
     * mode 2.
     */
    protected void switchNavigation(int ID) {
        int normalizedMode = (ID == 2 || ID == 3) ? ID : 1;
        // Avoid tearing down pathing every tick when the desired mode has not changed.
        if (getMovementID() == normalizedMode && isUsingNavigationMode(normalizedMode))
            return;

        m_21573_().m_26573_();
        this.setMovementID(normalizedMode);

        switch (normalizedMode) {
            case 2 -> {
                // Flying mode
                this.f_21342_ = new FlyingMoveControl(this, 20, true);
                this.f_21344_ = new FlyingPathNavigation(this, m_9236_());
            }
            case 3 -> {
                // Water mode
                this.f_21342_ = new WaterMoveControl(this);
                this.f_21344_ = new DigitalWaterPathNavigation(this, m_9236_());
                // No gravity while swimming
                this.m_20242_(true);
            }
            default -> {
                // Ground mode (default)
                this.f_21342_ = new MoveControl(this);
                this.f_21344_ = new GroundPathNavigation(this, m_9236_());
                // Restore step height and gravity
                this.m_274367_(1.1F);
                this.m_20242_(false);
            }
        }
    }

    /**
     * Ground demands the exact MoveControl class, so a subclass such as FlyingMoveControl cannot
     * pass as ground and block the switch back.
     */
    private boolean isUsingNavigationMode(int ID) {
        return switch (ID) {
            case 2 -> this.m_21573_() instanceof FlyingPathNavigation && this.f_21342_ instanceof FlyingMoveControl;
            case 3 -> this.m_21573_() instanceof DigitalWaterPathNavigation && this.f_21342_ instanceof WaterMoveControl;
            default -> this.m_21573_() instanceof GroundPathNavigation && this.f_21342_.getClass() == MoveControl.class;
        };
    }

    /**
     * Wider than m_20069_ alone: any of m_20069_, m_20072_, a positive water fluid height, or
     * water in the fluid at the block position counts.
     */
    private boolean isActuallyInWater() {
        return this.m_20069_() || this.m_20072_() || this.m_204036_(FluidTags.f_13131_) > 0.0D
                || this.m_9236_().m_6425_(this.m_20183_()).m_205070_(FluidTags.f_13131_);
    }

    /**
     * Farm residents, town worker projections and mobs with migNoSave return false; others use the
     * default rule.
     */
    @Override
    public boolean m_142391_() {
        if (this.isFarmResident() || this.isTownWorkerProjection() || this.migNoSave)
            return false;
        return super.m_142391_();
    }

    /**
     * Boss bars are cleared on every removal, not only on death, so players do not keep a bar
     * after the boss leaves the world.
     */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!this.m_9236_().f_46443_ && BossEntityHelper.isBoss(this)) {
            this.clearBossBar();
        }
        super.m_142687_(reason);
    }

    /**
     * Farm residents always return false here and true from m_6785_, whatever the player distance.
     */
    @Override
    public boolean m_21532_() {
        return !this.isFarmResident() && super.m_21532_();
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return this.isFarmResident() || super.m_6785_(distanceToClosestPlayer);
    }

    /**
     * Sets migNoSave, which m_142391_ checks and which is never written to the save tag.
     */
    public void setMigrationNoSave(boolean v) {
        this.migNoSave = v;
    }

    // --- Fields ------------------------------------------------------------
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Saved by m_7380_, copied into vpet items as color, and -1 by default.
     */
    public short vpetcolor = -1;
    public int speechTime;
    /**
     * Server ready times and client end times are kept apart because each side fills only its own
     * pair.
     */
    private long physicalAttackReadyTime;
    private long specialAttackReadyTime;
    private long clientPhysicalCooldownEndTime;
    private long clientSpecialCooldownEndTime;
    /**
     * 0 when no jump is charged; m_7888_ stores 0.4 to 1.0, and m_7023_ spends it on the next jump
     * or clears it on landing.
     */
    protected float jumpPower;
    /**
     * Starts as the BlockPos.f_121853_ constant rather than null, so hasHome returns true unless
     * something sets it to null.
     */
    public BlockPos farmTether = BlockPos.f_121853_;
    @Nullable
    private ServerBossEvent bossEvent;
    public SimpleContainer inventory;

    // --- Species lists -----------------------------------------------------
    public String[] starterpassives = { "Siphonic", "Vampiric", "Revitalize", "Recharge", "Scrappy", "Haste" };

    /**
     * Species list read by hasSkin, which also requires the HD model type.
     */
    public String[] specialskin = { "agumon", "kamemon", "armadillomon", "kunemon", "elecmon", "salamon", "lopmon",
            "lunamon", "terriermon", "gaomon", "kingchessmon", "queenchessmon", "guilmon", "growlmon", "turuiemon",
            "lekismon", "antylamondata", "wargrowlmon", "gallantmon", "miragegaogamon", "ankylomon", "gammamon",
            "gatomon", "kausgammamon", "palmon", "stingmon", "syakomon", "tanemon", "gallantmoncm" };

    public String[] jogresscomposites = { "paildramon", "silphymon", "shakkoumon", "dinobeemon", "phantomon", "pandamon", "zanmetsumon" };

    /**
     * Species eligible for the rabbit texture in checkForSkins.
     */
    public String[] chinesenewyear = { "lunamon", "lekismon", "lopmon", "turuiemon", "antylamondata", "cherubimonvirtue" };

    // --- Migration and town worker state -----------------------------------
    private static final long MIG_UNSET_CELL = Long.MIN_VALUE;
    private boolean migNoSave = false; // transient suppressor (not persisted)
    /**
     * Set together by setTownWorkerProjection and read by m_6469_, m_7310_, m_6097_, m_6094_ and
     * m_142391_.
     */
    private boolean townWorkerProjection;
    @Nullable private BlockPos townWorkstationPos;

    // --- Vanilla mob overrides (jump power) --------------------------------

    @Override
    public void m_7888_(int jumpPower) {
        // Negatives count as 0, values from 0 to 89 map linearly onto 0.4 to about 0.796, and 90
        // or more gives a full 1.0. Example: 45 gives 0.4 + 0.2 = 0.6.
        if (jumpPower < 0) {
            jumpPower = 0;
        }
        if (jumpPower >= 90) {
            this.jumpPower = 1.0F;
        } else {
            this.jumpPower = 0.4F + 0.4F * (float) jumpPower / 90.0F;
        }
    }

    @Override
    public boolean m_7132_() {
        return true;
    }

    @Override
    public void m_7199_(int ticks) {
    }

    @Override
    public void m_8012_() {
    }

    @Override
    public AgeableMob m_142606_(@NotNull ServerLevel worldIn, @NotNull AgeableMob entity) {
        return null;
    }
}
