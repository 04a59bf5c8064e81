/*
 * Reads and writes a Digimon's identity strings in the DIGIMON tag and builds a new Digimon from
 * field guide data. get and set wrap the tag, and set stores "" in place of null. initDigimonbyID
 * chains the species, defaults, favourite food, species data, stats, line and hitbox in a fixed
 * order. initDigimon and setGenetics fill only blank values, so running them again keeps values
 * already rolled.
 */
package mod.cyan.digimobs.entities.setup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Who a Digimon is: species id, names, looks (model type, colour, skins, size), passive,
 * personality, specials and favourite food. Everything lives in the entity's synced DIGIMON tag;
 * setters edit that tag in place, and callers push it with stats.updateDigimon().
 */
public class DigimonSetup {
	private final DigimonEntity digi;
	/** The items the species likes (its field guide "tame_items"); NPCs get a single empty item. */
	public Item[] favoritefood = new Item[0];

	public DigimonSetup(DigimonEntity digi) {
		this.digi = digi;
	}

	private CompoundTag tag() {
		return digi.getDigimon();
	}

	private String get(String key) {
		return tag().m_128461_(key);
	}

	private void set(String key, String value) {
		tag().m_128359_(key, value == null ? "" : value);
	}

	public String getDigimon() {
		return get("Digimon");
	}

	public void setDigimon(String id) {
		set("Digimon", id == null ? "" : id.trim().toLowerCase(Locale.ROOT));
	}

	/** The species name as a lang key, e.g. "entity.digimobs.agumon". */
	public String getName() {
		String name = get("Name");
		return name.isBlank() ? "entity.digimobs." + getDigimon() : name;
	}

	/**
	 * The name to show: the nickname when one is set, otherwise the translated species name, or the
	 * capitalised species id when no translation is loaded.
	 */
	public String getTrueName() {
		String nickname = get("Nickname");
		if (!nickname.isBlank())
			return nickname;
		String key = getName();
		String translated = Component.m_237115_(key).getString();
		// A result equal to the key counts as no translation. With none,
		// "entity.digimobs.wargreymon" falls through to the id, and only its first letter is
		// raised, giving "Wargreymon".
		if (!translated.isBlank() && !translated.equals(key))
			return translated;
		String id = getDigimon();
		return id.isEmpty() ? "Digimon" : Character.toUpperCase(id.charAt(0)) + id.substring(1);
	}

	public void setNickname(String nickname) {
		set("Nickname", nickname);
	}

	public String getModelType() {
		return get("ModelType");
	}

	public void setModelType(String type) {
		set("ModelType", type);
	}

	public String getPassive() {
		return get("Passive");
	}

	public void setPassive(String passive) {
		set("Passive", passive);
	}

	public String getSpecialModel() {
		return get("SpecialModel");
	}

	public void setSpecialModel(String model) {
		set("SpecialModel", model);
	}

	public String getSpecialTexture() {
		return get("SpecialTexture");
	}

	public void setSpecialTexture(String texture) {
		set("SpecialTexture", texture);
	}

	public String getDigimonTexture() {
		return get("DigimonTexture");
	}

	public void setDigimonTexture(String texture) {
		set("DigimonTexture", texture);
	}

	public String getColor() {
		return get("Color");
	}

	public void setColor(String color) {
		set("Color", color);
	}

	public void setScale(String scale) {
		set("Scale", scale);
	}

	public void setPersonality(String personality) {
		set("Personality", personality);
	}

	String getPersonality() {
		return get("Personality");
	}

	public String getSignature() {
		return get("Signature");
	}

	public String getSpecial1() {
		return get("Special1");
	}

	public void setSpecial1(String special) {
		set("Special1", special);
	}

	public String getSpecial2() {
		return get("Special2");
	}

	public void setSpecial2(String special) {
		set("Special2", special);
	}

	/** Index into the species' "tame_items"; -1 means no favourite. */
	public int getFavoriteFood() {
		return tag().m_128441_("FavoriteFood") ? tag().m_128451_("FavoriteFood") : -1;
	}

	public void setFavoriteFood(int index) {
		tag().m_128405_("FavoriteFood", index);
	}

	public boolean canBeRecruited() {
		return tag().m_128471_("CanBeRecruited");
	}

	public void setCanBeRecruited(boolean value) {
		tag().m_128379_("CanBeRecruited", value);
	}

	/**
	 * Fills in the defaults of a freshly chosen species: name key, texture, looks, passive and
	 * recruit flag, then the species data (form, attribute, element, field, signature) and any
	 * missing genetics. Values already set, such as a rolled colour, are kept.
	 */
	public void initDigimon() {
		String id = getDigimon();
		set("Name", "entity.digimobs." + id);
		// A non-spiral Digimon always gets the species texture, which replaces any earlier one. A
		// spiral Digimon keeps a texture that is not blank.
		if (getDigimonTexture().isBlank() || !digi.isSpiral())
			setDigimonTexture(id);
		if (getPassive().isBlank())
			setPassive("None");
		if (getColor().isBlank())
			setColor("Normal");
		if (get("Scale").isBlank())
			setScale("Normal");
		if (getSpecialModel().isBlank())
			setSpecialModel("base");
		if (getSpecialTexture().isBlank())
			setSpecialTexture("default");
		// This tests for the key, not its value, so a true set before this call survives.
		if (!tag().m_128441_("CanBeRecruited"))
			setCanBeRecruited(false);
		JsonObject data = FieldGuideDatabase.getData(id);
		if (data != null)
			digi.db.applyJsonData(data, digi);
		// Genetics run last, after the colour and scale defaults above are in place: a blank
		// colour has already become "Normal", which yields "cc".
		setGenetics();
	}

