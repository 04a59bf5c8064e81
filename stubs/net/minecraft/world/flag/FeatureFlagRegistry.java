// Stand-in for Minecraft's FeatureFlagRegistry: the known feature flags.
package net.minecraft.world.flag;

public class FeatureFlagRegistry {
    private final FeatureFlagSet allFlags = new FeatureFlagSet();

    /** allFlags */
    public FeatureFlagSet m_247355_() {
        return allFlags;
    }
}
