// Stand-in for Minecraft's Item: an item type, with the use hooks the game calls on it.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** BY_BLOCK: each block's item form, filled by BlockItem */
    public static final Map<Block, Item> f_41373_ = new HashMap<>();

    static {
        // The game's own items are registered with the first use of any item, as the game's bootstrap does.
        Items.bootstrap();
    }

    private final int maxStackSize;
    private String descriptionId;

    public Item(Properties properties) {
        // Only the stack size is kept. The durability in the properties is dropped, whereas
        // Minecraft's Item keeps it as the item's maximum damage.
        this.maxStackSize = properties.maxStackSize;
    }

    /** byBlock: the block's item, or AIR */
    public static Item m_41439_(Block block) {
        return f_41373_.getOrDefault(block, Items.f_41852_);
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** getMaxStackSize */
    public int m_41459_() { return maxStackSize; }

    /** getOrCreateDescriptionId: item.<namespace>.<path> of its registry id */
    protected String m_41467_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
            descriptionId = id == null ? "item.unregistered_sadface" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    /** getDescriptionId */
    public String m_5524_() { return m_41467_(); }
    /** getDescriptionId(stack) */
    public String m_5671_(ItemStack stack) { return m_5524_(); }
    /** getName(stack) */
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }

    /** use: right-click in the air */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Always passes with the held stack, while Minecraft's Item.use starts eating when the
        // item is edible.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** useOn: right-click on a block */
    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    /** interactLivingEntity */
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }

    /** onUseTick */
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) { }

    /** releaseUsing */
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remainingTicks) { }

    /** finishUsingItem */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { return stack; }

    /** getUseDuration */
    public int m_8105_(ItemStack stack) { return 0; }

    /** getUseAnimation */
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }

    /** getDrinkingSound */
    public SoundEvent m_6061_() { return null; }

    /** getEatingSound */
    public SoundEvent m_6023_() { return null; }

    /** appendHoverText */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) { }

    /** As the game's: the registry path alone (e.g. "meatsmall"). */
    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        /** stacksTo */
        public Properties m_41487_(int size) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = size;
            return this;
        }

        /** durability: a damageable item stacks to one */
        public Properties m_41503_(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }

        /** defaultDurability */
        public Properties m_41499_(int damage) {
            return maxDamage == 0 ? m_41503_(damage) : this;
        }
    }
}
