/*
 * Keeps a Digimon's evolution line, its unlocks and any evolution in progress in the EVOLUTIONS
 * tag, and runs timed evolutions. addLine fills the lower stages and branch slots when a Digimon
 * is built. evolveNew and jogressNew check a request against that tag, the species data, bond
 * locks, level, age and energy, and begin then stores an Evolving compound. The Ticker calls tick
 * once per server tick; tick plays the midpoint effect and at the last tick calls finish, which
 * records the new form and clears Evolving. compound creates branch compounds on demand, so even
 * the getters can write to the tag.
 */
package mod.cyan.digimobs.entities.setup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.entities.setup.helpers.Form;
import mod.cyan.digimobs.item.SapotamaItem;
import mod.cyan.digimobs.util.CommandChatHandler;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A Digimon's evolution line and unlocks, kept in the synced EVOLUTIONS tag:
 * <ul>
 * <li>EggForm, BabyForm, InTrainingForm, RookieForm: the fixed lower stages of its line;</li>
 * <li>a compound under the rookie's id holding ChampionForm1..4 (the rookie's branches);</li>
 * <li>ChampionForms, UltimateForms, MegaForms: the unlocked forms of each tier, each a compound
 * holding that form's own branches (UltimateForm1..3, MegaForm1..2);</li>
 * <li>UnlockedForms: evolutions the Digimon knows of and may unlock by spending an empty slot;</li>
 * <li>EmptySlots and the tier caps MaxChampion, MaxUltimate, MaxMega;</li>
 * <li>Evolving: the evolution in progress (target, kind, ticks).</li>
 * </ul>
 * An evolution plays over 100 ticks: the start message and energy cost, the "evolution" effect form
 * at tick 40, the new species at tick 100.
 */
public class Digivolutions {
	private static final int EVOLUTION_MIDPOINT = 40;
	private static final int EVOLUTION_TICKS = 100;
	/** How far a Jogress partner may stand. */
	private static final double JOGRESS_RANGE = 16.0D;

	private final DigimonEntity digi;

	public Digivolutions(DigimonEntity digi) {
		this.digi = digi;
	}

	private CompoundTag tag() {
		return digi.getEvolutions();
	}

	/** The compound under key, created and stored first if it is missing. */
	private CompoundTag compound(CompoundTag parent, String key) {
		// Type 10 is a compound. A value of another type under key is replaced, so reading through
		// a getter can overwrite it.
		if (!parent.m_128425_(key, 10))
			parent.m_128365_(key, new CompoundTag());
		return parent.m_128469_(key);
	}

	// ===== Fixed stages of the line =====

	public void setEggForm(String id) {
		tag().m_128359_("EggForm", lower(id));
	}

	public String getBabyForm() {
		return tag().m_128461_("BabyForm");
	}

	public void setBabyForm(String id) {
		tag().m_128359_("BabyForm", lower(id));
	}

	public String getInTrainingForm() {
		return tag().m_128461_("InTrainingForm");
	}

	public void setInTrainingForm(String id) {
		tag().m_128359_("InTrainingForm", lower(id));
	}

	public String getRookieForm() {
		return tag().m_128461_("RookieForm");
	}

	/** Also makes sure the rookie's branch compound exists. */
	public void setRookieForm(String id) {
		String rookie = lower(id);
		tag().m_128359_("RookieForm", rookie);
		// An empty rookie id creates no branch compound, so no compound is ever keyed by the empty
		// string.
		if (!rookie.isEmpty())
			compound(tag(), rookie);
	}

	// ===== Tier buckets, slots and caps =====

	public CompoundTag getChampionForms() {
		return compound(tag(), "ChampionForms");
	}

	public CompoundTag getUltimateForms() {
		return compound(tag(), "UltimateForms");
	}

	public CompoundTag getMegaForms() {
		return compound(tag(), "MegaForms");
	}

	public CompoundTag getUnlockedForms() {
		return compound(tag(), "UnlockedForms");
	}

