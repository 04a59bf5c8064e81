/*
 * Runs a digimon's special attacks: it gives slots 1 and 2 random extra specials at setup, then on
 * use looks up the slot's entry in SpecialDatabase, checks the target and energy, rolls magic
 * resistance, computes damage, applies status effects and finally charges energy. Damage starts
 * from the special-attack minus special-defense gap and is then scaled by element, form,
 * resistance and biome factors. A hit rate built from level-based accuracy against evasion drives
 * both the damage-resistance roll and each status-effect roll. The applyingSpecialDamage flag is
 * true only while the damage call runs.
 */
package mod.cyan.digimobs.entities.setup;

import javax.annotation.Nullable;

import mod.cyan.digimobs.block.fractal.FractalElements;
import mod.cyan.digimobs.effects.StatusEffectHandler;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.setup.helpers.AEF;
import mod.cyan.digimobs.init.ModPotions;
import mod.cyan.digimobs.network.PacketCombatLog;
import mod.cyan.digimobs.player.SapotamaHandler;
import mod.cyan.digimobs.util.CommandChatHandler;
import mod.cyan.digimobs.util.DigimobsBattleHandler;
import mod.cyan.digimobs.util.Tools;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;

public class Specials {
	/**
	 * Order matters: rollExtraSpecial walks this array front to back, and the entries from
	 * ripping_net onward are the status specials named in assignRandomExtraSpecial's switch.
	 */
	private static final String[] EXTRA_SPECIALS = {"burst_flame", "holy_light", "wind_claw", "heavens_thunder",
			"ice_archery", "nanomachine_break", "comet_hammer", "hydro_water", "crescent_leaf",
			"destruction_cannon", "ripping_net", "venom_trap", "character_reversal", "texture_blow",
			"safety_guard", "panic_wisp", "idle_bubble", "shock", "hate_charge"};
	private final DigimonEntity digi;
	private boolean applyingSpecialDamage;

	public Specials(DigimonEntity digi) {
		this.digi = digi;
	}

	public void initSpecialsExtras() {
		// Each slot rolls on its own, so both slots can get the same special or stay unset.
		assignRandomExtraSpecial(1);
		assignRandomExtraSpecial(2);
	}

	/**
	 * Nothing is written if no special is rolled or the form is not ROOKIE, CHAMPION or ULTIMATE.
	 * For example, burst_flame at CHAMPION becomes burst_flame_2, while shock at ULTIMATE stays
	 * shock.
	 */
	private void assignRandomExtraSpecial(int slot) {
		String baseSpecialId = rollExtraSpecial();
		if (baseSpecialId == null) {
			return;
		}

		String specialId;
		boolean statusSpecial = switch (baseSpecialId) {
			case "ripping_net", "venom_trap", "character_reversal", "texture_blow", "safety_guard",
					"panic_wisp", "idle_bubble", "shock", "hate_charge" -> true;
			default -> false;
		};
		// Status specials have no ranked variants; damaging ones scale with form
		String suffix = switch (digi.stats.getForm()) {
			case ROOKIE -> "";
			case CHAMPION -> statusSpecial ? "" : "_2";
			case ULTIMATE -> statusSpecial ? "" : "_3";
			default -> null;
		};
		if (suffix == null) {
			return;
		}
		specialId = baseSpecialId + suffix;

		if (slot == 1) {
			digi.setup.setSpecial1(specialId);
		} else {
			digi.setup.setSpecial2(specialId);
		}
		// Also records the id under a key made from "special" plus a count taken from the same
		// specials tag.
		digi.getSpecials().m_128359_("special" + digi.getSpecials().m_128440_(), specialId);
	}

	@Nullable
	private String rollExtraSpecial() {
		// Returns the first id whose roll comes up 1, so earlier entries are more likely to be
		// picked. Returns null if no roll hits.
		for (String specialId : EXTRA_SPECIALS) {
			if (Tools.getRandomNumber(1, 20) == 1) {
				return specialId;
			}
		}
		return null;
	}

	public boolean isApplyingSpecialDamage() {
		return applyingSpecialDamage;
	}

	/**
	 * Checks the full cost, even though the cost that doSpecial charges can be lower.
	 */
	public boolean canAffordSpecial(int slot) {
		SpecialDatabase.SpecialEntry special = getSpecialForSlot(slot);
		return special != null && digi.stats.getEnergy() >= special.egCost();
	}

