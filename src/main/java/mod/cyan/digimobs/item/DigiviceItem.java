/*
 * Defines the Digivice's two use paths: use on a Digimon and use in the air. Both act only by
 * sending packets from the client, keyed by an entity id and a command number. The handlers of
 * PacketDigimonSelection and PacketDigimonInventory do the server work, and the item itself
 * changes no state. The air use depends on the partner id in the stack's "digiid" tag, which this
 * class reads but never writes.
 */
package mod.cyan.digimobs.item;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.npc.ClientNpcScreens;
import mod.cyan.digimobs.network.PacketDigimonInventory;
import mod.cyan.digimobs.network.PacketDigimonSelection;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * A Digivice (also the D-3 and D-Tector). Its tag holds the partner bond: "digimon" (partner
 * name), "digiid" (partner entity id) and "color" (short, model colour). Partner commands, the
 * HUD and the power router read a held Digivice; a V-Pet manager counts it as always filled.
 */
public class DigiviceItem extends Item {
	public DigiviceItem(Item.Properties properties) {
		super(properties.m_41487_(1));
	}

	/**
	 * Used on one's own Digimon, the client asks the server to bind it to this Digivice as the
	 * partner (PacketDigimonSelection command 1) and opens its command ring (talk, sit/follow,
	 * V-Pet); while sneaking, it asks the server to open the Digimon's menu (PacketDigimonInventory
	 * function 0). Used on any other Digimon, it sets the bound partner on it as its enemy.
	 */
	@Override
	public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
		// Targets that are not Digimon pass, so the usual interaction goes on.
		if (!(target instanceof DigimonEntity digi))
			return InteractionResult.PASS;
		if (!digi.m_21824_() || !digi.m_21830_(player)) {
			// Another's or a wild Digimon: the partner is set on it (PacketDigimonSelection command 23).
			if (player.m_9236_().f_46443_)
				PacketDigimonSelection.sendPacket(digi.m_19879_(), 23);
			return InteractionResult.m_19078_(player.m_9236_().f_46443_);
		}
		// Packets are sent only from the client side. On the server this method sends nothing and
		// only returns its result, so one use produces one request, not two.
		if (player.m_9236_().f_46443_) {
			if (player.m_6144_())
				PacketDigimonInventory.sendPacket(0, digi.m_19879_());
			else {
				PacketDigimonSelection.sendPacket(digi.m_19879_(), 1);
				// The ring is opened right after the bind request, without waiting for the
				// server's answer; DistExecutor keeps this client-only screen code from running on
				// a server.
				DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientNpcScreens.openNpcRadial(digi));
			}
		}
		return InteractionResult.m_19078_(player.m_9236_().f_46443_);
	}

	/**
	 * Used in the air with a partner bound, the client asks the partner to use its signature
	 * special on its enemy (PacketDigimonSelection command 24).
	 */
	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// A Digivice with no tag, or with no "digiid", has no partner; the use passes and no
		// packet is sent.
		if (stack.m_41783_() == null || !stack.m_41783_().m_128441_("digiid"))
			return InteractionResultHolder.m_19098_(stack);
		// "digiid" is read as an int entity id, the same kind of id that m_19879_ supplies for the
		// bind command.
		if (level.f_46443_)
			PacketDigimonSelection.sendPacket(stack.m_41783_().m_128451_("digiid"), 24);
		return InteractionResultHolder.m_19092_(stack, level.f_46443_);
	}
}
