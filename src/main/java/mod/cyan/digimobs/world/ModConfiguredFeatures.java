package mod.cyan.digimobs.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/**
 * Keys of the mod's configured features; the saplings' growers look their tree up by these in
 * the level's configured-feature registry.
 */
public final class ModConfiguredFeatures {
	public static final ResourceKey<ConfiguredFeature<?, ?>> WOODLANDTREE = registerKey("woodlandtree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> SWAMPTREE = registerKey("swamptree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> JUNGLETREE = registerKey("jungletree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> PALMTREE = registerKey("palmtree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> BLUEAPPLETREE = registerKey("blueappletree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> BIGBERRYTREE = registerKey("bigberrytree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> REDBERRYBUSH = registerKey("redberrybush");
	public static final ResourceKey<ConfiguredFeature<?, ?>> CALMBERRYBUSH = registerKey("calmberrybush");

	private ModConfiguredFeatures() {
	}

	private static ResourceKey<ConfiguredFeature<?, ?>> registerKey(String name) {
		return ResourceKey.m_135785_(Registries.f_256911_, new ResourceLocation("digimobs", name));
	}
}
