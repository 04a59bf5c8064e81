/*
 * Keeps every number of a Digimon in the entity's stats tag, fetched through tag() on each access,
 * so this object caches nothing. A new Digimon runs setupStats once; after that, levelUp and
 * digivolve change the stored stats, while chip increments go to separate Bonus keys that none of
 * them overwrite. Writes edit the tag in place, so callers end with updateStats and, on the
 * server, updateDigimon.
 */
package mod.cyan.digimobs.entities.setup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.entities.setup.helpers.AEF;
import mod.cyan.digimobs.entities.setup.helpers.Form;
import mod.cyan.digimobs.item.EquipmentDatabase;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

/**
 * The numbers of a Digimon, all kept in the entity's synced STATS tag so they save with it and both
 * sides read the same values: level and exp, HP/EG, the battle stats (each a stored value plus a
 * chip bonus plus equipment), bond, weight, age, the eight training exps, rank, tame progress,
 * genetics, and the form and attribute/element/field copied from the species data.
 *
 * Battle stats are stored, not derived: setupStats sets them for the level and form, levelUp and
 * digivolve grow them, and updateStats only applies them (max health, attack damage, cooldowns).
 */
public class Stats {
	private final DigimonEntity digi;

	/** Starting values by form tier (egg, baby, in-training, rookie, champion, ultimate, mega). */
	private static final int[] BASE_HEALTH = { 10, 20, 30, 50, 80, 120, 180 };
	/**
	 * Every table holds seven entries indexed by tier(); digivolve adds the difference between two
	 * entries, e.g. rookie to champion gives Health 80 - 50 = +30.
	 */
	private static final int[] BASE_ENERGY = { 10, 20, 30, 50, 70, 100, 140 };
	private static final int[] BASE_POWER = { 1, 2, 4, 8, 14, 22, 32 };
	private static final int[] BASE_SPEED = { 1, 3, 5, 8, 12, 16, 20 };
	private static final int[] BASE_LUCK = { 1, 2, 3, 5, 7, 9, 12 };
	private static final int[] MAX_WEIGHT = { 5, 10, 20, 40, 60, 80, 99 };
	/** Rank roll out of 1000, F first: most wild Digimon are F–C, UR is 4 in 1000. */
	private static final int[] RANK_WEIGHTS = { 300, 220, 160, 120, 80, 50, 30, 20, 10, 6, 4 };

	public Stats(DigimonEntity digi) {
		this.digi = digi;
	}

	private CompoundTag tag() {
		return digi.getStats();
	}

	private int getInt(String key) {
		return tag().m_128451_(key);
	}

	private void setInt(String key, int value) {
		tag().m_128405_(key, value);
	}

	private void addInt(String key, int amount) {
		setInt(key, getInt(key) + amount);
	}

	/** Form tier used for base values and growth. */
	static int tier(Form.FormTypes form) {
		// A switch expression over the enum with no default, so a new FormTypes constant fails to
		// compile until it gets a tier, keeping table indexes within 0 to 6.
		return switch (form) {
			case EGG, DIGITALENTITY -> 0;
			case BABY -> 1;
			case INTRAINING -> 2;
			case ROOKIE -> 3;
			case CHAMPION -> 4;
			case ULTIMATE -> 5;
			case MEGA -> 6;
		};
	}

	// ===== Level and exp =====

	public int getLevel() {
		return getInt("Level");
	}

	public void setLevel(int level) {
		setInt("Level", level);
	}

	public int getExp() {
		return getInt("Exp");
	}

	public void setExp(int exp) {
		setInt("Exp", Math.max(0, exp));
	}

	public void incrementExp(int amount) {
		setExp(getExp() + amount);
	}

	/** Exp for the next level: 25 at level 1, 520 at 10, 12520 at 50. */
	public int getNeededExp() {
		int level = Math.max(1, getLevel());
		return level * level * 5 + 20;
	}

	/**
	 * Spends the needed exp and gains a level with its stat growth. The added max health is healed
	 * as well.
	 */
	public void levelUp() {
		// The cost is taken at the old level before the level rises: from level 10, 520 exp is
		// spent, then the level becomes 11; too little exp is cleared to zero, never negative.
		setExp(getExp() - getNeededExp());
		setLevel(getLevel() + 1);
		// grow runs after the level changes because its Speed and Luck step tests the new level's
		// parity.
		grow(1);
		// Max health is compared before and after the refresh so only the increase is healed,
		// leaving damage already taken in place.
		float before = digi.m_21233_();
		refreshMaxHealth(false);
		float gained = digi.m_21233_() - before;
		if (gained > 0)
			digi.m_5634_(gained);
		updateStats();
	}

