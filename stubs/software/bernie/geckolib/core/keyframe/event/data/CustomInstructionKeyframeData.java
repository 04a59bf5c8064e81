// Stand-in for GeckoLib's CustomInstructionKeyframeData: a keyframe at which a custom instruction runs (none are read here).
package software.bernie.geckolib.core.keyframe.event.data;

/**
 * Empty here; GeckoLib's holds a start tick and instructions.
 */
public class CustomInstructionKeyframeData {
}
