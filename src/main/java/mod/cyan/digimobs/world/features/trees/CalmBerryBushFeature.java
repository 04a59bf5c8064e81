/*
 * Configures DigiTreeFeature with the DIGIWOOD, CALMBERRYLEAVES and CALMBERRYSAPLING entries from
 * ModBlocks, the BERRY_BUSH setting and false as its last flag.
 */
package mod.cyan.digimobs.world.features.trees;

import com.mojang.serialization.Codec;

import mod.cyan.digimobs.init.ModBlocks;

import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class CalmBerryBushFeature extends DigiTreeFeature {
    public CalmBerryBushFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec, ModBlocks.DIGIWOOD, ModBlocks.CALMBERRYLEAVES, ModBlocks.CALMBERRYSAPLING, BERRY_BUSH, false);
    }
}
