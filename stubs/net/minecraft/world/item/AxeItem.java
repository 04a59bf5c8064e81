// Stand-in for Minecraft's AxeItem: an axe of a tool material.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolActions;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
        super(attackDamage, attackSpeed, tier, properties);
    }

    /** useOn: strips the clicked block where it has a stripped form (the server changes it; the client only answers) */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState stripped = level.m_8055_(pos).getToolModifiedState(context, ToolActions.AXE_STRIP, false);
        if (stripped == null) {
            return InteractionResult.PASS;
        }
        // The axe loses no durability here, unlike Minecraft, which damages it and also scrapes or
        // unwaxes copper.
        if (!level.f_46443_) {
            level.m_7731_(pos, stripped, 11);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
