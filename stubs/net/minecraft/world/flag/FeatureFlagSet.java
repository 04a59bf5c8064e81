// Stand-in for Minecraft's FeatureFlagSet: a set of experimental features (the stand-in has none to switch).
package net.minecraft.world.flag;

/**
 * Holds no flags, unlike Minecraft's.
 */
public class FeatureFlagSet {
}
