/*
 * Picks a height and rejects origins where the cone would not fit below the level's limit. It then
 * fills disc-shaped layers from the bottom up with rock, swapping in lava at the centre of the
 * last layer.
 */
package mod.cyan.digimobs.world.features;

import com.mojang.serialization.Codec;

import mod.cyan.digimobs.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * A small volcano standing on the origin: a cone of igneous digirock 5 to 8 blocks high whose
 * round layers narrow from height + 2 at the foot to 2 at the top, with lava filling the crater in
 * the top layer.
 */
public class VolcanoesFeature extends Feature<NoneFeatureConfiguration> {
	private static final int FLAGS = 2;

	public VolcanoesFeature(Codec<NoneFeatureConfiguration> codec) {
		super(codec);
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		RandomSource random = context.m_225041_();
		BlockPos origin = context.m_159777_();
		int height = 5 + random.m_188503_(4);
		// Nothing is placed when origin Y plus height reaches the value that m_151558_ returns.
		if (origin.m_123342_() + height >= level.m_151558_()) {
			return false;
		}
		int footRadius = height + 2;
		BlockState rock = ModBlocks.IGNEOUSDIGIROCK.get().m_49966_();
		BlockState lava = Blocks.f_49991_.m_49966_();
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (int y = 0; y < height; y++) {
			// A linear taper using integer division. For height 5 the foot radius is 7 and the
			// layers get radii 7, 5, 4, 3, 2. Since height - 1 is at least 4, the division is
			// never by zero.
			int radius = 2 + (footRadius - 2) * (height - 1 - y) / (height - 1);
			boolean top = y == height - 1;
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dz = -radius; dz <= radius; dz++) {
					int distance = dx * dx + dz * dz;
					if (distance > radius * radius) {
						continue;
					}
					cursor.m_122154_(origin, dx, y, dz);
					// Blocks are set without checking what was there. In the top layer, the centre
					// and its four neighbours (distance 0 or 1) become lava.
					level.m_7731_(cursor, top && distance <= 1 ? lava : rock, FLAGS);
				}
			}
		}
		return true;
	}
}