	/**
	 * The steps must run in this order: energy is only deducted at the very end, so every early
	 * return (missing target, too little energy, a prevented action) costs no energy. Note that
	 * the cooldown reset comes before the prevention check.
	 */
	public void doSpecial(int slot) {
		if (!(digi.m_9236_() instanceof ServerLevel)) {
			return;
		}

		SpecialDatabase.SpecialEntry special = getSpecialForSlot(slot);
		if (special == null) {
			return;
		}

		DigimonEntity enemy = special.targetType() == SpecialDatabase.TargetType.ENEMY ? getSpecialTarget() : null;
		if (special.targetType() == SpecialDatabase.TargetType.ENEMY && enemy == null) {
			sendTamedCombatLog("You've encountered a bugged entity. The special attack does nothing!");
			return;
		}

		int originalEgCost = special.egCost();
		if (digi.stats.getEnergy() < originalEgCost) {
			if (digi.m_21824_()) {
				sendTamedCombatLog("Not enough energy!");
			}
			return;
		}

		// Because this reset happens first, an action blocked by a status effect still consumes
		// the cooldown.
		digi.resetSpecialAttackCooldown();
		if (StatusEffectHandler.tryPreventAction(digi, true)) {
			return;
		}

		MagicResistance resistance = enemy != null ? rollMagicResistance(enemy) : MagicResistance.FULL;
		digi.triggerAnim("digi", "ranged");
		sendTamedCombatLog(special.name() + "!");

		// Only slots 1 and 2 are recorded, and only when m_21824_() is false.
		if (!digi.m_21824_() && slot != 0) {
			digi.getDigimon().m_128359_("usedspecial", special.id());
		}

		if (enemy != null && special.dealsDamage()) {
			int baseDamage = getBaseMagicDamage(special, enemy);
			float digitypeAdvantage = Math.max(0, 1 + DigimobsBattleHandler.getFormAdvantage(digi, enemy));
			float advantage = getElementAdvantage(special, enemy);
			float biomeAdvantage = getBiomeAdvantage(special);

			// Worked example: base 20 with element advantage 0.5 gives 30, form factor 1.0 keeps
			// it at 30, HALF resistance gives 15, and biome 1.5 gives 22.5, which rounds to 23.
			// The result is floored at 0.
			int amount = Math.max(0, (int) Math.round((baseDamage + (baseDamage * advantage)) * digitypeAdvantage * resistance.damageMultiplier * biomeAdvantage));
			if (resistance.messageLevel > 0) {
				sendResistanceMessages(resistance.messageLevel, enemy);
			}

			if (amount > 0) {
				// The try/finally resets the flag even if the damage call throws, so
				// isApplyingSpecialDamage reports true only during this call.
				applyingSpecialDamage = true;
				try {
					enemy.m_6469_(enemy.m_269291_().m_269333_(digi), amount);
				} finally {
					applyingSpecialDamage = false;
				}
			}
			digi.m_5496_(SoundEvents.f_11913_, 0.5F, 0.5F);
		}

		// Runs even for non-damaging specials and after any damage, so effects still land on an
		// enemy that the damage killed only if the enemy handling allows it.
		applySpecialEffects(special, enemy);
		// After the special, an enemy that passes m_6084_ targets this digimon and records its id
		// as its enemy.
		if (enemy != null && enemy.m_6084_()) {
			enemy.m_6710_(digi);
			enemy.setEnemyInfo(digi.m_19879_());
		}
		if (special.dealsDamage()) {
			SapotamaHandler.onDamagingSpecial(digi);
		}

		// The conserve-energy reduction applies only when m_21824_() is true.
		int finalEgCost = digi.m_21824_() ? getSpecialEnergyCostAfterConserveEG(originalEgCost) : originalEgCost;
		digi.stats.incrementEnergy(-finalEgCost);
		digi.stats.updateStats();
	}

	private void applySpecialEffects(SpecialDatabase.SpecialEntry special, @Nullable DigimonEntity enemy) {
		// Dispatch depends on the target type: SELF, SELF_AND_ALLIES, or otherwise the enemy.
		if (special.statusEffects().isEmpty()) {
			return;
		}
		if (special.targetType() == SpecialDatabase.TargetType.SELF) {
			for (String statusId : special.statusEffects()) {
				StatusEffectHandler.applySupportEffect(digi, digi, statusId);
			}
			return;
		}
		if (special.targetType() == SpecialDatabase.TargetType.SELF_AND_ALLIES) {
			applySupportEffectsToSelfAndAllies(special);
			return;
		}
		applyEnemyStatusEffects(special, enemy);
	}

