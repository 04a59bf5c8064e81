// Stand-in for GeckoLib's AnimationController: runs its handler or a triggered animation, and keeps the animation it plays readable.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

/** No animation files are loaded, so a one-shot animation counts as played (finished) once it has been processed. */
public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State { RUNNING, PAUSED, STOPPED }

    protected final T animatable;
    protected final String name;
    /**
     * Stored but never used here; GeckoLib blends into each new animation over this many ticks.
     */
    protected final int transitionLength;
    protected final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private RawAnimation currentRawAnimation;
    private RawAnimation triggeredAnimation;
    private State animationState = State.STOPPED;
    private boolean played;
    private boolean stoppedByHandler;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = handler;
    }

    public AnimationController(T animatable, int transitionTickTime, AnimationStateHandler<T> handler) {
        this(animatable, "base_controller", transitionTickTime, handler);
    }

    public AnimationController(T animatable, AnimationStateHandler<T> handler) {
        this(animatable, "base_controller", 0, handler);
    }

    public String getName() {
        return name;
    }

    /** Registers an animation that triggerAnim can start by name. */
    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    /** Plays the animation, unless it is the one already playing (or it finished). */
    public void setAnimation(RawAnimation animation) {
        if (animation == null || animation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (!animation.equals(currentRawAnimation) || animationState == State.STOPPED && stoppedByHandler) {
            currentRawAnimation = animation;
            animationState = State.RUNNING;
            stoppedByHandler = false;
            played = false;
        }
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) {
            return false;
        }
        triggeredAnimation = anim;
        currentRawAnimation = anim;
        animationState = State.RUNNING;
        stoppedByHandler = false;
        played = false;
        return true;
    }

    public void stop() {
        animationState = State.STOPPED;
        stoppedByHandler = true;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentRawAnimation;
    }

    public RawAnimation getTriggeredAnimation() {
        return triggeredAnimation;
    }

    public State getAnimationState() {
        return animationState;
    }

    public boolean hasAnimationFinished() {
        return currentRawAnimation != null && animationState == State.STOPPED;
    }

    /** One frame: a triggered animation plays until it ends, otherwise the handler chooses. */
    public void process(AnimationState<T> state) {
        if (triggeredAnimation != null && animationState == State.STOPPED) {
            triggeredAnimation = null;
        }
        if (triggeredAnimation == null && stateHandler.handle(state.withController(this)) == PlayState.STOP) {
            stop();
            return;
        }
        if (currentRawAnimation == null || animationState != State.RUNNING) {
            return;
        }
        // Ends a one-shot on the second process call after it starts, whatever its length, and
        // treats all stages as one, reading only the last stage's loop type; GeckoLib plays stages
        // in order, each for its length in ticks. E.g. thenPlay: call one sets played, call two
        // gives STOPPED; hold_on_last_frame gives PAUSED; loop stays RUNNING.
        if (played) {
            List<RawAnimation.Stage> stages = currentRawAnimation.getAnimationStages();
            Animation.LoopType loop = stages.get(stages.size() - 1).loopType();
            if (loop == Animation.LoopType.HOLD_ON_LAST_FRAME) {
                animationState = State.PAUSED;
            } else if (loop != Animation.LoopType.LOOP) {
                animationState = State.STOPPED;
            }
        }
        played = true;
    }
}
