/*
 * Each try draws its offset and its flower first and only then checks the cell. Because of that,
 * every try uses the same number of random draws whether it places a flower or not.
 */
package mod.cyan.digimobs.world.features;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import mod.cyan.digimobs.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * A patch of the mod's flowers around the origin: 64 tries within 7 blocks across and 3 up or
 * down, each putting one of the flowers into air where it can grow. True when any was placed.
 */
public class VolcanoFlowerFeature extends Feature<NoneFeatureConfiguration> {
	private static final int TRIES = 64;
	@SuppressWarnings("unchecked")
	private static final Supplier<? extends Block>[] FLOWERS = new Supplier[] { ModBlocks.YOKOFLOWER, ModBlocks.PALBLOOM, ModBlocks.AURABLOOM };

	public VolcanoFlowerFeature(Codec<NoneFeatureConfiguration> codec) {
		super(codec);
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		RandomSource random = context.m_225041_();
		BlockPos origin = context.m_159777_();
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		int placed = 0;
		for (int i = 0; i < TRIES; i++) {
			cursor.m_122154_(origin, random.m_188503_(8) - random.m_188503_(8), random.m_188503_(4) - random.m_188503_(4),
					random.m_188503_(8) - random.m_188503_(8));
			BlockState flower = FLOWERS[random.m_188503_(FLOWERS.length)].get().m_49966_();
			// A cell filled by an earlier try no longer passes the air check, so repeated offsets
			// are skipped and placed counts distinct cells.
			if (level.m_8055_(cursor).m_60795_() && flower.m_60710_(level, cursor)) {
				level.m_7731_(cursor, flower, 2);
				placed++;
			}
		}
		// False when all 64 tries missed, for example on ground where none of the three flowers
		// can stand.
		return placed > 0;
	}
}
