/*
 * Decides whether an NPC is a recruitable traveler and prices recruitment by rank. Job names are
 * normalized before comparison, and the rank is clamped before pricing.
 */
package mod.cyan.digimobs.entities.npc;

import java.util.Locale;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.DigimonNPCEntity;

import net.minecraft.util.Mth;

/** Shared recruitment rules for traveler NPCs. */
public final class NPCRecruitment {
	public static final int BASE_RECRUIT_PRICE = 100;
	public static final int PRICE_PER_RANK = 100;
	public static final double MAX_RECRUIT_DISTANCE_SQR = 64.0D * 64.0D;

	private NPCRecruitment() {
	}

	/**
	 * For example, " Gem Seller " becomes "gem_seller"; null becomes "".
	 */
	public static String normalizeJob(String job) {
		return job == null ? "" : job.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
	}

	public static boolean isTraveler(DigimonEntity npc) {
		return npc != null && "traveler".equals(normalizeJob(npc.npcsetup.getJob()));
	}

	public static boolean canRecruit(DigimonEntity npc) {
		return npc instanceof DigimonNPCEntity && npc.isAlive() && isTraveler(npc) && !npc.isTame();
	}

	/**
	 * Computes 100 plus 100 per rank, with rank clamped to 0..10. For example, rank 3 gives 400
	 * and rank 15 gives 1100.
	 */
	public static int getRecruitmentPrice(DigimonEntity npc) {
		if (npc == null) {
			return BASE_RECRUIT_PRICE;
		}
		int rank = Mth.clamp(npc.stats.getRank(), 0, 10);
		return BASE_RECRUIT_PRICE + (rank * PRICE_PER_RANK);
	}
}
