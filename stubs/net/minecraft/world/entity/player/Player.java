// Stand-in for Minecraft's Player: a person in the world with an inventory, abilities, experience, hands from the hotbar, and item pickup.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** inventoryMenu */
    public final InventoryMenu f_36095_;
    /** containerMenu: the open menu, the inventory's own when no other screen is open */
    public AbstractContainerMenu f_36096_;
    /** containerMenu under its readable name: kept the same as f_36096_ by closeContainer and initMenu */
    public AbstractContainerMenu containerMenu;
    /** experienceLevel */
    public int f_36078_;
    /** totalExperience */
    public int f_36079_;
    /** experienceProgress */
    public float f_36080_;
    private float exhaustion;
    private final Map<Stat<?>, Integer> stats = new HashMap<>();

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.f_20532_, level);
        this.gameProfile = new GameProfile(uuid, name);
        this.m_20084_(uuid);
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.containerMenu = this.f_36096_ = f_36095_;
    }

    /** createAttributes */
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1).m_22266_(Attributes.f_22283_);
    }

    public String getScoreboardName() {
        return gameProfile.getName();
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    public Inventory getInventory() {
        return m_150109_();
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** isCreative */
    public abstract boolean m_7500_();

    /** displayClientMessage: the chat line, or the action bar when asked */
    public void m_5661_(Component message, boolean actionBar) {
    }

    /** closeContainer */
    public void m_6915_() {
        f_36096_.m_6877_(this);
        this.containerMenu = this.f_36096_ = f_36095_;
    }

    // ---- hands from the inventory -----------------------------------------------------------------

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        Inventory inventory = m_150109_();
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        Inventory inventory = m_150109_();
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.f_35974_.set(inventory.f_35977_, stack);
        } else {
            inventory.f_35976_.set(0, stack);
        }
    }

    /** addItem */
    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    public boolean addItem(ItemStack stack) {
        return m_36356_(stack);
    }

    /** drop: the stack thrown as an item entity in front of the player, picked up again after 40 ticks */
    public ItemEntity m_36176_(ItemStack stack, boolean throwRandomly) {
        // throwRandomly is ignored here and the stack always flies straight ahead, unlike
        // Minecraft, which throws it in a random direction when that argument is true.
        if (stack.m_41619_() || m_9236_().f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        double yaw = Math.toRadians(m_146908_());
        item.m_20334_(-Math.sin(yaw) * 0.3, 0.1, Math.cos(yaw) * 0.3);
        m_9236_().m_7967_(item);
        return item;
    }

    // ---- experience, food and stats --------------------------------------------------------------

    /** getXpNeededForNextLevel */
    public int m_36323_() {
        return f_36078_ >= 30 ? 112 + (f_36078_ - 30) * 9 : f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    /** giveExperiencePoints: adds (or takes) points, moving the level up or down as the progress passes its bounds */
    public void m_6756_(int points) {
        // Unlike Minecraft, the points are not also added to the player's score here.
        f_36080_ += (float) points / m_36323_();
        f_36079_ = (int) Math.max(0, Math.min(Integer.MAX_VALUE, (long) f_36079_ + points));
        while (f_36080_ < 0.0F) {
            float f = f_36080_ * m_36323_();
            if (f_36078_ > 0) {
                m_6749_(-1);
                f_36080_ = 1.0F + f / m_36323_();
            } else {
                m_6749_(-1);
                f_36080_ = 0.0F;
            }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * m_36323_();
            m_6749_(1);
            f_36080_ /= m_36323_();
        }
    }

    /** giveExperienceLevels */
    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    /** causeFoodExhaustion */
    public void m_36399_(float amount) {
        if (!abilities.f_35934_ && !m_9236_().f_46443_) {
            // Exhaustion only builds up to 40 here and is never spent on saturation or hunger,
            // unlike Minecraft's food data.
            exhaustion = Math.min(exhaustion + amount, 40.0F);
        }
    }

    /** awardStat */
    public void m_36246_(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    // ---- combat and interaction ------------------------------------------------------------------

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (abilities.f_35934_ && !source.bypassesInvulnerability()) {
            return false;
        }
        // Damage is not scaled for difficulty here, unlike Minecraft, which lowers or raises it by
        // difficulty for sources that scale.
        return super.m_6469_(source, amount);
    }

    /** interactOn: the entity's own handling, else the held item's use on a living entity */
    public InteractionResult m_36157_(Entity entity, InteractionHand hand) {
        if (m_5833_()) {
            return InteractionResult.PASS;
        }
        ItemStack stack = m_21120_(hand);
        ItemStack copy = stack.m_41777_();
        InteractionResult result = entity.m_6096_(this, hand);
        if (result.m_19077_()) {
            if (abilities.f_35937_ && stack == m_21120_(hand) && stack.m_41613_() < copy.m_41613_()) {
                stack.m_41764_(copy.m_41613_());
            }
            return result;
        }
        if (!stack.m_41619_() && entity instanceof LivingEntity living) {
            ItemStack used = abilities.f_35937_ ? copy : stack;
            InteractionResult itemResult = used.m_41720_().m_6880_(used, this, living, hand);
            if (itemResult.m_19077_()) {
                if (stack.m_41619_() && !abilities.f_35937_) {
                    m_21008_(hand, ItemStack.f_41583_);
                }
                return itemResult;
            }
        }
        return InteractionResult.PASS;
    }

    /** attack: a hit worth the attack damage attribute */
    public void m_5706_(Entity target) {
        if (!target.m_6097_()) {
            return;
        }
        // A flat hit: unlike Minecraft, there is no attack-strength cooldown, critical hit, sweep,
        // enchantment bonus or sprint knockback.
        float damage = (float) m_21133_(Attributes.f_22281_);
        if (target.m_6469_(m_269291_().m_269075_(this), damage)) {
            if (target instanceof LivingEntity living) {
                double yaw = Math.toRadians(m_146908_());
                living.m_147240_(0.4, Math.sin(yaw), -Math.cos(yaw));
            }
            m_21335_(target);
        }
    }

    // ---- ticking ---------------------------------------------------------------------------------

    /** tick: the pose follows the shift key (Forge's PlayerTickEvent is posted by the server around this) */
    @Override
    public void m_8119_() {
        if (m_20089_() != Pose.DYING) {
            // Only crouching and standing are chosen here, unlike Minecraft, which also picks
            // swimming, sleeping and fall-flying poses.
            m_20124_(m_6144_() ? Pose.CROUCHING : Pose.STANDING);
        }
        super.m_8119_();
    }

    /** aiStep: picks up item entities it touches */
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_6084_() && !m_5833_()) {
            for (ItemEntity item : m_9236_().m_6443_(ItemEntity.class, m_20191_().m_82377_(1.0, 0.5, 1.0), e -> !e.m_213877_())) {
                item.m_6123_(this);
            }
        }
    }

    // ---- saving ------------------------------------------------------------------------------------

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.put("Inventory", inventory.m_36026_(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.f_35977_);
        tag.putInt("XpLevel", f_36078_);
        tag.putFloat("XpP", f_36080_);
        tag.putInt("XpTotal", f_36079_);
        tag.putFloat("foodExhaustionLevel", exhaustion);
        abilities.m_35945_(tag);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.getList("Inventory", 10));
        inventory.f_35977_ = tag.getInt("SelectedItemSlot");
        f_36078_ = tag.getInt("XpLevel");
        f_36080_ = tag.getFloat("XpP");
        f_36079_ = tag.getInt("XpTotal");
        exhaustion = tag.getFloat("foodExhaustionLevel");
        abilities.m_35950_(tag);
    }
}
