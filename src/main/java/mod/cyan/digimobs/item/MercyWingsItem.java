/*
 * Keeps the whole state of the wings in the stack's tag: tryAbsorbFromDigimon appends a species to
 * "Absorbed", and isComplete counts the list. tryAbsorbFromDigimon is a static helper that
 * interaction code calls with the held stack. It refuses complete wings, non-wild Digimon and
 * species already taken before it changes anything.
 */
package mod.cyan.digimobs.item;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.quests.QuestHandler;
import mod.cyan.digimobs.util.CommandChatHandler;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Tattered wings that mend by absorbing data from wild Digimon, one absorption per species. The
 * species taken are kept in the stack's "Absorbed" list; once REQUIRED_SPECIES are in it the wings
 * are complete, which finishes the "onmercyswings" quest.
 */
public class MercyWingsItem extends Item {
	public static final String ABSORBED = "Absorbed";
	public static final int REQUIRED_SPECIES = 10;

	public MercyWingsItem(Item.Properties properties) {
		super(properties.m_41487_(1));
	}

	/**
	 * Absorbs the data of a wild Digimon (not tamed, not an NPC or an ambient or farm Digimon)
	 * whose species the wings do not hold yet. PASS when nothing is absorbed, so the click goes
	 * on as usual; the client side only reports success.
	 */
	public static InteractionResult tryAbsorbFromDigimon(ItemStack stack, Player player, DigimonEntity digi) {
		if (isComplete(stack) || digi.m_21824_() || digi.isNPC() || digi.isAmbientDigital() || digi.isFarmResident())
			return InteractionResult.PASS;
		// Species are compared lower-cased, so two names that differ only in case count once.
		String species = digi.getInternalDigimonName().toLowerCase();
		ListTag absorbed = stack.m_41784_().m_128437_(ABSORBED, Tag.TAG_STRING);
		for (int i = 0; i < absorbed.size(); i++) {
			if (absorbed.m_128778_(i).equals(species))
				return InteractionResult.PASS;
		}
		// The client returns SUCCESS here before changing anything. Only the server writes the
		// tag, sends the chat line and updates the quest, so each absorption is applied once.
		if (player.m_9236_().f_46443_)
			return InteractionResult.SUCCESS;
		absorbed.add(StringTag.m_129297_(species));
		// The list is written back into the tag after the add, so a list made fresh for a stack
		// that had none is kept as well.
		stack.m_41784_().m_128365_(ABSORBED, absorbed);
		digi.triggerAnim("digi", "interaction");
		// With three species stored before this one, the message reads "Mercy Wings: 4/10".
		CommandChatHandler.sendChat(player, "Mercy Wings: " + absorbed.size() + "/" + REQUIRED_SPECIES);
		// The quest handler is told on every absorption, not only when the count reaches
		// REQUIRED_SPECIES.
		if (player instanceof ServerPlayer serverPlayer)
			QuestHandler.updateMercyWingsQuest(serverPlayer);
		return InteractionResult.SUCCESS;
	}

	public static boolean isComplete(ItemStack stack) {
		// A stack with no tag is never complete; once "Absorbed" holds ten or more entries,
		// further absorb attempts pass.
		return stack.m_41782_() && stack.m_41783_().m_128437_(ABSORBED, Tag.TAG_STRING).size() >= REQUIRED_SPECIES;
	}
}
