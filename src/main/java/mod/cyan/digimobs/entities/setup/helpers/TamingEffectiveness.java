/*
 * Gives each favourite food its tame-amount gain, looked up by constant name; the enum holds only
 * one number per name.
 */
package mod.cyan.digimobs.entities.setup.helpers;

/**
 * How much one favourite food adds to a wild Digimon's tame amount. A constant's name is the food
 * item's registry path upper-cased; a favourite food with no constant here cannot tame.
 */
public class TamingEffectiveness {
	public enum TamingTypes {
		/**
		 * These gains are separate from FoodWeightValues: CANDYCARROT adds 20 here but only 1
		 * weight there, and every moldy food adds 3.
		 */
		MEATSMALL(15),
		HAWKRADISH(10),
		MUSCLEYAM(15),
		SUPERCARROT(10),
		SUPERVEGGY(10),
		CANDYCARROT(20),
		SEVEREDAPPLE(15),
		BLUEAPPLE(10),
		BIGBERRY(15),
		CALMBERRY(10),
		REDBERRY(5),
		ACORN(5),
		SWEETNUT(8),
		PRICKLYPEAR(10),
		ORANGEBANANA(10),
		MOLDYMEAT(3),
		MOLDYRADISH(3),
		MOLDYYAM(3),
		MOLDYCARROT(3),
		MOLDYVEGGY(3);

		private final int weightValue;

		TamingTypes(int weightValue) {
			this.weightValue = weightValue;
		}

		public int getWeightValue() {
			return this.weightValue;
		}
	}
}
