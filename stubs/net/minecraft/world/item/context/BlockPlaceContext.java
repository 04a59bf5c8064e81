// Stand-in for Minecraft's BlockPlaceContext: placing a block item against a block face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hitResult) {
        super(player.m_9236_(), player, hand, stack, hitResult);
        this.relativePos = hitResult.m_82425_().m_121945_(hitResult.m_82434_());
        net.minecraft.world.level.block.state.BlockState clicked = player.m_9236_().m_8055_(hitResult.m_82425_());
        // Replaceability comes from the clicked state alone, while Minecraft passes this context
        // so the held item can decide, as when completing a slab.
        this.replaceClicked = clicked.m_60795_() || clicked.m_247087_();
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
    }

    /** canPlace: the place is free for a block (air or replaceable) */
    public boolean m_7059_() {
        net.minecraft.world.level.block.state.BlockState there = m_43725_().m_8055_(m_8083_());
        return there.m_60795_() || there.m_247087_();
    }

    /** getClickedPos: the clicked block when it can be replaced, else the one against its face */
    @Override
    public BlockPos m_8083_() {
        return replaceClicked ? super.m_8083_() : relativePos;
    }
}
