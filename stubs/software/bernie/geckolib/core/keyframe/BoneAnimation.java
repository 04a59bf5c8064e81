// Stand-in for GeckoLib's BoneAnimation: the part of an animation that moves one bone (named; its keyframes are not read).
package software.bernie.geckolib.core.keyframe;

/**
 * Lacks GeckoLib's rotation, position and scale keyframe stacks.
 */
public record BoneAnimation(String boneName) {
}