	/** Adds the growth of the given number of levels at the current form. */
	private void grow(int levels) {
		int t = tier(getForm());
		RandomSource random = digi.m_217043_();
		for (int i = 0; i < levels; i++) {
			// Per level a champion (tier 4) gains 6 Health and 1 + 4/2 = 3 MaxEnergy; the division
			// is integer, so a rookie (tier 3) gains 2 MaxEnergy.
			addInt("Health", 2 + t);
			addInt("MaxEnergy", 1 + t / 2);
			// Each of the four battle stats rolls separately: at rank 10 the extra point comes
			// half the time, at rank 0 never.
			for (String key : new String[] { "Attack", "Defense", "SpecialAttack", "SpecialDefense" }) {
				// A better rank makes an extra point more likely: 5 % per rank step.
				addInt(key, 1 + (random.m_188503_(100) < getRank() * 5 ? 1 : 0));
			}
			// getLevel() - i counts down through the levels being granted, so Speed and Luck rise
			// only on even levels: reaching 4 adds them, reaching 5 does not.
			if ((getLevel() - i) % 2 == 0) {
				addInt("Speed", 1);
				addInt("Luck", 1);
			}
		}
	}

	// ===== Setup and updates =====

	/**
	 * Sets the stored stats for the current level and form and fills in what a new Digimon lacks:
	 * rank, weight (half of the maximum), age (the usual age of its stage), bond, energy (full).
	 * Values set before, such as a bond given by the caller, are kept.
	 */
	public void setupStats() {
		// Level 0 or below becomes 1, which keeps the (level - 1) terms below from going negative.
		if (getLevel() <= 0)
			setLevel(1);
		int level = getLevel();
		int t = tier(getForm());
		RandomSource random = digi.m_217043_();
		// Rank is rolled only when absent and must exist before rankBonus is computed, since the
		// bonus depends on it.
		if (!tag().m_128441_("Rank"))
			setInt("Rank", rollRank(random));
		// The same growth levelUp gives, with the rank's extra points on average.
		int rankBonus = getRank() * (level - 1) / 20;
		// Health, MaxEnergy and battle stats are always overwritten, so running this on a grown
		// Digimon resets them; Bonus keys are untouched. Rookie level 10, rank 4: rankBonus 4 * 9
		// / 20 = 1, Health 50 + 5 * 9 = 95, Attack 18..20.
		setInt("Health", BASE_HEALTH[t] + (2 + t) * (level - 1));
		setInt("MaxEnergy", BASE_ENERGY[t] + (1 + t / 2) * (level - 1));
		for (String key : new String[] { "Attack", "Defense", "SpecialAttack", "SpecialDefense" })
			setInt(key, BASE_POWER[t] + (level - 1) + rankBonus + random.m_188503_(3));
		// Speed and Luck grow every second level, matching grow: a level 10 rookie gets 8 + 9 / 2
		// = 12, plus 0..2.
		setInt("Speed", BASE_SPEED[t] + (level - 1) / 2 + random.m_188503_(3));
		setInt("Luck", BASE_LUCK[t] + (level - 1) / 2 + random.m_188503_(3));
		if (!tag().m_128441_("Weight"))
			setWeight(getMaxWeight() / 2);
		if (!tag().m_128441_("DigimonAge"))
			setDigimonAge(Math.max(0, t - 1));
		if (!tag().m_128441_("Bond"))
			setBond(0);
		if (!tag().m_128441_("Exp"))
			setExp(0);
		if (!tag().m_128441_("TameAmount"))
			setInt("TameAmount", 0);
		// Energy is filled only after MaxEnergy was set above, so the fill uses the new maximum
		// plus bonuses and gear.
		setEnergy(getMaxEnergy());
		refreshMaxHealth(true);
		updateStats();
	}

	private static int rollRank(RandomSource random) {
		// The weights sum to 1000, so every roll of 0..999 lands in a rank; e.g. roll 700 leaves
		// 400, 180, 20, then -100 at index 3, rank C.
		int roll = random.m_188503_(1000);
		for (int rank = 0; rank < RANK_WEIGHTS.length; rank++) {
			roll -= RANK_WEIGHTS[rank];
			if (roll < 0)
				return rank;
		}
		return 0;
	}

