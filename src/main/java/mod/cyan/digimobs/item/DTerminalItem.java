/*
 * Defines the D-Terminal item, whose use action does nothing but open a screen on the client side.
 */
package mod.cyan.digimobs.item;

import mod.cyan.digimobs.client.gui.fieldguide.DTerminalScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * The D-Terminal: the player's field guide and tutorial device. The V-Pet manager counts it as
 * always filled. Using it opens the D-Terminal screen on the client.
 */
public class DTerminalItem extends Item {
	public DTerminalItem(Item.Properties properties) {
		super(properties.m_41487_(1));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		if (level.f_46443_) {
			// DistExecutor keeps the client-only Minecraft and screen classes from being touched
			// on a dedicated server, where this lambda never runs.
			DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Minecraft.m_91087_().m_91152_(new DTerminalScreen(player)));
		}
		// The held stack comes back unchanged on both sides; the only difference between sides is
		// the client-side flag passed in.
		return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
	}
}
