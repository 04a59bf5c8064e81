/*
 * Lists the DigiFarm areas and reads an area from its name, falling back to CYBERSPACE.
 */
package mod.cyan.digimobs.block.digifarm;

import java.util.Locale;

/**
 * The areas of a player's DigiFarm. Cyberspace opens with the first tamed Digimon, the Hive with
 * the Tutorial Scholar advancement.
 */
public enum DigiFarmAreas {
	CYBERSPACE, HIVE;

	/** The area of that name (any case); CYBERSPACE for an empty or unknown name. */
	public static DigiFarmAreas safeValueOf(String name) {
		if (name == null || name.isEmpty())
			return CYBERSPACE;
		try {
			// For example, "hive" gives HIVE, while "Desert" or null gives CYBERSPACE.
			return valueOf(name.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return CYBERSPACE;
		}
	}
}
