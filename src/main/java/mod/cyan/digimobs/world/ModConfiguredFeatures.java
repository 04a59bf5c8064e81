/*
 * Builds one resource key per configured feature under the digimobs namespace. In bootstrap, each
 * key is paired with the matching ModFeature entry and an empty configuration. The keys are
 * created when the class loads, but the features are fetched through get() only when bootstrap
 * runs. ModPlacedFeatures reads VOLCANO and VOLCANOFLOWER from this class, so those two keys must
 * keep their bootstrap entries.
 */
package mod.cyan.digimobs.world;

import mod.cyan.digimobs.init.ModFeature;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Keys of the mod's configured features; the saplings' growers look their tree up by these in
 * the level's configured-feature registry, and the volcano's placed features point at theirs. The
 * bootstrap is what the data generator writes to data/digimobs/worldgen/configured_feature.
 */
public final class ModConfiguredFeatures {
	/**
	 * Each name becomes the key's path: "woodlandtree" gives digimobs:woodlandtree. Renaming one
	 * changes both the generated file and the key that lookups use.
	 */
	public static final ResourceKey<ConfiguredFeature<?, ?>> WOODLANDTREE = registerKey("woodlandtree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> SWAMPTREE = registerKey("swamptree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> JUNGLETREE = registerKey("jungletree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> PALMTREE = registerKey("palmtree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> BLUEAPPLETREE = registerKey("blueappletree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> BIGBERRYTREE = registerKey("bigberrytree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> REDBERRYBUSH = registerKey("redberrybush");
	public static final ResourceKey<ConfiguredFeature<?, ?>> CALMBERRYBUSH = registerKey("calmberrybush");
	public static final ResourceKey<ConfiguredFeature<?, ?>> VOLCANO = registerKey("volcano");
	public static final ResourceKey<ConfiguredFeature<?, ?>> VOLCANOFLOWER = registerKey("volcanoflower");
	public static final ResourceKey<ConfiguredFeature<?, ?>> DIGIZOID_CHEST = registerKey("digizoid_chest");

	private ModConfiguredFeatures() {
	}

	/**
	 * Registers each key once. A key declared above without a line here gets no entry in the
	 * generated data.
	 */
	public static void bootstrap(BootstapContext<ConfiguredFeature<?, ?>> context) {
		register(context, WOODLANDTREE, ModFeature.WOODLANDTREE.get());
		register(context, SWAMPTREE, ModFeature.SWAMPTREE.get());
		register(context, JUNGLETREE, ModFeature.JUNGLETREE.get());
		register(context, PALMTREE, ModFeature.PALMTREE.get());
		register(context, BLUEAPPLETREE, ModFeature.BLUEAPPLETREE.get());
		register(context, BIGBERRYTREE, ModFeature.BIGBERRYTREE.get());
		register(context, REDBERRYBUSH, ModFeature.REDBERRYBUSH.get());
		register(context, CALMBERRYBUSH, ModFeature.CALMBERRYBUSH.get());
		register(context, VOLCANO, ModFeature.VOLCANO.get());
		register(context, VOLCANOFLOWER, ModFeature.VOLCANOFLOWER.get());
		register(context, DIGIZOID_CHEST, ModFeature.DIGIZOID_CHEST.get());
	}

	private static ResourceKey<ConfiguredFeature<?, ?>> registerKey(String name) {
		// ModPlacedFeatures looks these keys up through the same Registries.f_256911_ value, so
		// the two classes must agree on it.
		return ResourceKey.m_135785_(Registries.f_256911_, new ResourceLocation("digimobs", name));
	}

	/**
	 * Every feature here takes NoneFeatureConfiguration, so all of them share one configuration
	 * value and differ only in the Feature they wrap.
	 */
	private static void register(BootstapContext<ConfiguredFeature<?, ?>> context, ResourceKey<ConfiguredFeature<?, ?>> key,
			Feature<NoneFeatureConfiguration> feature) {
		context.m_255272_(key, new ConfiguredFeature<>(feature, NoneFeatureConfiguration.f_67816_));
	}
}