	private void applyEnemyStatusEffects(SpecialDatabase.SpecialEntry special, @Nullable DigimonEntity enemy) {
		if (enemy == null) {
			return;
		}
		for (String statusId : special.statusEffects()) {
			// Self buffs skip the resistance roll. Every other effect rolls its own resistance, so
			// one special can land some effects fully and have others resisted.
			if (StatusEffectHandler.isSelfBuff(statusId)) {
				StatusEffectHandler.applyFromSpecial(digi, enemy, statusId, false, false);
			} else {
				StatusResistance resistance = rollStatusResistance(enemy);
				StatusEffectHandler.applyFromSpecial(digi, enemy, statusId, resistance == StatusResistance.HALF, resistance == StatusResistance.RESIST);
			}
		}
	}

	private void applySupportEffectsToSelfAndAllies(SpecialDatabase.SpecialEntry special) {
		for (String statusId : special.statusEffects()) {
			StatusEffectHandler.applySupportEffect(digi, digi, statusId);
		}
		// A radius of zero or below is raised to 1. The caster gets its effects above and is
		// excluded from the search by isSupportAlly, so it is never buffed twice.
		int radius = Math.max(1, special.radius());
		for (DigimonEntity ally : digi.m_9236_().m_6443_(DigimonEntity.class,
				digi.m_20191_().m_82400_(radius), this::isSupportAlly)) {
			for (String statusId : special.statusEffects()) {
				StatusEffectHandler.applySupportEffect(digi, ally, statusId);
			}
		}
	}

	private boolean isSupportAlly(DigimonEntity other) {
		// Rules out the caster itself, entities failing m_6084_ or passing m_213877_, and farm
		// residents.
		if (other == null || other == digi || !other.m_6084_() || other.m_213877_() || other.isFarmResident()) {
			return false;
		}
		// Tamed digimon support their owner's others; wild ones support their own species
		if (digi.m_21824_()) {
			return other.m_21824_() && digi.m_21805_() != null && digi.m_21805_().equals(other.m_21805_());
		}
		return !other.m_21824_() && other.getInternalDigimonName().equals(digi.getInternalDigimonName());
	}

	/**
	 * The chance of each outcome follows from the hit rate. With hit 80 it is FULL 80%, HALF 16%
	 * (0.2 × 0.8) and RESIST 4%.
	 */
	private StatusResistance rollStatusResistance(DigimonEntity enemy) {
		int hit = getMagicHitRate(enemy);
		if (digi.m_217043_().m_188503_(100) < hit) {
			return StatusResistance.FULL;
		}
		if (digi.m_217043_().m_188503_(100) < hit) {
			return StatusResistance.HALF;
		}
		return StatusResistance.RESIST;
	}

	/**
	 * With hit 80 the outcomes are FULL 80%, HALF 16%, QUARTER 3.2% and EIGHTH 0.8%.
	 */
	private MagicResistance rollMagicResistance(DigimonEntity enemy) {
		int hit = getMagicHitRate(enemy);
		int resistLevel = 0;
		// Each consecutive missed hit roll halves the damage once more
		for (int i = 0; i < MAX_MAGIC_RESIST_LEVEL; i++) {
			if (digi.m_217043_().m_188503_(100) >= hit) {
				resistLevel++;
			} else {
				break;
			}
		}
		return switch (resistLevel) {
			case 1 -> MagicResistance.HALF;
			case 2 -> MagicResistance.QUARTER;
			case 3 -> MagicResistance.EIGHTH;
			default -> MagicResistance.FULL;
		};
	}

	private void sendTamedCombatLog(String text) {
		if (digi.m_269323_() instanceof ServerPlayer player) {
			PacketCombatLog.send(player, text, PacketCombatLog.LogSide.TAMED);
		}
	}


	/**
	 * Worked example: with cost 30 and n = 12, the cost becomes floorDiv(360, 16) = 22.
	 */
	private int getSpecialEnergyCostAfterConserveEG(int originalCost) {
		int conserveRate = digi.stats.getConserveEgRate();
		if (conserveRate > 0 && digi.m_217043_().m_188503_(100) < conserveRate) {
			// Cost is reduced to 8..15 sixteenths of the original
			int n = 8 + digi.m_217043_().m_188503_(8);
			return Math.floorDiv(originalCost * n, 16);
		}
		return originalCost;
	}

	private enum StatusResistance {
		FULL,
		HALF,
		RESIST
	}

	/**
	 * damageMultiplier scales the damage in doSpecial, and messageLevel selects the message in
	 * sendResistanceMessages, where 0 means no message.
	 */
	private enum MagicResistance {
		FULL(1.0, 0, false),
		HALF(0.5, 1, false),
		QUARTER(0.25, 2, true),
		EIGHTH(0.125, 3, true);

		private final double damageMultiplier;
		private final int messageLevel;
		private final boolean fullyResistsStatus;