	/**
	 * Keeps the stored values in range and applies them to the entity: energy within its maximum,
	 * weight and bond not negative, max health and attack damage from the stats, and (on the server)
	 * the attack cooldowns.
	 */
	public void updateStats() {
		if (getEnergy() > getMaxEnergy())
			setEnergy(getMaxEnergy());
		if (getEnergy() < 0)
			setEnergy(0);
		if (getWeight() < 0)
			setWeight(0);
		if (getBond() < 0)
			setBond(0);
		refreshMaxHealth(false);
		AttributeInstance attack = digi.m_21051_(Attributes.f_22281_);
		// Attack damage is 1 + attack / 4 with a floor of 1: attack 20 gives 6.0, attack -8 gives
		// 1.
		if (attack != null)
			attack.m_22100_(Math.max(1.0D, 1.0D + getAttack() / 4.0D));
		digi.refreshCooldownDurations();
	}

	/**
	 * updateStats, then makes sure tracking clients get the tags that were edited in place: each
	 * synced tag is set to an empty tag and back to itself, which marks it changed without
	 * replacing the instance callers hold.
	 */
	public void updateDigimon() {
		// updateStats runs first in every case; the resends below are skipped when there is no
		// level or its f_46443_ flag is set.
		updateStats();
		if (digi.m_9236_() == null || digi.m_9236_().f_46443_)
			return;
		CompoundTag setup = digi.getDigimon();
		// The empty tag in between turns putting back the same instance into a change; the same
		// pair of calls repeats for all five tags.
		digi.setDigimon(new CompoundTag());
		digi.setDigimon(setup);
		CompoundTag stats = digi.getStats();
		digi.setStats(new CompoundTag());
		digi.setStats(stats);
		CompoundTag evolutions = digi.getEvolutions();
		digi.setEvolutions(new CompoundTag());
		digi.setEvolutions(evolutions);
		CompoundTag specials = digi.getSpecials();
		digi.setSpecials(new CompoundTag());
		digi.setSpecials(specials);
		CompoundTag npc = digi.getNPC();
		digi.setNPC(new CompoundTag());
		digi.setNPC(npc);
	}

	/** NPC spawners finish with this: the NPC tag is pushed like the others. */
	public void updateNPC() {
		digi.npcsetup.updateNPC();
		updateDigimon();
	}

	/**
	 * Moves the stats into the form of the species the Digimon just became: the species data is
	 * applied and every stat grows by the difference between the two forms' starting values, so
	 * trained gains carry over. Max health is refilled.
	 */
	public void digivolve(String species) {
		// Ids are trimmed and lower-cased to match field guide keys; null becomes an empty id.
		String id = species == null ? "" : species.trim().toLowerCase(Locale.ROOT);
		// The old tier must be read before the species data is applied, because applying it can
		// change the stored form.
		int oldTier = tier(getForm());
		JsonObject data = FieldGuideDatabase.getData(id);
		// With no data for the id nothing is applied, and if the form stays the same every
		// difference below is 0.
		if (data != null)
			digi.db.applyJsonData(data, digi);
		int newTier = tier(getForm());
		// Rookie to champion adds 30 Health, 20 MaxEnergy, 6 per battle stat, 4 Speed and 2 Luck;
		// a lower tier subtracts instead.
		addAtLeastOne("Health", BASE_HEALTH[newTier] - BASE_HEALTH[oldTier]);
		addAtLeastOne("MaxEnergy", BASE_ENERGY[newTier] - BASE_ENERGY[oldTier]);
		for (String key : new String[] { "Attack", "Defense", "SpecialAttack", "SpecialDefense" })
			addAtLeastOne(key, BASE_POWER[newTier] - BASE_POWER[oldTier]);
		addAtLeastOne("Speed", BASE_SPEED[newTier] - BASE_SPEED[oldTier]);
		addAtLeastOne("Luck", BASE_LUCK[newTier] - BASE_LUCK[oldTier]);
		digi.setup.applySpecies(id);
		refreshMaxHealth(true);
		updateDigimon();
	}

	private void addAtLeastOne(String key, int amount) {
		// Example: Attack 3 moving from champion to rookie would be 3 - 6 = -3 and is stored as 1.
		setInt(key, Math.max(1, getInt(key) + amount));
	}

