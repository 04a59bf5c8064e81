// Stand-in for Minecraft's NoneFeatureConfiguration: the settings of a feature that has none.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

public class NoneFeatureConfiguration implements FeatureConfiguration {
    /** INSTANCE */
    public static final NoneFeatureConfiguration f_67816_ = new NoneFeatureConfiguration();
    /** CODEC */
    public static final Codec<NoneFeatureConfiguration> f_67815_ = Codec.unit(() -> f_67816_);
}
