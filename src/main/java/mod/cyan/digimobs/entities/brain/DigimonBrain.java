/*
 * Holds one Digimon's temperament, stress, mood and berserk state and turns them into a
 * BehaviorState. initWild rolls the temperament by weighted chance. serverTick moves stress and
 * mood each second from whether a threat exists and how hurt the Digimon is. startBerserk and
 * endBerserk swap the temperament out and back through baseTemperament. getBehaviorState combines
 * this state with taming, form and the boss personality, and save and load round-trip every field
 * through a CompoundTag.
 */
package mod.cyan.digimobs.entities.brain;

import java.util.Locale;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.setup.helpers.AEF;
import mod.cyan.digimobs.entities.setup.helpers.Form;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * The wild-temperament state of one Digimon: a temperament rolled at spawn, a stress level that
 * rises while it is under attack and falls while it is left alone, a mood read from both, and a
 * berserk timer. DigimonEntity ticks it on the server once every 20 ticks; the AI goals read
 * getBehaviorState.
 */
public class DigimonBrain {
	/** Shown in the brain debug packet. */
	public enum Mood {
		CALM, CONTENT, NERVOUS, ANGRY, SCARED
	}

	/** serverTick runs once every 20 ticks, so timers step by 20. */
	private static final int TICK_STEP = 20;
	/**
	 * Stress is kept between 0 and this cap, both in serverTick and on load.
	 */
	private static final int MAX_STRESS = 100;

	private BrainTemperament temperament = BrainTemperament.CALM;
	/** The temperament to return to when a berserk episode ends. */
	private BrainTemperament baseTemperament = BrainTemperament.CALM;
	private Mood mood = Mood.CALM;
	private int stress;
	private int berserkTicks;
	private boolean wild;

	public DigimonBrain() {
	}

	/**
	 * Rolls the temperament of a freshly spawned wild Digimon. Bosses are always aggressive.
	 * Babies, in-training and eggs are never aggressive. Other stages lean by attribute: viruses
	 * pick fights most often, vaccines least.
	 */
	public void initWild(DigimonEntity digi) {
		RandomSource random = digi.m_217043_();
		Form.FormTypes form = digi.stats.getForm();
		BrainTemperament rolled;
		if (isBossPersonality(digi)) {
			rolled = BrainTemperament.AGGRESSIVE;
		} else if (form == Form.FormTypes.EGG || form == Form.FormTypes.BABY || form == Form.FormTypes.INTRAINING) {
			// Young stages get weight 0 for aggressive and cautious, leaving 50% curious, 20% calm
			// and 30% timid.
			rolled = roll(random, 0, 0, 50, 20, 30);
		} else {
			AEF.AefTypes attribute = digi.stats.getAttribute();
			// Weights in order: aggressive, cautious, curious, calm, timid.
			rolled = switch (attribute) {
				case VIRUS -> roll(random, 40, 20, 15, 15, 10);
				case VACCINE -> roll(random, 10, 20, 25, 35, 10);
				case DATA -> roll(random, 20, 25, 25, 20, 10);
				default -> roll(random, 15, 25, 25, 25, 10);
			};
		}
		this.wild = true;
		this.temperament = rolled;
		this.baseTemperament = rolled;
		this.stress = 0;
		this.berserkTicks = 0;
		this.mood = Mood.CALM;
	}

	private static BrainTemperament roll(RandomSource random, int aggressive, int cautious, int curious, int calm, int timid) {
		int total = aggressive + cautious + curious + calm + timid;
		// Draws r below the weight total and subtracts each weight in turn; the first to go
		// negative wins. With the VIRUS weights (total 100), r = 45 passes aggressive (45 - 40 =
		// 5) and lands on cautious (5 - 20 < 0).
		int r = random.m_188503_(total);
		if ((r -= aggressive) < 0) return BrainTemperament.AGGRESSIVE;
		if ((r -= cautious) < 0) return BrainTemperament.CAUTIOUS;
		if ((r -= curious) < 0) return BrainTemperament.CURIOUS;
		if ((r -= calm) < 0) return BrainTemperament.CALM;
		return BrainTemperament.TIMID;
	}