	/**
	 * Overeating as a rookie can go wrong: when the species names a "failure" evolution, one time
	 * in four the Digimon turns into it, with no energy cost.
	 */
	public void checkForFailure() {
		// Runs only on a ServerLevel and only for the rookie form; any missing or malformed piece
		// of the species entry ends the check quietly.
		if (!(digi.m_9236_() instanceof ServerLevel) || getForm() != Form.FormTypes.ROOKIE)
			return;
		JsonObject data = FieldGuideDatabase.getData(digi.getInternalDigimonName());
		if (data == null || !data.has("evolutions") || !data.get("evolutions").isJsonObject())
			return;
		JsonElement failure = data.getAsJsonObject("evolutions").get("failure");
		if (failure == null || !failure.isJsonPrimitive())
			return;
		String target = failure.getAsString().toLowerCase(Locale.ROOT);
		// The target's data is checked before the 1-in-4 roll, so an unknown target never rolls;
		// the roll then skips three times in four.
		if (FieldGuideDatabase.getData(target) == null || digi.m_217043_().m_188503_(4) != 0)
			return;
		digi.digivolutions.begin(target, "failure", true);
	}

	// ===== Health =====

	/** Health from the species and level (grows with level and form). */
	public int getSpeciesStatusHealth() {
		return getInt("Health");
	}

	/** Bosses get double their species health on top; others get a little per rank and level. */
	public int getPersonalityStatusHealth() {
		// Bosses end up with three times species health in total; others get rank * level / 5,
		// e.g. rank 5 at level 20 adds 20.
		if ("boss".equalsIgnoreCase(digi.setup.getPersonality()))
			return getSpeciesStatusHealth() * 2;
		return getRank() * getLevel() / 5;
	}

	public int getHealthBonusFromEquipment() {
		return getEquipmentIntTotal("health");
	}

	public void incrementBonusHealth(int amount) {
		addInt("BonusHealth", amount);
	}

	public int getMaxHealthFromStats() {
		// Species, personality, BonusHealth and gear are summed and held at 1 or more, so negative
		// bonuses cannot leave a zero maximum.
		return Math.max(1, getSpeciesStatusHealth() + getPersonalityStatusHealth() + getInt("BonusHealth")
				+ getHealthBonusFromEquipment());
	}

	/**
	 * Sets the max health attribute from the stats. With heal the Digimon is healed to full;
	 * otherwise its health is only cut down to a lower maximum.
	 */
	public void refreshMaxHealth(boolean heal) {
		AttributeInstance health = digi.m_21051_(Attributes.f_22276_);
		if (health == null)
			return;
		health.m_22100_(getMaxHealthFromStats());
		if (heal || digi.m_21223_() > digi.m_21233_())
			digi.m_21153_(digi.m_21233_());
	}

	// ===== Energy =====

	public int getEnergy() {
		return getInt("Energy");
	}

	public void setEnergy(int energy) {
		setInt("Energy", energy);
	}

	public void incrementEnergy(int amount) {
		// Clamped to 0..max, unlike setEnergy, which stores any value until updateStats clamps it.
		setEnergy(Math.max(0, Math.min(getMaxEnergy(), getEnergy() + amount)));
	}

	public int getMaxEnergy() {
		return Math.max(1, getInt("MaxEnergy") + getInt("BonusEnergy") + getEquipmentIntTotal("energy"));
	}

	/** Extra energy per rest heal: the Recharge passive gives 2, gear may add more. */
	public int getRechargeAmount() {
		return ("Recharge".equals(digi.setup.getPassive()) ? 2 : 0) + getEquipmentIntTotal("recharge");
	}

	/** Chance in percent that a tamed Digimon's special costs less energy, from its gear. */
	public int getConserveEgRate() {
		return Math.max(0, Math.min(100, getEquipmentIntTotal("conserve_eg")));
	}

	// ===== Battle stats (stored + chip bonus + equipment) =====

	public int getAttack() {
		return getInt("Attack") + getInt("BonusAttack") + getEquipmentIntTotal("attack");
	}

	public void setAttack(int value) {
		setInt("Attack", value);
	}

	public int getDefense() {
		return getInt("Defense") + getInt("BonusDefense") + getEquipmentIntTotal("defense");
	}

	public void setDefense(int value) {
		setInt("Defense", value);
	}

	public int getSpecialAttack() {
		return getInt("SpecialAttack") + getInt("BonusSpecialAttack") + getEquipmentIntTotal("special_attack");
	}

	public void setSpecialAttack(int value) {
		setInt("SpecialAttack", value);
	}

