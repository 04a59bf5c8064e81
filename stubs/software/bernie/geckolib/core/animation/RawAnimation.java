// Stand-in for GeckoLib's RawAnimation: a queue of animation names to play in order, each with its loop type.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    /**
     * Stages hold only a name and loop type; GeckoLib's also carry wait ticks (thenWait).
     */
    public record Stage(String animationName, Animation.LoopType loopType) {
    }

    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation then(String animationName, Animation.LoopType loopType) {
        stages.add(new Stage(animationName, loopType));
        return this;
    }

    public RawAnimation thenLoop(String animationName) {
        return then(animationName, Animation.LoopType.LOOP);
    }

    public RawAnimation thenPlay(String animationName) {
        return then(animationName, Animation.LoopType.DEFAULT);
    }

    public List<Stage> getAnimationStages() {
        return stages;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RawAnimation r && r.stages.equals(stages);
    }

    @Override
    public int hashCode() {
        return stages.hashCode();
    }

    @Override
    public String toString() {
        return String.join(" -> ", stages.stream().map(s -> s.animationName() + " (" + s.loopType().name().toLowerCase() + ")").toList());
    }
}