		MagicResistance(double damageMultiplier, int messageLevel, boolean fullyResistsStatus) {
			this.damageMultiplier = damageMultiplier;
			this.messageLevel = messageLevel;
			this.fullyResistsStatus = fullyResistsStatus;
		}
	}

	/**
	 * Example: a level 10 digimon gets 30 points of magic accuracy or evasion from its level.
	 */
	private static final int MAGIC_PROFICIENCY_PER_LEVEL = 3;
	private static final int MIN_MAGIC_HIT_RATE = 5;
	private static final int MAX_MAGIC_HIT_RATE = 95;
	private static final int MAX_MAGIC_RESIST_LEVEL = 3;

	private int getBaseMagicDamage(SpecialDatabase.SpecialEntry special, DigimonEntity enemy) {
		int dInt = getDInt(enemy);
		// dInt is measured past the 0, 50 or 100 breakpoint. For example, dInt 120 gives getV(120)
		// + 20 × getM(120). A negative dInt uses breakpoint 0, so the M term is negative.
		int breakpoint = dInt >= 100 ? 100 : dInt >= 50 ? 50 : 0;
		return getMDMG() + special.getV(dInt) + (dInt - breakpoint) * special.getM(dInt);
	}

	private float getBiomeAdvantage(SpecialDatabase.SpecialEntry special) {
		Holder<Biome> biome = digi.m_9236_().m_204166_(digi.m_20183_());
		AEF.AefTypes element = special.element();
		boolean hasBiomeAdvantage = (element == AEF.AefTypes.FIRE && biome.m_203656_(FractalElements.FIRE))
				|| (element == AEF.AefTypes.WATER && biome.m_203656_(FractalElements.WATER))
				|| (element == AEF.AefTypes.WIND && biome.m_203656_(FractalElements.WIND))
				|| (element == AEF.AefTypes.THUNDER && biome.m_203656_(FractalElements.THUNDER))
				|| (element == AEF.AefTypes.ICE && biome.m_203656_(FractalElements.ICE))
				|| (element == AEF.AefTypes.EARTH && biome.m_203656_(FractalElements.EARTH))
				|| (element == AEF.AefTypes.WOOD && biome.m_203656_(FractalElements.WOOD))
				|| (element == AEF.AefTypes.STEEL && biome.m_203656_(FractalElements.STEEL))
				|| (element == AEF.AefTypes.LIGHT && biome.m_203656_(FractalElements.LIGHT))
				|| (element == AEF.AefTypes.DARKNESS && biome.m_203656_(FractalElements.DARKNESS));
		if (!hasBiomeAdvantage) {
			return 1.0F;
		}
		// Each point of elemental_bonus adds 0.01. For example, a bonus of 10 gives 1.6.
		return 1.5F + (digi.stats.getEquipmentIntTotal("elemental_bonus") * 0.01F);
	}

	private void sendResistanceMessages(int resistanceLevel, @Nullable DigimonEntity enemy) {
		// Chat messages are sent only on the server side and only when there is an enemy.
		if (digi.m_9236_().f_46443_ || enemy == null) {
			return;
		}

		String attackerMessage;
		String enemyMessage;
		switch (resistanceLevel) {
			case 1 -> {
				attackerMessage = digi.setup.getTrueName() + "'s move was partially resisted!";
				enemyMessage = enemy.setup.getTrueName() + " partially resisted the move!";
			}
			case 2 -> {
				attackerMessage = digi.setup.getTrueName() + "'s move was resisted!";
				enemyMessage = enemy.setup.getTrueName() + " resisted the move!";
			}
			case 3 -> {
				attackerMessage = digi.setup.getTrueName() + "'s move was mostly resisted!";
				enemyMessage = enemy.setup.getTrueName() + " resisted most of the move!";
			}
			default -> {
				return;
			}
		}

		if (digi.m_269323_() != null) {
			CommandChatHandler.sendChat(digi.m_269323_(), "§C" + attackerMessage);
		}
		if (enemy.m_269323_() != null) {
			CommandChatHandler.sendChat(enemy.m_269323_(), "§C" + enemyMessage);
		}
	}

	private int getMagicHitRate(DigimonEntity enemy) {
		int difference = getMagicAccuracy(enemy) - getMagicEvasion(enemy);
		// A deficit counts half and a surplus counts fully. For example, a difference of 30 gives
		// 80, and a difference of -25 gives 50 + floorDiv(-25, 2) = 37. The result is clamped to
		// the range 5 to 95.
		int hit = difference < 0 ? 50 + Math.floorDiv(difference, 2) : 50 + difference;
		return Math.max(MIN_MAGIC_HIT_RATE, Math.min(MAX_MAGIC_HIT_RATE, hit));
	}

