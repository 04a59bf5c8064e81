// Stand-in for Minecraft's UseOnContext: a player using a held item on a block face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Unlike Minecraft's class, this stub has no click location, no inside-the-block flag, no
 * secondary-use (sneaking) check and no rotation getter.
 */
public class UseOnContext {
    private final Player player;
    private final BlockHitResult hitResult;
    private final Level level;
    private final InteractionHand hand;
    private final ItemStack itemStack;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), hitResult);
    }

    protected UseOnContext(Level level, Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this.player = player;
        this.hitResult = hitResult;
        this.level = level;
        this.hand = hand;
        this.itemStack = itemStack;
    }

    /** getHitResult */
    protected BlockHitResult m_43718_() { return hitResult; }
    /** getItemInHand */
    public ItemStack m_43722_() { return itemStack; }
    /** getPlayer */
    public Player m_43723_() { return player; }
    /** getHand */
    public InteractionHand m_43724_() { return hand; }
    /** getClickedFace */
    public Direction m_43719_() { return hitResult.m_82434_(); }

    /** getClickedPos */
    public BlockPos m_8083_() { return hitResult.m_82425_(); }
    /** getLevel */
    public Level m_43725_() { return level; }
    /** getHorizontalDirection: the way the player faces, north without one */
    public Direction m_8125_() { return player == null ? Direction.NORTH : player.m_6350_(); }
}
