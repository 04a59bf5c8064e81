// Stand-in for GeckoLib's Animation: holds how an animation loops.
package software.bernie.geckolib.core.animation;

public final class Animation {
    public enum LoopType { DEFAULT, PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP }

    private Animation() {
    }
}