	private int getMagicAccuracy(DigimonEntity enemy) {
		int proficiency = digi.stats.getLevel() * MAGIC_PROFICIENCY_PER_LEVEL;
		int elementalSkill = digi.stats.getEquipmentIntTotal("elemental_skill");
		return proficiency + getDStat(enemy) + elementalSkill;
	}

	private int getMagicEvasion(DigimonEntity enemy) {
		return enemy.stats.getLevel() * MAGIC_PROFICIENCY_PER_LEVEL;
	}

	/**
	 * Compresses the stat gap into the range -30 to 30. Gaps up to ±10 count fully, the next 20
	 * count half and the next 40 count a quarter. For example, +50 gives 20 + 20/4 = 25, and -45
	 * gives -30 + 25/4 = -24, because integer division truncates.
	 */
	private int getDStat(DigimonEntity enemy) {
		int difference = digi.stats.getSpecialAttack() - enemy.stats.getSpecialDefense();
		if (difference < -70) {
			return -30;
		}
		if (difference < -30) {
			return -30 + (difference + 70) / 4;
		}
		if (difference < -10) {
			return -20 + (difference + 30) / 2;
		}
		if (difference <= 10) {
			return difference;
		}
		if (difference <= 30) {
			return 10 + (difference - 10) / 2;
		}
		if (difference < 70) {
			return 20 + (difference - 30) / 4;
		}
		return 30;
	}


	private float getElementAdvantage(SpecialDatabase.SpecialEntry special, DigimonEntity enemy) {
		AEF.AefTypes attackElement = special.element();
		AEF.AefTypes targetElement = enemy.stats.getElement();
		// A positive value means the attack's element beats the target's. Because LIGHT and
		// DARKNESS each beat the other, the first check decides their matchup, so the attacker
		// always gets +0.5 there.
		float advantage = isElementStrongAgainst(attackElement, targetElement) ? 0.5F
				: isElementStrongAgainst(targetElement, attackElement) ? -0.5F
				: 0.0F;
		// If exactly one side is bugged, the element matchup is inverted
		return digi.m_21023_(ModPotions.BUG.get()) != enemy.m_21023_(ModPotions.BUG.get()) ? -advantage : advantage;
	}

	private boolean isElementStrongAgainst(AEF.AefTypes attackElement, AEF.AefTypes targetElement) {
		// The first eight elements form a cycle: fire beats ice, ice beats wind, wind beats wood,
		// wood beats steel, steel beats earth, earth beats thunder, thunder beats water and water
		// beats fire. Any element outside the switch beats nothing.
		return switch (attackElement) {
			case FIRE -> targetElement == AEF.AefTypes.ICE;
			case WATER -> targetElement == AEF.AefTypes.FIRE;
			case THUNDER -> targetElement == AEF.AefTypes.WATER;
			case EARTH -> targetElement == AEF.AefTypes.THUNDER;
			case STEEL -> targetElement == AEF.AefTypes.EARTH;
			case WOOD -> targetElement == AEF.AefTypes.STEEL;
			case WIND -> targetElement == AEF.AefTypes.WOOD;
			case ICE -> targetElement == AEF.AefTypes.WIND;
			case LIGHT -> targetElement == AEF.AefTypes.DARKNESS;
			case DARKNESS -> targetElement == AEF.AefTypes.LIGHT;
			default -> false;
		};
	}

	private int getMDMG() {
		return 0;
	}

	private int getDInt(DigimonEntity enemy) {
		return digi.stats.getSpecialAttack() - enemy.stats.getSpecialDefense();
	}

	@Nullable
	private SpecialDatabase.SpecialEntry getSpecialForSlot(int slot) {
		// Slot 0 is the signature special and slots 1 and 2 are the extras. Returns null when the
		// lookup finds nothing or the entry reports isEmpty.
		String specialId = switch (slot) {
			case 0 -> digi.setup.getSignature();
			case 1 -> digi.setup.getSpecial1();
			case 2 -> digi.setup.getSpecial2();
			default -> "";
		};
		SpecialDatabase.SpecialEntry special = SpecialDatabase.get(specialId);
		return special == null || special.isEmpty() ? null : special;
	}

	@Nullable
	private DigimonEntity getSpecialTarget() {
		// Resolves the stored enemy id. A non-digimon or missing entity yields null, which
		// doSpecial reports for enemy-targeted specials.
		Entity target = digi.m_9236_().m_6815_(digi.getEnemyInfo());
		return target instanceof DigimonEntity enemy ? enemy : null;
	}
}
