/*
 * Gives each fixed evolution line one enum constant that stores six species names, one per stage
 * from baby to mega, and returns them unchanged through one getter per stage.
 */
package mod.cyan.digimobs.entities.setup;

/**
 * Fixed evolution lines, one species per stage. The names are display-cased; callers lower-case
 * them to get field guide ids.
 */
public class EnumDigimonLines {
	public enum DigimonLines {
		/**
		 * Arguments are positional in stage order (baby, in-training, rookie, champion, ultimate,
		 * mega), so swapping two names would put a species at the wrong stage.
		 */
		NOBLEPUMPKINLINE("Yuramon", "Tanemon", "Candlemon", "Bakemon", "Pumpkinmon", "NoblePumpkinmon");

		private final String baby;
		private final String intraining;
		private final String rookie;
		private final String champion;
		private final String ultimate;
		private final String mega;

		DigimonLines(String baby, String intraining, String rookie, String champion, String ultimate, String mega) {
			this.baby = baby;
			this.intraining = intraining;
			this.rookie = rookie;
			this.champion = champion;
			this.ultimate = ultimate;
			this.mega = mega;
		}

		public String getBaby() {
			return baby;
		}

		public String getIntraining() {
			return intraining;
		}

		public String getRookie() {
			return rookie;
		}

		public String getChampion() {
			return champion;
		}

		public String getUltimate() {
			return ultimate;
		}

		public String getMega() {
			return mega;
		}
	}
}
