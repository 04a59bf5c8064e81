/*
 * Configures DigiTreeFeature with the DIGIWOOD, DIGILEAVES and DIGISAPLING entries from ModBlocks,
 * the TALL_TREES setting and false as its last flag.
 */
package mod.cyan.digimobs.world.features.trees;

import com.mojang.serialization.Codec;

import mod.cyan.digimobs.init.ModBlocks;

import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class WoodlandsTreeFeature extends DigiTreeFeature {
    public WoodlandsTreeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec, ModBlocks.DIGIWOOD,ModBlocks.DIGILEAVES, ModBlocks.DIGISAPLING, TALL_TREES, false);
    }
}
