/*
 * Maps each edible food item to the weight it adds, with the item resolved lazily through
 * ModItems. A caller turns the held item's name into a constant with valueOf and then confirms the
 * match with getItem(). A name with no constant, such as eyecandy or diginowa, makes valueOf throw
 * IllegalArgumentException.
 */
package mod.cyan.digimobs.entities.setup.helpers;

import java.util.function.Supplier;

import mod.cyan.digimobs.init.ModItems;

import net.minecraft.world.item.Item;

/**
 * Foods a Digimon can eat and the weight each one adds. A constant's name is the item's registry
 * path upper-cased, so callers look a food up with valueOf(item.toString().toUpperCase()) and then
 * compare getItem() with the held item.
 */
public class FoodWeightValues {
	public enum FoodTypes {
		/**
		 * Weights run from 1 to 3, and every moldy food gives 1. So a spoiled food is worth less
		 * than its fresh form, for example 3 for MEATSMALL against 1 for MOLDYMEAT.
		 */
		MEATSMALL(() -> ModItems.MEATSMALL.get(), 3),
		HAWKRADISH(() -> ModItems.HAWKRADISH.get(), 2),
		MUSCLEYAM(() -> ModItems.MUSCLEYAM.get(), 3),
		SUPERCARROT(() -> ModItems.SUPERCARROT.get(), 2),
		SUPERVEGGY(() -> ModItems.SUPERVEGGY.get(), 2),
		CANDYCARROT(() -> ModItems.CANDYCARROT.get(), 1),
		SEVEREDAPPLE(() -> ModItems.SEVEREDAPPLE.get(), 2),
		BLUEAPPLE(() -> ModItems.BLUEAPPLE.get(), 2),
		BIGBERRY(() -> ModItems.BIGBERRY.get(), 3),
		CALMBERRY(() -> ModItems.CALMBERRY.get(), 1),
		REDBERRY(() -> ModItems.REDBERRY.get(), 1),
		ACORN(() -> ModItems.ACORN.get(), 1),
		SWEETNUT(() -> ModItems.SWEETNUT.get(), 1),
		PRICKLYPEAR(() -> ModItems.PRICKLYPEAR.get(), 2),
		ORANGEBANANA(() -> ModItems.ORANGEBANANA.get(), 2),
		MOLDYMEAT(() -> ModItems.MOLDYMEAT.get(), 1),
		MOLDYRADISH(() -> ModItems.MOLDYRADISH.get(), 1),
		MOLDYYAM(() -> ModItems.MOLDYYAM.get(), 1),
		MOLDYCARROT(() -> ModItems.MOLDYCARROT.get(), 1),
		MOLDYVEGGY(() -> ModItems.MOLDYVEGGY.get(), 1);

		// The item is looked up on use, because the constants exist before the items are registered.
		private final Supplier<Item> item;
		private final int weightValue;

		FoodTypes(Supplier<Item> item, int weightValue) {
			this.item = item;
			this.weightValue = weightValue;
		}

		public Item getItem() {
			// Calling this before the item registry is filled fails inside RegistryObject.get, so
			// the lookup belongs to play time and not to class loading.
			return this.item.get();
		}

		public int getWeightValue() {
			return this.weightValue;
		}
	}
}
