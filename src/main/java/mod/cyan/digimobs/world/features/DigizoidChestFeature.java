/*
 * Checks the origin and the block under it, then uses the context's random source to pick one of
 * seven chest blocks and sets that block's default state.
 */
package mod.cyan.digimobs.world.features;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.function.Supplier;

import mod.cyan.digimobs.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * One digizoid chest of a random variant at the origin, when the origin is air above ground with
 * a solid top.
 */
public class DigizoidChestFeature extends Feature<NoneFeatureConfiguration> {
	/**
	 * The random draw is an index into this list, so reordering it or adding entries changes which
	 * chest a given seed produces.
	 */
	private static final List<Supplier<? extends Block>> CHESTS = List.of(ModBlocks.CHROMEDIGIZOIDCHEST, ModBlocks.REDDIGIZOIDCHEST,
			ModBlocks.BLUEDIGIZOIDCHEST, ModBlocks.GOLDDIGIZOIDCHEST, ModBlocks.BLACKDIGIZOIDCHEST, ModBlocks.BROWNDIGIZOIDCHEST,
			ModBlocks.OBSIDIANDIGIZOIDCHEST);

	public DigizoidChestFeature(Codec<NoneFeatureConfiguration> codec) {
		super(codec);
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		BlockPos origin = context.m_159777_();
		BlockPos below = origin.m_7495_();
		// Either failed check returns false before any random draw is made.
		if (!level.m_8055_(origin).m_60795_() || !level.m_8055_(below).m_60783_(level, below, Direction.UP)) {
			return false;
		}
		Block chest = CHESTS.get(context.m_225041_().m_188503_(CHESTS.size())).get();
		// The result is whatever setting the block returns; flag 2 is the same one the other
		// features use.
		return level.m_7731_(origin, chest.m_49966_(), 2);
	}
}
