/*
 * Configures DigiTreeFeature with the PALMWOOD, PALMLEAVES and PALMSAPLING entries and the
 * PALM_TREE setting; it is the only feature here that passes true as the last flag.
 */
package mod.cyan.digimobs.world.features.trees;

import com.mojang.serialization.Codec;

import mod.cyan.digimobs.init.ModBlocks;

import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class PalmTreeFeature extends DigiTreeFeature {
    public PalmTreeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec,ModBlocks.PALMWOOD, ModBlocks.PALMLEAVES, ModBlocks.PALMSAPLING, PALM_TREE, true);
    }
}
