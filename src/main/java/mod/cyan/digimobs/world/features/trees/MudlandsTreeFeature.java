/*
 * Configures DigiTreeFeature with the SWAMPWOOD, SWAMPLEAVES and SWAMPSAPLING entries from
 * ModBlocks, the SWAMP_TREES setting and false as its last flag.
 */
package mod.cyan.digimobs.world.features.trees;

import com.mojang.serialization.Codec;

import mod.cyan.digimobs.init.ModBlocks;

import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class MudlandsTreeFeature extends DigiTreeFeature {
    public MudlandsTreeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec, ModBlocks.SWAMPWOOD, ModBlocks.SWAMPLEAVES, ModBlocks.SWAMPSAPLING, SWAMP_TREES, false);
    }
}