	/**
	 * Makes the champion list and, the first time, rolls how many empty slots (3–5) and champion
	 * forms (2–4) this Digimon can have. Values set before (e.g. by a fixed line) are kept.
	 */
	public void setChampionForms() {
		// Calling the getter creates an empty ChampionForms compound even when nothing is added to
		// it.
		getChampionForms();
		// The key's presence is tested, not its value, so a stored 0 is kept and not rolled again.
		if (!tag().m_128441_("EmptySlots"))
			setEmptySlots(3 + digi.m_217043_().m_188503_(3));
		if (!tag().m_128441_("MaxChampion"))
			setMaxChampion(2 + digi.m_217043_().m_188503_(3));
	}

	/** Makes the ultimate list and, the first time, rolls its cap (2–6). */
	public void setUltimateForms() {
		getUltimateForms();
		if (!tag().m_128441_("MaxUltimate"))
			setMaxUltimate(2 + digi.m_217043_().m_188503_(5));
	}

	/** Makes the mega list and, the first time, rolls its cap (1–4). */
	public void setMegaForms() {
		getMegaForms();
		if (!tag().m_128441_("MaxMega"))
			setMaxMega(1 + digi.m_217043_().m_188503_(4));
	}

	public int getEmptySlots() {
		return tag().m_128451_("EmptySlots");
	}

	public void setEmptySlots(int slots) {
		// A negative count is stored as 0.
		tag().m_128405_("EmptySlots", Math.max(0, slots));
	}

	public int getMaxChampion() {
		return tag().m_128451_("MaxChampion");
	}

	public void setMaxChampion(int max) {
		tag().m_128405_("MaxChampion", max);
	}

	public int getMaxUltimate() {
		return tag().m_128451_("MaxUltimate");
	}

	public void setMaxUltimate(int max) {
		tag().m_128405_("MaxUltimate", max);
	}

	public int getMaxMega() {
		return tag().m_128451_("MaxMega");
	}

	public void setMaxMega(int max) {
		tag().m_128405_("MaxMega", max);
	}

	// ===== Special targets from the species data =====

	/** The species' "mode_change" evolution, or "" when it has none. */
	public String getModeChangeTarget() {
		return speciesEvolution("mode_change");
	}

	/** The armor evolution for the digimental worn in the accessory slot, e.g. "digimental_courage". */
	public String getArmorDigimon() {
		String path = accessoryPath();
		// The rest of the item path after the literal prefix is appended as it stands: the path
		// "digimentalcourage" gives the key "digimental_courage", and "spiritoflight" below gives
		// "spirit_light".
		return path.startsWith("digimental") ? speciesEvolution("digimental_" + path.substring("digimental".length())) : "";
	}

	/** The spirit evolution for the spirit worn in the accessory slot, e.g. "spirit_lighth". */
	public String getSpiritDigimon() {
		String path = accessoryPath();
		return path.startsWith("spiritof") ? speciesEvolution("spirit_" + path.substring("spiritof".length())) : "";
	}

	/** The first result of the species' "jogress" object, or "". */
	public String getJogressDigimon() {
		JsonObject jogress = speciesJogress();
		if (jogress == null)
			return "";
		// Keys are tried in the JSON object's order; the first one the field guide knows wins, and
		// unknown targets are skipped.
		for (String key : jogress.keySet())
			if (FieldGuideDatabase.getData(key) != null)
				return key.toLowerCase(Locale.ROOT);
		return "";
	}

	private String accessoryPath() {
		if (digi.inventory == null)
			return "";
		ItemStack stack = digi.inventory.m_8020_(2);
		if (stack.m_41619_())
			return "";
		ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
		return id == null ? "" : id.m_135815_();
	}

	private String speciesEvolution(String key) {
		JsonObject data = FieldGuideDatabase.getData(digi.getInternalDigimonName());
		if (data == null || !data.has("evolutions") || !data.get("evolutions").isJsonObject())
			return "";
		JsonElement value = data.getAsJsonObject("evolutions").get(key);
		if (value == null || !value.isJsonPrimitive())
			return "";
		String target = value.getAsString().trim().toLowerCase(Locale.ROOT);
		// The target is lower-cased before the lookup and must exist in the field guide, so a
		// misspelt species gives "" instead of an unknown id.
		return FieldGuideDatabase.getData(target) == null ? "" : target;
	}

