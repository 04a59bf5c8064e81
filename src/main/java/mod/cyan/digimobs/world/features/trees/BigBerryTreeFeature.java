/*
 * Configures DigiTreeFeature with the DIGIWOOD, BIGBERRYLEAVES and BIGBERRYSAPLING entries from
 * ModBlocks, the TALL_TREES setting and false as its last flag.
 */
package mod.cyan.digimobs.world.features.trees;

import com.mojang.serialization.Codec;

import mod.cyan.digimobs.init.ModBlocks;

import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class BigBerryTreeFeature extends DigiTreeFeature {
    public BigBerryTreeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec, ModBlocks.DIGIWOOD,ModBlocks.BIGBERRYLEAVES, ModBlocks.BIGBERRYSAPLING, TALL_TREES, false);
    }
}
