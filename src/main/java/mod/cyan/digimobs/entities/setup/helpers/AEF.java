/*
 * Holds one enum for the field guide's attribute, element and field tags; toString gives the
 * lower-case value that sprite and lang lookups use.
 */
package mod.cyan.digimobs.entities.setup.helpers;

/**
 * Attributes, elements and fields share one enum. The constant names are the upper-cased field
 * guide values (e.g. "virus_busters" becomes VIRUS_BUSTERS); each shows as the field guide value,
 * which names its sprite and its lang key "<value>.stat".
 */
public class AEF {
	public enum AefTypes {
		// Attributes
		DATA, VACCINE, VIRUS, FREE,
		// Elements
		FIRE, WATER, WIND, THUNDER, ICE, EARTH, WOOD, STEEL, LIGHT, DARKNESS,
		// Fields
		VIRUS_BUSTERS, DRAGONS_ROAR, NATURE_SPIRITS, NIGHTMARE_SOLDIERS, JUNGLE_TROOPERS, METAL_EMPIRE,
		WIND_GUARDIANS, DEEP_SAVERS;

		/** The field guide value, e.g. "virus_busters": the sprite name and the stem of the lang key. */
		@Override
		public String toString() {
			return name().toLowerCase(java.util.Locale.ROOT);
		}
	}
}
