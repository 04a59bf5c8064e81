/*
 * Configures DigiTreeFeature with the DIGIWOOD, BLUEAPPLELEAVES and BLUEAPPLESAPLING entries from
 * ModBlocks, the TALL_TREES setting and false as its last flag.
 */
package mod.cyan.digimobs.world.features.trees;

import com.mojang.serialization.Codec;

import mod.cyan.digimobs.init.ModBlocks;

import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class BlueAppleTreeFeature extends DigiTreeFeature {
    public BlueAppleTreeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec, ModBlocks.DIGIWOOD, ModBlocks.BLUEAPPLELEAVES, ModBlocks.BLUEAPPLESAPLING, TALL_TREES, false);
    }
}