	@Nullable
	private JsonObject speciesJogress() {
		JsonObject data = FieldGuideDatabase.getData(digi.getInternalDigimonName());
		if (data == null || !data.has("jogress") || !data.get("jogress").isJsonObject())
			return null;
		return data.getAsJsonObject("jogress");
	}

	// ===== Line set-up =====

	/**
	 * Fills in the line below the current species. With a fixed line its stages are written as the
	 * line's tree. Without one the lower stages are found in the field guide: a species of the form
	 * below that lists the current one among its evolutions. A champion, ultimate or mega also gets
	 * itself unlocked and placed on the first branch of the stage below.
	 */
	public void addLine(@Nullable EnumDigimonLines.DigimonLines line) {
		if (line != null) {
			applyLine(line);
			return;
		}
		String id = digi.getInternalDigimonName();
		if (id.isEmpty())
			return;
		Form.FormTypes form = digi.stats.getForm();
		// Each local holds the species of one stage. The switch seeds the current stage, and the
		// chain below walks down from it. An egg only sets its EggForm and finds nothing below.
		String mega = "", ultimate = "", champion = "", rookie = "", inTraining = "", baby = "";
		switch (form) {
			case EGG -> setEggForm(id);
			case BABY -> baby = id;
			case INTRAINING -> inTraining = id;
			case ROOKIE -> rookie = id;
			case CHAMPION -> champion = id;
			case ULTIMATE -> ultimate = id;
			case MEGA -> mega = id;
			default -> {
				return;
			}
		}
		// Each step fills the next lower stage from the one above. A mega finds an ultimate that
		// lists it, then a champion that lists that ultimate, and so on. A failed lookup leaves
		// "", which stops the chain at that point.
		if (!mega.isEmpty())
			ultimate = findPrevious(mega, Form.FormTypes.ULTIMATE);
		if (!ultimate.isEmpty() && champion.isEmpty())
			champion = findPrevious(ultimate, Form.FormTypes.CHAMPION);
		if (!champion.isEmpty() && rookie.isEmpty())
			rookie = findPrevious(champion, Form.FormTypes.ROOKIE);
		if (!rookie.isEmpty() && inTraining.isEmpty())
			inTraining = findPrevious(rookie, Form.FormTypes.INTRAINING);
		if (!inTraining.isEmpty() && baby.isEmpty())
			baby = findPrevious(inTraining, Form.FormTypes.BABY);

		// Lower stages are written only where they are still empty, so a line set earlier is never
		// overwritten.
		if (!baby.isEmpty() && getBabyForm().isEmpty())
			setBabyForm(baby);
		if (!inTraining.isEmpty() && getInTrainingForm().isEmpty())
			setInTrainingForm(inTraining);
		if (!rookie.isEmpty() && getRookieForm().isEmpty())
			setRookieForm(rookie);
		// Branches hang under the stored rookie, which may differ from the one just found when a
		// rookie was already set.
		String rookieId = getRookieForm();
		if (!champion.isEmpty()) {
			compound(getChampionForms(), champion);
			if (!rookieId.isEmpty())
				placeInFreeBranch(compound(tag(), rookieId), "ChampionForm", 4, champion);
		}
		if (!ultimate.isEmpty()) {
			compound(getUltimateForms(), ultimate);
			if (!champion.isEmpty())
				placeInFreeBranch(compound(getChampionForms(), champion), "UltimateForm", 3, ultimate);
		}
		if (!mega.isEmpty()) {
			compound(getMegaForms(), mega);
			if (!ultimate.isEmpty())
				placeInFreeBranch(compound(getUltimateForms(), ultimate), "MegaForm", 2, mega);
		}
	}