	/**
	 * Once a second: counts the berserk timer down, raises stress while the Digimon is being
	 * attacked (more for timid and cautious ones and when badly hurt) and lets it settle otherwise,
	 * then picks the mood.
	 */
	public void serverTick(DigimonEntity digi) {
		if (this.berserkTicks > 0) {
			// Steps by 20 to match the call rate: a 100-tick episode ends on the fifth call.
			this.berserkTicks -= TICK_STEP;
			if (this.berserkTicks <= 0)
				endBerserk();
		}

		float health = healthRatio(digi);
		// Example: a timid Digimon under attack at 40% health gains 15 + 10 = 25 stress. Left
		// alone, a calm one loses 8 and any other loses 5.
		if (threat(digi) != null) {
			int gain = switch (this.temperament) {
				case TIMID -> 15;
				case CAUTIOUS -> 10;
				case BERSERK -> 0;
				default -> 5;
			};
			if (health < 0.5F)
				gain += 10;
			this.stress += gain;
		} else {
			this.stress -= this.temperament == BrainTemperament.CALM ? 8 : 5;
		}
		this.stress = Math.max(0, Math.min(MAX_STRESS, this.stress));

		// The first match wins, so a stressed Digimon is never content whatever its health;
		// getBehaviorState does not read mood.
		if (isBerserk(digi))
			this.mood = Mood.ANGRY;
		else if (this.stress >= 70)
			this.mood = this.temperament == BrainTemperament.AGGRESSIVE ? Mood.ANGRY : Mood.SCARED;
		else if (this.stress >= 35)
			this.mood = Mood.NERVOUS;
		else if (health >= 0.9F && digi.stats.getWeight() > 0)
			this.mood = Mood.CONTENT;
		else
			this.mood = Mood.CALM;
	}

	public boolean isBerserk(DigimonEntity digi) {
		return this.berserkTicks > 0;
	}

	/**
	 * Starts (or extends) a berserk episode of the given length. The rolled temperament is kept and
	 * restored when the episode ends.
	 */
	public void startBerserk(DigimonEntity digi, int ticks) {
		if (ticks <= 0)
			return;
		// The base is saved only when no episode is running, so a repeated start cannot overwrite
		// it with BERSERK.
		if (this.berserkTicks <= 0 && this.temperament != BrainTemperament.BERSERK)
			this.baseTemperament = this.temperament;
		this.temperament = BrainTemperament.BERSERK;
		// Extends but never shortens: with 200 ticks remaining, a new call for 100 keeps 200.
		this.berserkTicks = Math.max(this.berserkTicks, ticks);
		this.stress = MAX_STRESS;
		this.mood = Mood.ANGRY;
	}

	private void endBerserk() {
		this.berserkTicks = 0;
		// A base of BERSERK falls back to CALM, so ending an episode never leaves it berserk.
		// Stress above 60 drops to 60, below the angry and scared threshold of 70.
		this.temperament = this.baseTemperament == BrainTemperament.BERSERK ? BrainTemperament.CALM : this.baseTemperament;
		this.stress = Math.min(this.stress, 60);
		this.mood = Mood.NERVOUS;
	}

	public BrainTemperament getTemperament() {
		return this.temperament;
	}

