/*
 * Collects constant species groupings in holder classes that cannot be instantiated; the water set
 * is built with Set.of, so it is immutable and every reader shares it as is.
 */
package mod.cyan.digimobs.entities.setup;

import java.util.Set;

/**
 * Species groupings that the spawners read by id.
 */
public final class FieldGuide {

	private FieldGuide() {
	}

	public static final class DigimonTypes {
		/**
		 * Lower-case ids of the species that live in water. A spawn entry with no layer puts these
		 * only in water and every other species only out of it.
		 */
		public static final Set<String> watermobs = Set.of("crabmon", "gesomon", "gizamon", "kingwhamon", "metalseadramon",
				"otamamon", "otamamonred", "pukumon", "seadramon", "shellmon", "submarimon", "syakomon", "whamon");

		private DigimonTypes() {
		}
	}
}