	public int getSpecialDefense() {
		return getInt("SpecialDefense") + getInt("BonusSpecialDefense") + getEquipmentIntTotal("special_defense");
	}

	public void setSpecialDefense(int value) {
		setInt("SpecialDefense", value);
	}

	public int getSpeed() {
		return getInt("Speed") + getInt("BonusSpeed") + getEquipmentIntTotal("speed");
	}

	public int getLuck() {
		return getInt("Luck") + getInt("BonusLuck") + getEquipmentIntTotal("luck");
	}

	/** Ticks between physical attacks: 40 at speed 0, down to 10; the Haste passive cuts a fifth. */
	public float getDelay() {
		// Speed 100 already reaches the 10-tick floor (40 - 30); negative speed raises the delay,
		// e.g. -10 gives 43. With Haste the floor becomes 8.
		float delay = Math.max(10.0F, 40.0F - getSpeed() * 0.3F);
		return "Haste".equals(digi.setup.getPassive()) ? delay * 0.8F : delay;
	}

	/** Ticks between specials: 200 at speed 0, down to 40. */
	public int getSpecialDelay() {
		int delay = Math.max(40, 200 - getSpeed());
		// Integer arithmetic: 200 becomes 160 with Haste, 199 becomes 159, and the floor 40
		// becomes 32.
		return "Haste".equals(digi.setup.getPassive()) ? delay * 4 / 5 : delay;
	}

	/** The sum of one numeric equipment property over the weapon, armor and accessory slots. */
	public int getEquipmentIntTotal(String key) {
		if (digi.inventory == null)
			return 0;
		int total = 0;
		// Only slots 0 to 2 count, fewer if the inventory is smaller; empty stacks are skipped.
		for (int slot = 0; slot < 3 && slot < digi.inventory.m_6643_(); slot++) {
			ItemStack stack = digi.inventory.m_8020_(slot);
			if (!stack.m_41619_())
				total += EquipmentDatabase.getInt(stack, key);
		}
		return total;
	}

	// ===== Training chips =====

	public int getBonusLimit() {
		return getInt("BonusLimit");
	}

	public void incrementBonusLimit(int amount) {
		addInt("BonusLimit", amount);
	}

	public void incrementBonusAttack(int amount) {
		addInt("BonusAttack", amount);
	}

	public void incrementBonusDefense(int amount) {
		addInt("BonusDefense", amount);
	}

	public void incrementBonusSpeed(int amount) {
		addInt("BonusSpeed", amount);
	}

	public void incrementBonusSpecialAttack(int amount) {
		addInt("BonusSpecialAttack", amount);
	}

	public void incrementBonusSpecialDefense(int amount) {
		addInt("BonusSpecialDefense", amount);
	}

	public void incrementBonusLuck(int amount) {
		addInt("BonusLuck", amount);
	}

	public void incrementBonusEnergy(int amount) {
		addInt("BonusEnergy", amount);
	}

	// ===== Care: bond, weight, age =====

	public int getBond() {
		return getInt("Bond");
	}

	public void setBond(int bond) {
		setInt("Bond", bond);
	}

	public int getWeight() {
		return getInt("Weight");
	}

	public void setWeight(int weight) {
		setInt("Weight", weight);
	}

	public void incrementWeight(int amount) {
		setWeight(Math.max(0, getWeight() + amount));
	}

	public int getMaxWeight() {
		return MAX_WEIGHT[tier(getForm())];
	}

	public int getDigimonAge() {
		return getInt("DigimonAge");
	}

	public void setDigimonAge(int age) {
		setInt("DigimonAge", Math.max(0, age));
	}

	public void incrementDigimonAge(int amount) {
		setDigimonAge(getDigimonAge() + amount);
	}

	public int getDigimonAgeTimer() {
		return getInt("DigimonAgeTimer");
	}

	public void setDigimonAgeTimer(int timer) {
		setInt("DigimonAgeTimer", timer);
	}

	// ===== Taming =====

	public int getTameAmount() {
		return getInt("TameAmount");
	}

	public void incrementTameAmount(int amount) {
		setInt("TameAmount", Math.max(0, getTameAmount() + amount));
	}

	/** Stronger Digimon take more food: 20 + 2 per level + 10 per form tier. */
	public int getMaxTameAmount() {
		return 20 + getLevel() * 2 + tier(getForm()) * 10;
	}

	// ===== Rank =====