	/**
	 * Builds a complete Digimon of the given species in one call: species, model, defaults,
	 * favourite food, species data, stats (at level 1 unless a level is already set), its line and
	 * evolution lists, and the species' hitbox.
	 *
	 * @throws IllegalArgumentException when the field guide has no such species
	 */
	public void initDigimonbyID(String id) {
		// The id is normalised the same way setDigimon does it, so the lookup and the stored
		// species agree.
		String key = id == null ? "" : id.trim().toLowerCase(Locale.ROOT);
		JsonObject data = FieldGuideDatabase.getData(key);
		if (data == null)
			throw new IllegalArgumentException("No field guide data for Digimon '" + id + "'");
		setDigimon(key);
		digi.determineModelType();
		initDigimon();
		createFavoriteFood();
		digi.db.applyJsonData(data, digi);
		// A level of 0 or less becomes 1 before setupStats, which runs after the species data has
		// set the form. A positive level is kept.
		if (digi.stats.getLevel() <= 0)
			digi.stats.setLevel(1);
		digi.stats.setupStats();
		// addLine(null) finds the lower stages from the form just set. The tier setters then roll
		// slots and caps only where none exist, and the unlock check runs once the line is in
		// place.
		digi.digivolutions.addLine(null);
		digi.digivolutions.setChampionForms();
		digi.digivolutions.setUltimateForms();
		digi.digivolutions.setMegaForms();
		digi.web.checkForEvolutionUnlock();
		if (data.has("hitbox") && data.get("hitbox").isJsonObject()) {
			JsonObject hitbox = data.getAsJsonObject("hitbox");
			if (hitbox.has("width") && hitbox.has("height"))
				digi.setCustomSize(hitbox.get("width").getAsFloat(), hitbox.get("height").getAsFloat());
		}
		// One push at the end sends every tag change made above.
		digi.stats.updateDigimon();
	}

	/**
	 * Reads the species' "tame_items" into favoritefood and picks one of them at random as the
	 * favourite. A species without tame items gets no favourite (-1).
	 */
	public void createFavoriteFood() {
		JsonObject data = FieldGuideDatabase.getData(getDigimon());
		List<Item> items = new ArrayList<>();
		if (data != null && data.has("tame_items") && data.get("tame_items").isJsonArray()) {
			JsonArray array = data.getAsJsonArray("tame_items");
			for (JsonElement element : array) {
				// A non-string entry or an unknown item is stored as Items.f_41852_ instead of
				// being skipped, so positions in favoritefood still match the JSON array.
				ResourceLocation itemId = element.isJsonPrimitive() ? ResourceLocation.m_135820_(element.getAsString()) : null;
				Item item = itemId == null ? null : ForgeRegistries.ITEMS.getValue(itemId);
				items.add(item == null ? Items.f_41852_ : item);
			}
		}
		this.favoritefood = items.toArray(new Item[0]);
		// The index is drawn over all entries, placeholders included: with 3 tame items it is 0, 1
		// or 2.
		setFavoriteFood(items.isEmpty() ? -1 : digi.m_217043_().m_188503_(items.size()));
	}

	/**
	 * Rolls any genetics string that is still blank. Size follows the rolled scale, colour follows
	 * the colour mutation, the X-antibody gene is rare.
	 */
	public void setGenetics() {
		Stats stats = digi.stats;
		RandomSource random = digi.m_217043_();
		if (stats.getTypeGenetics().isBlank())
			stats.setGenetics("TypeGenetics", allele(random, 'T'));
		if (stats.getAttributeGenetics().isBlank())
			stats.setGenetics("AttributeGenetics", allele(random, 'A'));
		if (stats.getColorGenetics().isBlank()) {
			String color = getColor();
			// A blank or "Normal" colour gives "cc"; any other colour gives "Cc" or "CC" with even
			// odds.
			stats.setGenetics("ColorGenetics", color.isBlank() || color.equals("Normal") ? "cc" : random.m_188503_(2) == 0 ? "Cc" : "CC");
		}
		if (stats.getSizeGenetics().isBlank())
			stats.setSizeGenetics(sizeGenes(get("Scale")));
		if (stats.getXAntibodyGenetics().isBlank()) {
			int roll = random.m_188503_(500);
			// Roll 0 gives "XX" and rolls 1 to 9 give "Xx". Over the 500 values that is 1 chance
			// and 9 chances, and the rest give "xx".
			stats.setGenetics("XAntibodyGenetics", roll == 0 ? "XX" : roll < 10 ? "Xx" : "xx");
		}
	}

	private static String allele(RandomSource random, char gene) {
		String upper = String.valueOf(Character.toUpperCase(gene));
		String lower = String.valueOf(Character.toLowerCase(gene));
		// Each letter is drawn on its own, so "Tt" and "tT" are separate results, and a mixed pair
		// comes out half the time.
		return (random.m_188503_(2) == 0 ? upper : lower) + (random.m_188503_(2) == 0 ? upper : lower);
	}

	/** The same codes DigimonEntity.createSize writes. */
	private static String sizeGenes(String scale) {
		return switch (scale) {
			case "Large" -> "LL";
			case "Huge" -> "HH";
			case "Massive" -> "MM";
			case "Small" -> "ll";
			case "Tiny" -> "hh";
			case "Micro" -> "mm";
			// Any other scale, "Normal" or blank included, gives the mixed "Ll".
			default -> "Ll";
		};
	}

	/**
	 * After a species change: the name key follows the new species, and so does the texture unless
	 * the Digimon wears a spiral texture.
	 */
	void applySpecies(String id) {
		set("Name", "entity.digimobs." + id);
		// Unlike initDigimon, this keeps a spiral Digimon's texture even when the texture is
		// blank.
		if (!digi.isSpiral())
			setDigimonTexture(id);
	}
}
