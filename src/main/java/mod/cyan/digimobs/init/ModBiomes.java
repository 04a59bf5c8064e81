/*
 * Defines one worldgen biome, keyed digimobs:volcano, and supplies it to a bootstrap context.
 * bootstrap registers that key against the Biome built by volcanoBiome. volcanoBiome starts a
 * generation builder from lookups taken from that same context, layers shared default features via
 * globalOverworldGeneration, adds the two volcano placed features, and then fixes climate,
 * colours, particles and sounds.
 */
package mod.cyan.digimobs.init;

import mod.cyan.digimobs.world.ModPlacedFeatures;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BiomeDefaultFeatures;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.Musics;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.AmbientAdditionsSettings;
import net.minecraft.world.level.biome.AmbientMoodSettings;
import net.minecraft.world.level.biome.AmbientParticleSettings;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.GenerationStep;

public class ModBiomes {
    /**
     * Key for digimobs:volcano; bootstrap registers the biome under it, so changing the path
     * changes the biome's registry id.
     */
    public static final ResourceKey<Biome> VOLCANO = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("digimobs", "volcano"));

	public static void bootstrap(BootstapContext<Biome> context)
	{
		context.m_255272_(VOLCANO, volcanoBiome(context));
	}
	
	/**
	 * Adds five default feature groups to the given builder; volcanoBiome calls it before adding
	 * its own features.
	 */
	public static void globalOverworldGeneration(BiomeGenerationSettings.Builder builder) {
		BiomeDefaultFeatures.m_194720_(builder);
        BiomeDefaultFeatures.m_176857_(builder);
        BiomeDefaultFeatures.m_126810_(builder);
        BiomeDefaultFeatures.m_126765_(builder);
        BiomeDefaultFeatures.m_126771_(builder);
    }

	public static Biome volcanoBiome(BootstapContext<Biome> context) {
		MobSpawnSettings.Builder spawnBuilder = new MobSpawnSettings.Builder();
		// The builder is created from two lookups held by the bootstrap context, so this method
		// can only run while such a context is available, as in bootstrap.
		BiomeGenerationSettings.Builder biomeBuilder = new BiomeGenerationSettings.Builder(context.m_255420_(Registries.f_256988_), context.m_255420_(Registries.f_257003_));

		globalOverworldGeneration(biomeBuilder);

		BiomeDefaultFeatures.m_126814_(biomeBuilder);
		BiomeDefaultFeatures.m_126816_(biomeBuilder);
		// LOCAL_MODIFICATIONS comes before VEGETAL_DECORATION in the generation step order, so the
		// volcano feature on the next line is placed before the flowers in each chunk.
		biomeBuilder.m_255155_(GenerationStep.Decoration.VEGETAL_DECORATION, ModPlacedFeatures.VOLCANOFLOWERPLACEDKEY);
        biomeBuilder.m_255155_(GenerationStep.Decoration.LOCAL_MODIFICATIONS, ModPlacedFeatures.VOLCANOPLACEDKEY);

		// Nothing was added to spawnBuilder, so the biome gets exactly what an empty
		// MobSpawnSettings.Builder produces.
		return new Biome.BiomeBuilder().m_264558_(false).m_47611_(0.0F).m_47609_(1.0F)
				.m_47601_(biomeBuilder.m_255380_()).m_47605_(spawnBuilder.m_48381_())
				.m_47603_((new BiomeSpecialEffects.Builder()).m_48034_(-806665).m_48037_(12524326)
						.m_48040_(calculateSkyColor(0.8F)).m_48045_(8324092).m_48043_(13763580)
						.m_48019_(2269670)
						.m_48029_(new AmbientParticleSettings(ParticleTypes.f_123756_, 0.007F)).m_48040_(0)
						.m_48023_(SoundEvents.f_11954_).m_48025_(new AmbientAdditionsSettings(SoundEvents.f_12060_, 0.0111D))
						.m_48027_(new AmbientMoodSettings(SoundEvents.f_12484_, 6000, 8, 2.0D))
						.m_48021_(Musics.m_263184_(SoundEvents.f_12157_)).m_48018_()).m_47592_();
	}

	/**
	 * With the 0.8F passed above, f = 0.8 / 3 ≈ 0.2667, which the clamp to [-1, 1] leaves
	 * unchanged, so the three arguments become about 0.6089, 0.5267 and 1.0.
	 */
	private static int calculateSkyColor(float temp) {
		float f = temp / 3.0F;
		f = Mth.m_14036_(f, -1.0F, 1.0F);
		return Mth.m_14169_(0.62222224F - f * 0.05F, 0.5F + f * 0.1F, 1.0F);
	}

}