	/** 0–10 for F, E, D, C, B, A, S, SS, SSS, U, UR; rolled once by setupStats. */
	public int getRank() {
		// Stored values outside 0..10 read as the nearest end, which keeps the growth chance at
		// most 50 %.
		return Math.max(0, Math.min(10, getInt("Rank")));
	}

	// ===== Training exps =====

	public int getDragonExp() {
		return getInt("DragonExp");
	}

	public void setDragonExp(int value) {
		setInt("DragonExp", value);
	}

	public int getBeastExp() {
		return getInt("BeastExp");
	}

	public void setBeastExp(int value) {
		setInt("BeastExp", value);
	}

	public int getBirdExp() {
		return getInt("BirdExp");
	}

	public void setBirdExp(int value) {
		setInt("BirdExp", value);
	}

	public int getInsectPlantExp() {
		return getInt("InsectPlantExp");
	}

	public void setInsectPlantExp(int value) {
		setInt("InsectPlantExp", value);
	}

	public int getAquanExp() {
		return getInt("AquanExp");
	}

	public void setAquanExp(int value) {
		setInt("AquanExp", value);
	}

	public int getMachineExp() {
		return getInt("MachineExp");
	}

	public void setMachineExp(int value) {
		setInt("MachineExp", value);
	}

	public int getHolyExp() {
		return getInt("HolyExp");
	}

	public void setHolyExp(int value) {
		setInt("HolyExp", value);
	}

	public int getDarkExp() {
		return getInt("DarkExp");
	}

	public void setDarkExp(int value) {
		setInt("DarkExp", value);
	}

	// ===== Form and attribute/element/field =====

	/**
	 * The form stored from the species data; before any is stored the species entry decides, and a
	 * Digimon with neither counts as a digital entity.
	 */
	public Form.FormTypes getForm() {
		// A stored form is upper-cased as is; only the species fallback loses underscores, hyphens
		// and spaces, so "In-Training" becomes INTRAINING while a stored "IN_TRAINING" falls back
		// to DIGITALENTITY.
		String name = tag().m_128461_("Form");
		if (name.isEmpty())
			name = speciesValue("form").replace("_", "").replace("-", "").replace(" ", "");
		return parse(Form.FormTypes.class, name, Form.FormTypes.DIGITALENTITY);
	}

	public AEF.AefTypes getAttribute() {
		return getAef("Attribute", "attribute");
	}

	public AEF.AefTypes getElement() {
		return getAef("Element", "element");
	}

	public AEF.AefTypes getField() {
		return getAef("Field", "field");
	}

	private AEF.AefTypes getAef(String key, String jsonKey) {
		String name = tag().m_128461_(key);
		// Only the species fallback is normalised: apostrophes dropped, spaces and hyphens turned
		// into underscores, then upper-cased by parse; an unknown name reads as FREE.
		if (name.isEmpty())
			name = speciesValue(jsonKey).replace("'", "").replace(' ', '_').replace('-', '_');
		return parse(AEF.AefTypes.class, name, AEF.AefTypes.FREE);
	}

	private String speciesValue(String key) {
		JsonObject data = FieldGuideDatabase.getData(digi.getInternalDigimonName());
		// No entry, a missing key or a non-primitive value all yield the empty string, which
		// callers treat as not set.
		if (data == null || !data.has(key) || !data.get(key).isJsonPrimitive())
			return "";
		return data.get(key).getAsString().trim();
	}

	private static <E extends Enum<E>> E parse(Class<E> type, String name, E fallback) {
		if (name == null || name.isBlank())
			return fallback;
		try {
			// Upper-casing with Locale.ROOT keeps the lookup independent of the system locale; a
			// name that is still not a constant gives the fallback.
			return Enum.valueOf(type, name.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}

	// ===== Genetics =====

	public String getTypeGenetics() {
		// Genetics are free-form strings read straight from the tag; only size has a public
		// setter, the others are written through setGenetics.
		return tag().m_128461_("TypeGenetics");
	}

	public String getAttributeGenetics() {
		return tag().m_128461_("AttributeGenetics");
	}

	public String getColorGenetics() {
		return tag().m_128461_("ColorGenetics");
	}

	public String getSizeGenetics() {
		return tag().m_128461_("SizeGenetics");
	}

	public void setSizeGenetics(String genes) {
		tag().m_128359_("SizeGenetics", genes);
	}

	public String getXAntibodyGenetics() {
		return tag().m_128461_("XAntibodyGenetics");
	}

	void setGenetics(String key, String genes) {
		tag().m_128359_(key, genes);
	}
}
