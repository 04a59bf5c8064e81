/*
 * Configures DigiTreeFeature with the DIGIWOOD, REDBERRYLEAVES and REDBERRYSAPLING entries from
 * ModBlocks, the BERRY_BUSH setting and false as its last flag.
 */
package mod.cyan.digimobs.world.features.trees;

import com.mojang.serialization.Codec;

import mod.cyan.digimobs.init.ModBlocks;

import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class RedBerryBushFeature extends DigiTreeFeature {
    public RedBerryBushFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec, ModBlocks.DIGIWOOD, ModBlocks.REDBERRYLEAVES, ModBlocks.REDBERRYSAPLING, BERRY_BUSH, false);
    }
}
