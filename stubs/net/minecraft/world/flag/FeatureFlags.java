// Stand-in for Minecraft's FeatureFlags: the registry of feature flags.
package net.minecraft.world.flag;

public class FeatureFlags {
    /** REGISTRY */
    public static final FeatureFlagRegistry f_244280_ = new FeatureFlagRegistry();
}
