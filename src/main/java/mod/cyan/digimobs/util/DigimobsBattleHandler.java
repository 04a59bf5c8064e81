/*
 * Replaces the damage of a Digimon's plain hit on another Digimon with the mod's physical formula
 * and exposes the formula's parts for other callers. The result is built from a level term plus an
 * Attack-against-Defense term, scaled by the attribute advantage, doubled on a critical hit and
 * passed through the Sapotama multiplier; onLivingHurt chains these in that order.
 */
package mod.cyan.digimobs.util;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.setup.helpers.AEF;
import mod.cyan.digimobs.player.SapotamaHandler;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Battle arithmetic shared by specials and status effects. Physical damage is a base from the
 * attacker's level plus a strength term from its Attack against the defender's Defense; the
 * attribute triangle (Vaccine beats Virus, Virus beats Data, Data beats Vaccine) gives the type
 * advantage that scales special damage.
 */
@Mod.EventBusSubscriber(modid = "digimobs", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DigimobsBattleHandler {
	private DigimobsBattleHandler() {
	}

	/** A Digimon's melee hit on a Digimon deals the physical damage below; specials keep their own. */
	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		// Applies only when both sides are Digimon and the attacker is not currently applying
		// special damage; the event amount is then replaced outright, not scaled.
		if (event.getEntity() instanceof DigimonEntity defender && event.getSource().m_7639_() instanceof DigimonEntity attacker
				&& !attacker.isApplyingSpecialDamage()) {
			// Never critical on this path. Example: level 20 gives 11, Attack 50 against Defense 0
			// gives 25, so the base is 36; Vaccine against Virus scales it by 1.5 to 54 before the
			// Sapotama multiplier.
			double damage = computePhysicalDamage(attacker, defender,
					getMonsterBaseDamage(attacker) + getMonsterfSTRFormula(attacker, defender), getFormAdvantage(attacker, defender), false);
			event.setAmount((float) damage);
			// Life drain gets the final amount, after every multiplier.
			defender.checkLifeDrain(attacker, damage);
		}
	}

	/** Level-based base damage: 1 at level 0, 51 at level 100. */
	public static double getMonsterBaseDamage(DigimonEntity digimon) {
		return 1.0D + digimon.stats.getLevel() * 0.5D;
	}

	/**
	 * The strength term: Attack minus Defense, compressed into -30..30 with slopes of 1, 1/2 and
	 * 1/4 as the gap widens (the same curve specials use for Special Attack against Special
	 * Defense). Example: +50 gives 20 + 20/4 = 25.
	 */
	public static double getMonsterfSTRFormula(DigimonEntity attacker, DigimonEntity defender) {
		int difference = attacker.stats.getAttack() - defender.stats.getDefense();
		if (difference < -70) return -30;
		// Integer division truncates: a difference of -45 gives -30 + 25 / 4 = -24.
		if (difference < -30) return -30 + (difference + 70) / 4;
		if (difference < -10) return -20 + (difference + 30) / 2;
		if (difference <= 10) return difference;
		// A difference of 15 gives 10 + 5 / 2 = 12, since the halving is integer division.
		if (difference <= 30) return 10 + (difference - 10) / 2;
		if (difference < 70) return 20 + (difference - 30) / 4;
		return 30;
	}

	/**
	 * Final physical damage, never below 0: the base scaled by 1 + advantage, doubled on a critical
	 * hit, then by the attacker's Sapotama E-Pulse bonus.
	 */
	public static double computePhysicalDamage(DigimonEntity attacker, DigimonEntity defender, double baseDamage, float advantage, boolean critical) {
		// A negative base counts as 0, and an advantage below -1 cannot flip the sign; with
		// advantage -0.5 a base of 40 becomes 20.
		double damage = Math.max(0.0D, baseDamage) * Math.max(0.0F, 1.0F + advantage);
		if (critical) damage *= 2.0D;
		// The Sapotama step comes last, so it also scales the critical doubling.
		return SapotamaHandler.applyDamageMultiplier(attacker, damage);
	}

	/** +0.5 when the attacker's attribute beats the target's, -0.5 the other way round, else 0. */
	public static float getFormAdvantage(DigimonEntity attacker, DigimonEntity target) {
		AEF.AefTypes a = attacker.stats.getAttribute();
		AEF.AefTypes b = target.stats.getAttribute();
		// Checked both ways round; the same attribute, or any pair beats does not list, gives 0.
		if (beats(a, b)) return 0.5F;
		if (beats(b, a)) return -0.5F;
		return 0.0F;
	}

	private static boolean beats(AEF.AefTypes a, AEF.AefTypes b) {
		// Only these three ordered pairs win.
		return (a == AEF.AefTypes.VACCINE && b == AEF.AefTypes.VIRUS)
				|| (a == AEF.AefTypes.VIRUS && b == AEF.AefTypes.DATA)
				|| (a == AEF.AefTypes.DATA && b == AEF.AefTypes.VACCINE);
	}
}
