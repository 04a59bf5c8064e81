/*
 * On the server, each use of the egg is a trick or a treat: a 75% roll spawns a hostile wild
 * Bakemon by the player, otherwise a tamed egg whose evolution tree is set to a fixed line. The
 * stack is consumed and the chat message sent only when the spawn succeeds, and players exempted
 * by their abilities flag keep the item.
 */
package mod.cyan.digimobs.item;

import java.util.Locale;

import mod.cyan.digimobs.entities.DigiEggEntity;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.entities.setup.EnumDigimonLines;
import mod.cyan.digimobs.init.ModEntities;
import mod.cyan.digimobs.util.CommandChatHandler;
import mod.cyan.digimobs.util.TComponent;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class TreatEggItem extends Item {
	public TreatEggItem(Item.Properties properties) {
		super(properties.m_41487_(1));
	}

	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// On the client it reports success without consuming anything; the server does the
		// spawning.
		if (!(world instanceof ServerLevel level)) return InteractionResultHolder.m_19092_(stack, true);

		// 75% chance of a hostile Bakemon, otherwise a pumpkin-line egg.
		boolean trick = level.f_46441_.m_188503_(100) < 75;
		boolean success = trick ? spawnTrick(level, player) : spawnTreat(level, player);
		// An unknown species, failed creation or a rejected spawn returns fail and leaves the
		// stack intact.
		if (!success) return InteractionResultHolder.m_19100_(stack);

		CommandChatHandler.sendChat(player, "§6§o" + TComponent.translatable("trickortreat.txt").getString());
		if (!player.m_150110_().f_35937_) stack.m_41774_(1);
		return InteractionResultHolder.m_19092_(stack, false);
	}

	private static boolean spawnTrick(ServerLevel level, Player player) {
		if (FieldGuideDatabase.getData("bakemon") == null) return false;
		DigimonEntity bakemon = (DigimonEntity) ((EntityType<?>) ModEntities.DIGIMON.get()).m_20615_(level);
		if (bakemon == null) return false;
		bakemon.setup.initDigimonbyID("bakemon");
		// Level ranges from 10 to 99, since the random part is 0–89.
		bakemon.stats.setLevel(10 + level.f_46441_.m_188503_(90));
		bakemon.stats.setBond(1);
		bakemon.stats.setupStats();
		bakemon.brain.initWild(bakemon);
		// Both spawns are placed one block toward negative Z from the player, with a random yaw.
		bakemon.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_() - 1.0, level.f_46441_.m_188501_() * 360F, 0.0F);
		bakemon.m_21153_(bakemon.m_21233_());
		if (!level.m_7967_(bakemon)) return false;
		// The player is targeted only after the world has accepted the entity.
		bakemon.m_6710_(player);
		bakemon.m_5496_(SoundEvents.f_11924_, 0.5f, 0.5f);
		bakemon.stats.updateDigimon();
		return true;
	}

	private static boolean spawnTreat(ServerLevel level, Player player) {
		if (FieldGuideDatabase.getData("yuraegg") == null) return false;
		DigiEggEntity egg = (DigiEggEntity) ((EntityType<?>) ModEntities.DIGIEGG.get()).m_20615_(level);
		if (egg == null) return false;
		egg.setup.setDigimon("yuraegg");
		egg.determineModelType();
		egg.setup.initDigimon();
		// Evolution caps are fixed: no empty slots, 4 champion, 6 ultimate and 4 mega.
		egg.digivolutions.setEmptySlots(0);
		egg.digivolutions.setMaxChampion(4);
		egg.digivolutions.setMaxUltimate(6);
		egg.digivolutions.setMaxMega(4);
		egg.digivolutions.setEggForm("yuraegg");
		applyPumpkinLine(egg);
		egg.stats.setLevel(1);
		egg.stats.setBond(100);
		egg.stats.setupStats();
		egg.createPassives();
		// Taming comes after stats are set up, at level 1 and full bond.
		egg.tameDigimon(player);
		egg.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_() - 1.0, level.f_46441_.m_188501_() * 360F, 0.0F);
		egg.m_21153_(egg.m_21233_());
		if (!level.m_7967_(egg)) return false;
		egg.stats.updateDigimon();
		return true;
	}

	// Fixes the egg's evolution tree to the Noble Pumpkin line.
	private static void applyPumpkinLine(DigiEggEntity egg) {
		EnumDigimonLines.DigimonLines line = EnumDigimonLines.DigimonLines.NOBLEPUMPKINLINE;
		String baby = line.getBaby().toLowerCase(Locale.ROOT);
		String inTraining = line.getIntraining().toLowerCase(Locale.ROOT);
		String rookie = line.getRookie().toLowerCase(Locale.ROOT);
		String champion = line.getChampion().toLowerCase(Locale.ROOT);
		String ultimate = line.getUltimate().toLowerCase(Locale.ROOT);
		String mega = line.getMega().toLowerCase(Locale.ROOT);

		egg.digivolutions.setBabyForm(baby);
		egg.digivolutions.setInTrainingForm(inTraining);
		// Each stage's entry is keyed by its form name and names the next form under
		// ChampionForm1, UltimateForm1 or MegaForm1; the mega entry stays empty as the end of the
		// chain.
		egg.getEvolutions().m_128365_(rookie, new CompoundTag());
		egg.digivolutions.setRookieForm(rookie);
		egg.getEvolutions().m_128469_(rookie).m_128359_("ChampionForm1", champion);
		egg.digivolutions.setChampionForms();
		egg.digivolutions.getChampionForms().m_128365_(champion, new CompoundTag());
		egg.digivolutions.getChampionForms().m_128469_(champion).m_128359_("UltimateForm1", ultimate);
		egg.digivolutions.setUltimateForms();
		egg.digivolutions.getUltimateForms().m_128365_(ultimate, new CompoundTag());
		egg.digivolutions.getUltimateForms().m_128469_(ultimate).m_128359_("MegaForm1", mega);
		egg.digivolutions.setMegaForms();
		egg.digivolutions.getMegaForms().m_128365_(mega, new CompoundTag());
	}
}