	/**
	 * Berserk always fights. Tamed Digimon, farm residents, NPCs, worker projections, eggs and
	 * digital entities stay idle (their owner or job drives them); bosses always fight. A wild one
	 * flees from its attacker when it is timid, young, badly hurt or a stressed-out cautious type; otherwise the
	 * temperament decides.
	 */
	public BehaviorState getBehaviorState(DigimonEntity digi) {
		// Checked before the partner test, so a berserk partner fights too.
		if (isBerserk(digi))
			return BehaviorState.AGGRESSIVE;
		if (digi.m_21824_() || digi.isFarmResident() || digi.isNPC() || digi.isTownWorkerProjection())
			return BehaviorState.IDLE;
		// Bosses and swarm members are set up with the "Boss" personality and always fight.
		if (isBossPersonality(digi))
			return BehaviorState.AGGRESSIVE;
		Form.FormTypes form = digi.stats.getForm();
		if (form == Form.FormTypes.EGG || form == Form.FormTypes.DIGITALENTITY)
			return BehaviorState.IDLE;

		boolean young = form == Form.FormTypes.BABY || form == Form.FormTypes.INTRAINING;
		// Fleeing is considered only while a threat exists; with none, temperament alone decides
		// below.
		if (threat(digi) != null) {
			boolean hurt = healthRatio(digi) < 0.3F;
			// Example: a CAUTIOUS Digimon flees at stress 80 but stays CAUTIOUS at 79. An
			// AGGRESSIVE one never flees for being hurt, only for being young.
			if (this.temperament == BrainTemperament.TIMID || young
					|| (hurt && this.temperament != BrainTemperament.AGGRESSIVE)
					|| (this.temperament == BrainTemperament.CAUTIOUS && this.stress >= 80))
				return BehaviorState.FLEEING;
		}
		if (young)
			return this.temperament == BrainTemperament.CURIOUS ? BehaviorState.CURIOUS : BehaviorState.IDLE;
		return switch (this.temperament) {
			case AGGRESSIVE -> BehaviorState.AGGRESSIVE;
			case CAUTIOUS -> BehaviorState.CAUTIOUS;
			case CURIOUS -> BehaviorState.CURIOUS;
			default -> BehaviorState.IDLE;
		};
	}

	public Mood getMood() {
		return this.mood;
	}

	public int getStress() {
		return this.stress;
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("Temperament", this.temperament.name());
		tag.m_128359_("BaseTemperament", this.baseTemperament.name());
		tag.m_128359_("Mood", this.mood.name());
		tag.m_128405_("Stress", this.stress);
		tag.m_128405_("BerserkTicks", this.berserkTicks);
		tag.m_128379_("Wild", this.wild);
		return tag;
	}

	public void load(CompoundTag tag) {
		this.temperament = parse(BrainTemperament.class, tag.m_128461_("Temperament"), BrainTemperament.CALM);
		// A missing base falls back to the temperament just loaded.
		this.baseTemperament = parse(BrainTemperament.class, tag.m_128461_("BaseTemperament"), this.temperament);
		this.mood = parse(Mood.class, tag.m_128461_("Mood"), Mood.CALM);
		// Loaded values are clamped, so out-of-range numbers in the tag cannot push stress outside
		// 0 to 100 or make the timer negative.
		this.stress = Math.max(0, Math.min(MAX_STRESS, tag.m_128451_("Stress")));
		this.berserkTicks = Math.max(0, tag.m_128451_("BerserkTicks"));
		this.wild = tag.m_128471_("Wild");
		// A save taken mid-episode without its timer would otherwise stay berserk forever.
		if (this.temperament == BrainTemperament.BERSERK && this.berserkTicks <= 0)
			endBerserk();
	}

	private static <E extends Enum<E>> E parse(Class<E> type, String name, E fallback) {
		// Empty or unrecognised names give the fallback instead of letting the
		// IllegalArgumentException from valueOf escape.
		if (name == null || name.isEmpty())
			return fallback;
		try {
			return Enum.valueOf(type, name);
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}

	private static boolean isBossPersonality(DigimonEntity digi) {
		// Compared in lower case, so Boss, BOSS and boss all match.
		return "boss".equals(digi.getDigimon().m_128461_("Personality").toLowerCase(Locale.ROOT));
	}

	private static float healthRatio(DigimonEntity digi) {
		float max = digi.m_21233_();
		// Zero max health counts as full health rather than dividing by zero.
		return max <= 0.0F ? 1.0F : digi.m_21223_() / max;
	}

	/** The mob that last hurt it (the host forgets it after a few seconds), else its live target. */
	private static LivingEntity threat(DigimonEntity digi) {
		LivingEntity attacker = digi.m_21188_();
		// An attacker that has died does not count; the live target is tried next.
		if (attacker != null && attacker.m_6084_())
			return attacker;
		LivingEntity target = digi.m_5448_();
		return target != null && target.m_6084_() ? target : null;
	}
}
