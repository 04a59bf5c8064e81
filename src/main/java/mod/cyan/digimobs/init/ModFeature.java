/*
 * Declares the mod's worldgen Feature types in one deferred register under the digimobs namespace.
 * Each entry pairs a registry id with a supplier, and the supplier only constructs the feature
 * when the register is processed, so no feature class is instantiated while this class loads.
 * Every entry is typed with NoneFeatureConfiguration, so none of these features take configuration
 * data.
 */
package mod.cyan.digimobs.init;

import mod.cyan.digimobs.world.features.DigizoidChestFeature;
import mod.cyan.digimobs.world.features.VolcanoFlowerFeature;
import mod.cyan.digimobs.world.features.VolcanoesFeature;
import mod.cyan.digimobs.world.features.trees.BigBerryTreeFeature;
import mod.cyan.digimobs.world.features.trees.BlueAppleTreeFeature;
import mod.cyan.digimobs.world.features.trees.CalmBerryBushFeature;
import mod.cyan.digimobs.world.features.trees.JungleTreeFeature;
import mod.cyan.digimobs.world.features.trees.MudlandsTreeFeature;
import mod.cyan.digimobs.world.features.trees.PalmTreeFeature;
import mod.cyan.digimobs.world.features.trees.RedBerryBushFeature;
import mod.cyan.digimobs.world.features.trees.WoodlandsTreeFeature;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModFeature {

	/**
	 * Holds every entry below; the entries only reach the game's feature registry once this
	 * register is attached to an event bus.
	 */
	public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(ForgeRegistries.FEATURES, "digimobs");

	/**
	 * Each id becomes digimobs:<id> and is how anything else refers to the feature by registry
	 * name, so editing an id string breaks those references even if the field name stays the same.
	 */
	public static RegistryObject<Feature<NoneFeatureConfiguration>> VOLCANO = FEATURES.register("volcano",
            () -> new VolcanoesFeature(NoneFeatureConfiguration.f_67815_));
	public static RegistryObject<Feature<NoneFeatureConfiguration>> VOLCANOFLOWER = FEATURES.register("volcanoflower",
            () -> new VolcanoFlowerFeature(NoneFeatureConfiguration.f_67815_));
	public static RegistryObject<Feature<NoneFeatureConfiguration>> WOODLANDTREE = FEATURES.register("woodlandtree",
            () -> new WoodlandsTreeFeature(NoneFeatureConfiguration.f_67815_));
	/**
	 * The id and the class differ in name here (swamptree is built by MudlandsTreeFeature, and
	 * woodlandtree above by WoodlandsTreeFeature), so trace uses by id rather than by class name.
	 */
	public static RegistryObject<Feature<NoneFeatureConfiguration>> SWAMPTREE = FEATURES.register("swamptree",
            () -> new MudlandsTreeFeature(NoneFeatureConfiguration.f_67815_));
	public static RegistryObject<Feature<NoneFeatureConfiguration>> PALMTREE = FEATURES.register("palmtree",
            () -> new PalmTreeFeature(NoneFeatureConfiguration.f_67815_));
	public static RegistryObject<Feature<NoneFeatureConfiguration>> JUNGLETREE = FEATURES.register("jungletree",
            () -> new JungleTreeFeature(NoneFeatureConfiguration.f_67815_));
	public static RegistryObject<Feature<NoneFeatureConfiguration>> BLUEAPPLETREE = FEATURES.register("blueappletree",
            () -> new BlueAppleTreeFeature(NoneFeatureConfiguration.f_67815_));
	public static RegistryObject<Feature<NoneFeatureConfiguration>> BIGBERRYTREE = FEATURES.register("bigberrytree",
            () -> new BigBerryTreeFeature(NoneFeatureConfiguration.f_67815_));
	public static RegistryObject<Feature<NoneFeatureConfiguration>> REDBERRYBUSH = FEATURES.register("redberrybush",
            () -> new RedBerryBushFeature(NoneFeatureConfiguration.f_67815_));
	public static RegistryObject<Feature<NoneFeatureConfiguration>> CALMBERRYBUSH = FEATURES.register("calmberrybush",
            () -> new CalmBerryBushFeature(NoneFeatureConfiguration.f_67815_));

	/**
	 * This is the only final field. Reassigning one of the others later would not change what was
	 * registered under its id, because register has already been called with the supplier.
	 */
	public static final RegistryObject<Feature<NoneFeatureConfiguration>> DIGIZOID_CHEST =
            FEATURES.register("digizoid_chest",
			() -> new DigizoidChestFeature(NoneFeatureConfiguration.f_67815_));
}
