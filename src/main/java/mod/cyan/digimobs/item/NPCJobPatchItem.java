/*
 * Sets a fixed job string, given at construction, on a target NPC and spends one patch. Each
 * instance carries its own job string, so one class serves every job.
 */
package mod.cyan.digimobs.item;

import java.util.UUID;

import mod.cyan.digimobs.entities.DigimonNPCEntity;
import mod.cyan.digimobs.util.CommandChatHandler;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A job patch: used on one of the player's own NPCs it gives that NPC the patch's job (the job a
 * town core or workstation asks of its worker) and is used up.
 */
public class NPCJobPatchItem extends Item {
	private final String job;

	public NPCJobPatchItem(String job, Item.Properties properties) {
		super(properties);
		this.job = job;
	}

	@Override
	public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
		if (!(target instanceof DigimonNPCEntity npc))
			return InteractionResult.PASS;
		UUID owner = npc.m_21805_();
		// Only a tamed NPC whose owner UUID equals the player's UUID gets past this check; a null
		// owner and a town worker projection are both refused.
		if (!npc.m_21824_() || owner == null || !owner.equals(player.m_20148_()) || npc.isTownWorkerProjection())
			return InteractionResult.PASS;
		// The client reports success without acting; only the server changes the job and takes the
		// item.
		if (player.m_9236_().f_46443_)
			return InteractionResult.SUCCESS;
		// If the NPC already has this job the use passes, so no patch is spent on a change that
		// does nothing.
		if (job.equals(npc.npcsetup.getJob()))
			return InteractionResult.PASS;
		npc.npcsetup.setJob(job);
		npc.npcsetup.updateNPC();
		// A player with the f_35937_ ability flag set keeps the patch; any other player loses one
		// from the stack.
		if (!player.m_150110_().f_35937_)
			stack.m_41774_(1);
		CommandChatHandler.sendChat(player, "Job: " + job);
		return InteractionResult.SUCCESS;
	}
}