	/**
	 * Writes a fixed line as one chain: the rookie's first champion branch, that champion's first
	 * ultimate branch and that ultimate's first mega branch. It overwrites those slots and
	 * replaces the baby and in-training stages outright.
	 */
	private void applyLine(EnumDigimonLines.DigimonLines line) {
		String rookie = lower(line.getRookie());
		String champion = lower(line.getChampion());
		String ultimate = lower(line.getUltimate());
		String mega = lower(line.getMega());
		setBabyForm(line.getBaby());
		setInTrainingForm(line.getIntraining());
		setRookieForm(rookie);
		compound(tag(), rookie).m_128359_("ChampionForm1", champion);
		compound(getChampionForms(), champion).m_128359_("UltimateForm1", ultimate);
		compound(getUltimateForms(), ultimate).m_128359_("MegaForm1", mega);
		compound(getMegaForms(), mega);
	}

	/**
	 * Does nothing when the id already sits on any branch, ignoring case; otherwise it writes the
	 * id into the first empty slot. With all slots full the id is not placed. Example: with
	 * ChampionForm1 set and ChampionForm2 empty, a new champion goes into ChampionForm2.
	 */
	private static void placeInFreeBranch(CompoundTag branches, String prefix, int count, String id) {
		for (int i = 1; i <= count; i++)
			if (branches.m_128461_(prefix + i).equalsIgnoreCase(id))
				return;
		for (int i = 1; i <= count; i++) {
			if (branches.m_128461_(prefix + i).isEmpty()) {
				branches.m_128359_(prefix + i, id);
				return;
			}
		}
	}

	/**
	 * The first species (by id) of the given form whose "evolutions" list the target, or "".
	 */
	private static String findPrevious(String target, Form.FormTypes form) {
		String found = "";
		for (Map.Entry<String, JsonObject> entry : FieldGuideDatabase.getData().entrySet()) {
			JsonObject data = entry.getValue();
			if (formOf(data) != form || !data.has("evolutions") || !data.get("evolutions").isJsonObject())
				continue;
			if (!data.getAsJsonObject("evolutions").has(target))
				continue;
			// Among several predecessors the smallest id in string order wins, so the result does
			// not depend on map order. The target must appear as an exact key under "evolutions".
			if (found.isEmpty() || entry.getKey().compareTo(found) < 0)
				found = entry.getKey();
		}
		return found;
	}

