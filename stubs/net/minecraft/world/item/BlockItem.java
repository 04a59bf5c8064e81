// Stand-in for Minecraft's BlockItem: the item form of a block; it makes itself the block's item.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        f_41373_.put(block, this);
    }

    /** useOn: places the block against the clicked face */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return m_40576_(new BlockPlaceContext(context));
    }

    /** place: where the block's placement state can stand; the server sets it (with EntityPlaceEvent, which may undo it) and
     *  takes the item unless the player builds freely; the client's level shows the server's blocks, so it only answers */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState state = context.m_7059_() ? block.m_5573_(context) : null;
        // Unlike Minecraft, entities standing in the spot are not checked, so the block can be
        // placed inside them.
        if (state == null || !state.m_60710_(level, pos)) {
            return InteractionResult.FAIL;
        }
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        BlockState old = level.m_8055_(pos);
        if (!level.m_7731_(pos, state, 11)) {
            return InteractionResult.FAIL;
        }
        Player player = context.m_43723_();
        BlockState against = level.m_8055_(pos.m_121945_(context.m_43719_().m_122424_()));
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, against, player))) {
            level.m_7731_(pos, old, 11);
            return InteractionResult.FAIL;
        }
        // No placing sound plays and no block-entity data is copied from the stack, unlike
        // Minecraft.
        block.m_6402_(level, pos, state, player, context.m_43722_());
        if (player == null || !player.m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    /** getBlock */
    public Block m_40614_() {
        return block;
    }
}
