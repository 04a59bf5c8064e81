/*
 * Configures DigiTreeFeature with the JUNGLEWOOD, JUNGLELEAVES and JUNGLESAPLING entries from
 * ModBlocks, the TALL_TREES setting and false as its last flag.
 */
package mod.cyan.digimobs.world.features.trees;

import com.mojang.serialization.Codec;

import mod.cyan.digimobs.init.ModBlocks;

import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class JungleTreeFeature extends DigiTreeFeature {
    public JungleTreeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec, ModBlocks.JUNGLEWOOD, ModBlocks.JUNGLELEAVES, ModBlocks.JUNGLESAPLING, TALL_TREES, false);
    }
}