	@Nullable
	static Form.FormTypes formOf(@Nullable JsonObject data) {
		if (data == null || !data.has("form") || !data.get("form").isJsonPrimitive())
			return null;
		// Underscores, hyphens and spaces are removed and the rest upper-cased, so "In-Training"
		// and "in_training" both become INTRAINING. A name that matches no form gives null.
		String name = data.get("form").getAsString().replace("_", "").replace("-", "").replace(" ", "").toUpperCase(Locale.ROOT);
		try {
			return Form.FormTypes.valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// ===== Evolving =====

	public boolean isEvolving() {
		// The presence of the Evolving compound is the only in-progress flag: begin adds it, and
		// tick or finish removes it.
		return tag().m_128425_("Evolving", 10);
	}

	/**
	 * An evolution the owner asked for. It needs the given level and age; for a normal evolution
	 * the target must be the next stage of the line or unlocked in its tier, for "armor", "spirit"
	 * and "mode_change" the species' own target for that kind, for "degeneration" a lower stage of
	 * its own line. A higher tier still locked by the tame penalties needs more bond. It costs half
	 * the max energy plus one, unless a fully charged Sapotama pays for it (only when sapotama is
	 * true).
	 */
	public void evolveNew(ServerLevel world, String next, int age, int level, String type, boolean sapotama) {
		if (isEvolving() || !digi.canDigivolve())
			return;
		// All later comparisons use the trimmed, lower-case target and kind.
		String target = lower(next);
		String kind = lower(type);
		JsonObject data = FieldGuideDatabase.getData(target);
		Form.FormTypes targetForm = formOf(data);
		if (data == null || targetForm == null) {
			// A species that is unknown, or has no readable form, is rejected before any other
			// check.
			tell("§C" + digi.setup.getTrueName() + " cannot digivolve into " + next + ".");
			return;
		}
		if (!isAllowedTarget(target, targetForm, kind)) {
			tell("§C" + digi.setup.getTrueName() + " has not unlocked that evolution.");
			return;
		}
		// The bond lock applies only when moving up a tier; a target in the same tier or lower
		// skips it.
		if (Stats.tier(targetForm) > Stats.tier(digi.stats.getForm()) && isLockedByPenalty(targetForm)) {
			tell("§C" + digi.setup.getTrueName() + " needs a stronger bond before it can digivolve that far.");
			return;
		}
		if (digi.stats.getLevel() < level || digi.stats.getDigimonAge() < age) {
			tell("§C" + digi.setup.getTrueName() + " is not ready yet (needs level " + level + " and age " + age + ").");
			return;
		}
		// The charge is tried before the energy test, and a successful charge skips that test;
		// when sapotama is false no charge is touched. The energy check uses integer division, so
		// a max of 101 needs 50.
		boolean useSapotama = sapotama && SapotamaItem.consumeEvolutionCharge(digi);
		if (!useSapotama && digi.stats.getEnergy() < digi.stats.getMaxEnergy() / 2) {
			tell("§C" + digi.setup.getTrueName() + " does not have enough energy to digivolve.");
			return;
		}
		begin(target, kind, useSapotama);
	}

	/**
	 * Jogress: the species' "jogress" result, with a partner of the species it names (owned by the
	 * same tamer, within 16 blocks) that merges into this Digimon. Needs the given level and half
	 * the max energy.
	 */
	public void jogressNew(ServerLevel world, int level, String type) {
		if (isEvolving() || !digi.canDigivolve())
			return;
		JsonObject jogress = speciesJogress();
		String target = "";
		String partnerId = "";
		if (jogress != null) {
			// Only the first known target is used. Its "partner" species, when given, limits which
			// Digimon may merge; otherwise any qualifying Digimon will do.
			for (Map.Entry<String, JsonElement> entry : jogress.entrySet()) {
				if (FieldGuideDatabase.getData(entry.getKey()) == null)
					continue;
				target = entry.getKey().toLowerCase(Locale.ROOT);
				if (entry.getValue().isJsonObject() && entry.getValue().getAsJsonObject().has("partner"))
					partnerId = entry.getValue().getAsJsonObject().get("partner").getAsString().toLowerCase(Locale.ROOT);
				break;
			}
		}
		if (target.isEmpty()) {
			tell("§C" + digi.setup.getTrueName() + " has no Jogress partner form.");
			return;
		}
		if (digi.stats.getLevel() < level) {
			tell("§C" + digi.setup.getTrueName() + " is not ready yet (needs level " + level + ").");
			return;
		}
		if (digi.stats.getEnergy() < digi.stats.getMaxEnergy() / 2) {
			tell("§C" + digi.setup.getTrueName() + " does not have enough energy to digivolve.");
			return;
		}
		String wanted = partnerId;
		// The filter keeps other Digimon with the same owner that are not evolving, and when a
		// partner species is named, only Digimon of that species.
		List<DigimonEntity> partners = world.m_6443_(DigimonEntity.class, digi.m_20191_().m_82400_(JOGRESS_RANGE),
				other -> other != digi && other.m_6084_() && other.m_21824_()
						&& Objects.equals(other.m_21805_(), digi.m_21805_())
						&& !other.digivolutions.isEvolving()
						&& (wanted.isEmpty() || wanted.equals(other.getInternalDigimonName())));
		if (partners.isEmpty()) {
			tell("§C" + digi.setup.getTrueName() + " needs its Jogress partner"
					+ (wanted.isEmpty() ? "" : " (" + wanted + ")") + " nearby.");
			return;
		}
		// When several partners qualify, the first one in the returned list is taken.
		DigimonEntity partner = partners.get(0);
		world.m_8767_(ParticleTypes.f_123810_, partner.m_20185_(), partner.m_20186_() + partner.m_20206_() * 0.5D,
				partner.m_20189_(), 30, 0.4D, 0.6D, 0.4D, 0.05D);
		tell("§a" + partner.setup.getTrueName() + " merges with " + digi.setup.getTrueName() + "!");
		partner.m_146870_();
		// A blank type is recorded as "jogress".
		begin(target, lower(type).isEmpty() ? "jogress" : lower(type), false);
	}

	/**
	 * Starts the evolution: records it, announces it (paying the energy unless free), plays the
	 * start animation and holds the Digimon still.
	 */
	void begin(String target, String kind, boolean free) {
		// Ticks starts at 0 and tick increments it before testing, so the midpoint plays on the
		// 40th tick and finish runs on the 100th.
		CompoundTag evolving = new CompoundTag();
		evolving.m_128359_("Target", target);
		evolving.m_128359_("Type", kind);
		evolving.m_128405_("Ticks", 0);
		tag().m_128365_("Evolving", evolving);
		digi.playStartAnimation(kind, free);
		digi.triggerAnim("digi", "digivolvingstart");
		digi.m_21573_().m_26573_();
		digi.m_6710_(null);
		digi.m_21839_(true);
		digi.stats.updateDigimon();
	}

	/** Advances an evolution in progress by one tick (server only). */
	void tick() {
		if (!isEvolving() || digi.m_9236_().f_46443_)
			return;
		CompoundTag evolving = tag().m_128469_("Evolving");
		int ticks = evolving.m_128451_("Ticks") + 1;
		evolving.m_128405_("Ticks", ticks);
		String target = evolving.m_128461_("Target");
		// The cancel happens only when the field guide holds any data, so an empty field guide
		// cancels nothing. With data present, an unknown target clears Evolving and undoes the
		// hold that begin set.
		if (FieldGuideDatabase.getData(target) == null && !FieldGuideDatabase.getData().isEmpty()) {
			// The target vanished from the data (e.g. a reload): the evolution is called off.
			tag().m_128473_("Evolving");
			digi.m_21839_(false);
			digi.stats.updateDigimon();
			return;
		}
		// The test is >= rather than ==, so a stored count already past the end still finishes.
		if (ticks == EVOLUTION_MIDPOINT)
			digi.playEvolutionAnimation("evolution");
		else if (ticks >= EVOLUTION_TICKS)
			finish(target, evolving.m_128461_("Type"));
	}

	/**
	 * The new species takes over: stats move into its form, the line records it, its hitbox and
	 * model type follow, its own evolutions become known, and the owner's field guide marks it.
	 */
	private void finish(String target, String kind) {
		tag().m_128473_("Evolving");
		digi.playFinishAnimation(target);
		JsonObject data = FieldGuideDatabase.getData(target);
		Form.FormTypes form = digi.stats.getForm();
		// A lower stage is written only while it is still empty; a higher tier adds the target as
		// a key in its list.
		switch (form) {
			case BABY -> {
				if (getBabyForm().isEmpty())
					setBabyForm(target);
			}
			case INTRAINING -> {
				if (getInTrainingForm().isEmpty())
					setInTrainingForm(target);
			}
			case ROOKIE -> {
				if (getRookieForm().isEmpty())
					setRookieForm(target);
			}
			// Special evolutions land in their tier's list without spending a slot.
			case CHAMPION -> compound(getChampionForms(), target);
			case ULTIMATE -> compound(getUltimateForms(), target);
			case MEGA -> compound(getMegaForms(), target);
			default -> {
			}
		}
		// Once the Digimon has evolved into it, the target no longer waits in UnlockedForms.
		getUnlockedForms().m_128473_(target);
		if (data != null) {
			if (data.has("hitbox") && data.get("hitbox").isJsonObject()) {
				JsonObject hitbox = data.getAsJsonObject("hitbox");
				if (hitbox.has("width") && hitbox.has("height"))
					digi.setCustomSize(hitbox.get("width").getAsFloat(), hitbox.get("height").getAsFloat());
			}
			String modelType = digi.setup.getModelType().toLowerCase(Locale.ROOT);
			// The model type is kept when the new species' "scale" object has an entry for it;
			// otherwise it is chosen again for the new species.
			boolean keepsModel = data.has("scale") && data.get("scale").isJsonObject()
					&& data.getAsJsonObject("scale").has(modelType);
			if (!keepsModel)
				digi.determineModelType();
		}
		digi.web.checkForEvolutionUnlock();
		if (digi.m_269323_() instanceof ServerPlayer owner)
			digi.markCurrentSpeciesAsTamed(owner);
		if (digi.m_9236_() instanceof ServerLevel level)
			level.m_8767_(ParticleTypes.f_123810_, digi.m_20185_(), digi.m_20186_() + digi.m_20206_() * 0.5D,
					digi.m_20189_(), 40, 0.5D, 0.8D, 0.5D, 0.1D);
		digi.stats.updateDigimon();
	}

	private boolean isAllowedTarget(String target, Form.FormTypes targetForm, String kind) {
		Form.FormTypes current = digi.stats.getForm();
		// Special kinds are checked only against their own target and skip the tier rule below,
		// and "mode" is accepted in place of "mode_change".
		switch (kind) {
			case "armor":
				return target.equals(getArmorDigimon());
			case "spirit":
				return target.equals(getSpiritDigimon());
			case "mode_change":
			case "mode":
				return target.equals(getModeChangeTarget());
			case "degeneration":
				return Stats.tier(targetForm) < Stats.tier(current) && (target.equals(getRookieForm())
						|| target.equals(getInTrainingForm()) || target.equals(getBabyForm()));
			default:
				break;
		}
		// A normal evolution must move up a tier. In-training and rookie targets must match the
		// stored stage, and higher tiers must be a key in their list. Any other form fails.
		if (Stats.tier(targetForm) <= Stats.tier(current))
			return false;
		return switch (targetForm) {
			case INTRAINING -> target.equalsIgnoreCase(getInTrainingForm());
			case ROOKIE -> target.equalsIgnoreCase(getRookieForm());
			case CHAMPION -> containsIgnoreCase(getChampionForms(), target);
			case ULTIMATE -> containsIgnoreCase(getUltimateForms(), target);
			case MEGA -> containsIgnoreCase(getMegaForms(), target);
			default -> false;
		};
	}

	/** The tiers DigimonEntity.setTamedPenalties locked until the bond grows. */
	private boolean isLockedByPenalty(Form.FormTypes targetForm) {
		String key = switch (targetForm) {
			case ROOKIE -> "evolveToRookie";
			case CHAMPION -> "evolveToChampion";
			case ULTIMATE -> "evolveToUltimate";
			case MEGA -> "evolveToMega";
			default -> "";
		};
		// A lock is the key's presence, whatever its value.
		return !key.isEmpty() && tag().m_128441_(key);
	}

	static boolean containsIgnoreCase(CompoundTag tag, String id) {
		// The exact key is tried first, and the scan then catches keys that differ only in case,
		// such as "WarGreymon" for "wargreymon".
		if (tag.m_128441_(id))
			return true;
		for (String key : tag.m_128431_())
			if (key.equalsIgnoreCase(id))
				return true;
		return false;
	}

	private void tell(String message) {
		LivingEntity owner = digi.m_269323_();
		// Messages go only to the owner, and they are dropped when there is none.
		if (owner != null)
			CommandChatHandler.sendChat(owner, message);
	}

	private static String lower(@Nullable String id) {
		return id == null ? "" : id.trim().toLowerCase(Locale.ROOT);
	}

	/** Drives evolutions in progress: every Digimon's evolution advances once per server tick. */
	@Mod.EventBusSubscriber(modid = "digimobs", bus = Mod.EventBusSubscriber.Bus.FORGE)
	public static final class Ticker {
		private Ticker() {
		}

		@SubscribeEvent
		public static void onLivingTick(LivingEvent.LivingTickEvent event) {
			// The client side is skipped here and again inside tick.
			if (event.getEntity() instanceof DigimonEntity digi && !digi.m_9236_().f_46443_)
				digi.digivolutions.tick();
		}
	}
}
