// Stand-in for Minecraft's ItemEntity: a dropped stack lying in the world, picked up by players who touch it.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ItemEntity extends Entity {
    /** Ticks an item lies before it despawns, as the game has it. */
    private static final int LIFETIME = 6000;
    private ItemStack stack = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_146922_((float) (Math.random() * 360.0));
        m_20334_(Math.random() * 0.2 - 0.1, 0.2, Math.random() * 0.2 - 0.1);
        this.stack = stack;
    }

    @Override
    protected void m_8097_() {
    }

    /** getName: the stack's name */
    @Override
    public Component m_7755_() {
        return m_8077_() ? super.m_7755_() : stack.m_41786_();
    }

    /** getItem */
    public ItemStack m_32055_() {
        return stack;
    }

    /** setPickUpDelay */
    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    /** setDefaultPickUpDelay */
    public void m_32060_() {
        this.pickupDelay = 10;
    }

    /** tick: falls, slides to a stop, and despawns when old */
    @Override
    public void m_8119_() {
        if (stack.m_41619_()) {
            m_146870_();
            return;
        }
        // Unlike the game, the item never merges with nearby like stacks and never floats up in
        // water.
        super.m_8119_();
        if (pickupDelay > 0) {
            --pickupDelay;
        }
        Vec3 m = m_20184_();
        m_20334_(m.f_82479_, m.f_82480_ - 0.04, m.f_82481_);
        m_6478_(MoverType.SELF, m_20184_());
        float friction = m_20096_() ? 0.6F * 0.98F : 0.98F;
        m = m_20184_();
        m_20334_(m.f_82479_ * friction, m.f_82480_ * 0.98, m.f_82481_ * friction);
        // An age of -32768, which the game treats as never despawning, still counts up here.
        if (!m_9236_().f_46443_ && ++age >= LIFETIME) {
            m_146870_();
        }
    }

    /** playerTouch: the stack goes into the player's inventory (Forge's ItemPickupEvent follows) */
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || pickupDelay > 0 || stack.m_41619_()) {
            return;
        }
        // Forge's cancellable EntityItemPickupEvent, the check of whom the item is meant for and
        // the pickup stats are all skipped; only ItemPickupEvent is posted.
        int before = stack.m_41613_();
        ItemStack copy = stack.m_41777_();
        if (player.m_150109_().m_36054_(stack)) {
            copy.m_41764_(before - stack.m_41613_());
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemPickupEvent(player, this, copy));
            if (stack.m_41619_()) {
                m_146870_();
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        tag.put("Item", stack.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.getShort("Age");
        pickupDelay = tag.getShort("PickupDelay");
        stack = ItemStack.m_41712_(tag.getCompound("Item"));
        if (stack.m_41619_()) {
            m_146870_();
        }
    }
}
