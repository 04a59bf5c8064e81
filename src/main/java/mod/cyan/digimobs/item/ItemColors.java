/*
 * Maps each colour name to the number stored in an item's "color" tag; getColor returns that
 * number, so BLUE gives 4, which the model reads as 0.04.
 */
package mod.cyan.digimobs.item;

/**
 * The colours a Digivice, V-Pet or Sapotama can take. An item keeps the value in its short "color"
 * tag and its model picks the variant at value / 100 (black 0.00 up to white 0.15, the Poké Ball
 * V-Pet at 0.30).
 */
public class ItemColors {
	public enum ColorTypes {
		BLACK(0), RED(1), GREEN(2), BROWN(3), BLUE(4), PURPLE(5), CYAN(6), SILVER(7), GRAY(8), PINK(9),
		LIME(10), YELLOW(11), LIGHTBLUE(12), MAGENTA(13), ORANGE(14), WHITE(15), POKEBALL(30);

		private final int color;

		ColorTypes(int color) {
			this.color = color;
		}

		public int getColor() {
			return color;
		}
	}
}
