/*
 * Builds ten biome tag keys, one per element, all in the digimobs namespace under the fractal/
 * path; the class only holds these constants.
 */
package mod.cyan.digimobs.block.fractal;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

/**
 * The biomes that favour each element: a special move of that element gets a bonus in a biome of
 * its tag (data/digimobs/tags/worldgen/biome/fractal/<element>.json).
 */
public final class FractalElements {
	public static final TagKey<Biome> FIRE = tag("fire");
	public static final TagKey<Biome> WATER = tag("water");
	public static final TagKey<Biome> WIND = tag("wind");
	public static final TagKey<Biome> THUNDER = tag("thunder");
	public static final TagKey<Biome> ICE = tag("ice");
	public static final TagKey<Biome> EARTH = tag("earth");
	public static final TagKey<Biome> WOOD = tag("wood");
	public static final TagKey<Biome> STEEL = tag("steel");
	public static final TagKey<Biome> LIGHT = tag("light");
	public static final TagKey<Biome> DARKNESS = tag("darkness");

	/**
	 * Private, so the class cannot be made and serves only as a holder of the tag constants.
	 */
	private FractalElements() {
	}

	private static TagKey<Biome> tag(String element) {
		// The element name becomes the path, so tag("wind") is digimobs:fractal/wind in the biome
		// registry. The name must match a tag file, or the tag holds no biomes.
		return TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("digimobs", "fractal/" + element));
	}
}
