// Stand-in for GeckoLib's ParticleKeyframeData: a keyframe at which particles are shown (none are read here).
package software.bernie.geckolib.core.keyframe.event.data;

/**
 * Empty here; GeckoLib's holds a start tick and effect.
 */
public class ParticleKeyframeData {
}
