/*
 * Reads and edits one Digimon's digivolutions data against its species' field guide entry.
 * checkForEvolutionUnlock fills the unlocked-forms tag with candidates from the species'
 * evolutions object, filtered by hasNotUnlocked. checkForNonUnlockData and meetsStatRequirement
 * decide whether a candidate may go ahead, and addEvolution then records it in a stage field or
 * tier tag and drops it from the candidate tag. Ids are trimmed and lower-cased before each
 * lookup.
 */
package mod.cyan.digimobs.entities.setup.webs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.entities.setup.helpers.Form;

import net.minecraft.nbt.CompoundTag;

/**
 * The evolution web of one Digimon: which evolutions of its species it knows of (the unlocked-forms
 * list the unlock page shows), which it has already unlocked, and whether it meets an evolution's
 * requirements. Reads the species' field guide "evolutions" and the Digivolutions lists.
 */
public class DigimonWeb {
	/**
	 * Held by reference, and every method reads the entity's current species and Digivolutions, so
	 * the results change once it evolves.
	 */
	private final DigimonEntity digi;

	public DigimonWeb(DigimonEntity digi) {
		this.digi = digi;
	}

	/**
	 * True while the evolution is not yet part of this Digimon's line: not one of its fixed stages,
	 * not its current species, and in no tier list.
	 */
	public boolean hasNotUnlocked(String evo) {
		if (evo == null || evo.isBlank())
			return true;
		String id = evo.trim().toLowerCase(Locale.ROOT);
		// An empty stage field never matches here, because a blank id has already returned true
		// above.
		if (id.equalsIgnoreCase(digi.getInternalDigimonName())
				|| id.equalsIgnoreCase(digi.digivolutions.getBabyForm())
				|| id.equalsIgnoreCase(digi.digivolutions.getInTrainingForm())
				|| id.equalsIgnoreCase(digi.digivolutions.getRookieForm()))
			return false;
		return !contains(digi.digivolutions.getChampionForms(), id)
				&& !contains(digi.digivolutions.getUltimateForms(), id)
				&& !contains(digi.digivolutions.getMegaForms(), id);
	}

	/**
	 * Unlocks an evolution for the given tier: in-training and rookie become the line's next stage
	 * (when still free), higher tiers join their list and use up one empty slot. It leaves the list
	 * of evolutions still to unlock.
	 */
	public void addEvolution(String evo, Form.FormTypes form) {
		if (evo == null || evo.isBlank())
			return;
		String id = evo.trim().toLowerCase(Locale.ROOT);
		// form must not be null, since a switch on a null enum throws NullPointerException.
		switch (form) {
			case INTRAINING -> {
				// A stage that is already set is kept: a second rookie unlock leaves the first
				// rookie in place, yet its id still leaves the candidate tag below.
				if (digi.digivolutions.getInTrainingForm().isEmpty())
					digi.digivolutions.setInTrainingForm(id);
			}
			case ROOKIE -> {
				if (digi.digivolutions.getRookieForm().isEmpty())
					digi.digivolutions.setRookieForm(id);
			}
			case CHAMPION -> addToTier(digi.digivolutions.getChampionForms(), id);
			case ULTIMATE -> addToTier(digi.digivolutions.getUltimateForms(), id);
			case MEGA -> addToTier(digi.digivolutions.getMegaForms(), id);
			// EGG, DIGITALENTITY and BABY return here, before the removal, so such a candidate
			// stays listed.
			default -> {
				return;
			}
		}
		digi.digivolutions.getUnlockedForms().m_128473_(id);
	}

	private void addToTier(CompoundTag tier, String id) {
		// A repeat add, matched ignoring case, returns before the slot count drops; with 3 empty
		// slots, adding the same new champion twice leaves 2.
		if (contains(tier, id))
			return;
		tier.m_128365_(id, new CompoundTag());
		digi.digivolutions.setEmptySlots(digi.digivolutions.getEmptySlots() - 1);
	}

	/**
	 * Lists every normal evolution of the current species (a target with its own field guide entry
	 * and a requirements object) that is not unlocked yet, so the unlock page can show it and its
	 * requirements. The stored value is the target's form.
	 */
	public void checkForEvolutionUnlock() {
		JsonObject evolutions = evolutions();
		if (evolutions == null)
			return;
		CompoundTag unlocked = digi.digivolutions.getUnlockedForms();
		for (Map.Entry<String, JsonElement> entry : evolutions.entrySet()) {
			String id = entry.getKey().toLowerCase(Locale.ROOT);
			// Non-object entries and keys that EvolutionRequirements marks special are skipped, so
			// only normal evolutions become candidates.
			if (!entry.getValue().isJsonObject() || EvolutionRequirements.isSpecialKey(id))
				continue;
			JsonObject target = FieldGuideDatabase.getData(id);
			if (target == null || !hasNotUnlocked(id) || unlocked.m_128441_(id))
				continue;
			// A target with no "form" field is stored with an empty string.
			unlocked.m_128359_(id, target.has("form") ? target.get("form").getAsString().toLowerCase(Locale.ROOT) : "");
		}
	}

	/**
	 * Whether the evolution may be unlocked at all, apart from its stat requirements: the current
	 * species lists it with a requirements object, the target exists, and an exclusive
	 * "has_not_unlocked" condition still holds.
	 */
	public boolean checkForNonUnlockData(String evo) {
		JsonObject definition = definition(evo);
		if (definition == null || FieldGuideDatabase.getData(evo.trim().toLowerCase(Locale.ROOT)) == null)
			return false;
		JsonElement exclusive = definition.get("has_not_unlocked");
		// A missing or non-primitive condition passes. Otherwise the evolution is allowed only
		// while the named one has not joined this line: for example, "has_not_unlocked": "x"
		// blocks once x is the current species or is in a tier list.
		return exclusive == null || !exclusive.isJsonPrimitive() || hasNotUnlocked(exclusive.getAsString());
	}

	/** Whether every requirement the species sets for the evolution is met now. */
	public boolean meetsStatRequirement(String evo) {
		// Checks requirements only; whether the species lists the evolution at all is left to
		// checkForNonUnlockData.
		return EvolutionRequirements.evaluate(digi, evo).passed();
	}

	@Nullable
	private JsonObject evolutions() {
		JsonObject data = FieldGuideDatabase.getData(digi.getInternalDigimonName());
		if (data == null || !data.has("evolutions") || !data.get("evolutions").isJsonObject())
			return null;
		return data.getAsJsonObject("evolutions");
	}

	@Nullable
	private JsonObject definition(String evo) {
		if (evo == null || evo.isBlank())
			return null;
		JsonObject evolutions = evolutions();
		if (evolutions == null)
			return null;
		// Gson lookups are case-sensitive, so only lower-case keys in the JSON are found here,
		// although checkForEvolutionUnlock lists mixed-case keys too.
		JsonElement value = evolutions.get(evo.trim().toLowerCase(Locale.ROOT));
		return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
	}

	private static boolean contains(CompoundTag tag, String id) {
		// The exact match is tried first, and the case-insensitive scan over all keys then catches
		// entries stored with other casing.
		if (tag.m_128441_(id))
			return true;
		for (String key : tag.m_128431_())
			if (key.equalsIgnoreCase(id))
				return true;
		return false;
	}
}
