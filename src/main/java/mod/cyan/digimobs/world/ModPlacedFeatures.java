/*
 * Creates two placed-feature keys. In bootstrap, each one is attached to a configured feature from
 * ModConfiguredFeatures with a rarity-based placement list. The configured features are reached by
 * key through the context's holder getter, so both have to be part of the same generated data.
 */
package mod.cyan.digimobs.world;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.data.worldgen.placement.PlacementUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.RarityFilter;

/**
 * The volcano biome's placed features (ModBiomes): flower patches about every second chunk and a
 * volcano about every sixth, each on the ground at a random spot of the chunk. The bootstrap is
 * what the data generator writes to data/digimobs/worldgen/placed_feature.
 */
public final class ModPlacedFeatures {
	public static final ResourceKey<PlacedFeature> VOLCANOFLOWERPLACEDKEY = registerKey("volcanoflower_placed");
	public static final ResourceKey<PlacedFeature> VOLCANOPLACEDKEY = registerKey("volcano_placed");

	private ModPlacedFeatures() {
	}

	public static void bootstrap(BootstapContext<PlacedFeature> context) {
		HolderGetter<ConfiguredFeature<?, ?>> configuredFeatures = context.m_255420_(Registries.f_256911_);
		// The last argument is the rarity: 2 for the flowers, 6 for the volcano. Raising it makes
		// the feature rarer.
		register(context, VOLCANOFLOWERPLACEDKEY, configuredFeatures.m_255043_(ModConfiguredFeatures.VOLCANOFLOWER), 2);
		register(context, VOLCANOPLACEDKEY, configuredFeatures.m_255043_(ModConfiguredFeatures.VOLCANO), 6);
	}

	private static ResourceKey<PlacedFeature> registerKey(String name) {
		return ResourceKey.m_135785_(Registries.f_256988_, new ResourceLocation("digimobs", name));
	}

	private static void register(BootstapContext<PlacedFeature> context, ResourceKey<PlacedFeature> key,
			Holder<ConfiguredFeature<?, ?>> feature, int onceEvery) {
		// Order matters. The rarity filter runs first, so most chunks drop out before any position
		// is chosen. Then a spot is picked within the chunk, passed through
		// PlacementUtils.f_195352_, and finally checked against the biome.
		List<PlacementModifier> placement = List.of(RarityFilter.m_191900_(onceEvery), InSquarePlacement.m_191715_(), PlacementUtils.f_195352_,
				BiomeFilter.m_191561_());
		context.m_255272_(key, new PlacedFeature(feature, placement));
	}
}
