// Stand-in for GeckoLib's SoundKeyframeData: a keyframe at which a sound is played (none are read here).
package software.bernie.geckolib.core.keyframe.event.data;

/**
 * Empty here; GeckoLib's holds a start tick and sound.
 */
public class SoundKeyframeData {
}
