// Stand-in for GeckoLib's AnimatableInstanceCache: the animation managers of an animatable, one per instance id.
package software.bernie.geckolib.core.animatable.instance;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

public class AnimatableInstanceCache {
    protected final GeoAnimatable animatable;
    private final boolean singleton;
    private final Map<Long, AnimatableManager<?>> managers = new HashMap<>();

    /** A singleton cache keeps one manager whatever the id (blocks, items); otherwise one per id (entities). */
    public AnimatableInstanceCache(GeoAnimatable animatable, boolean singleton) {
        this.animatable = animatable;
        this.singleton = singleton;
    }

    /** The manager for the id, created (and its controllers registered) on first use. */
    @SuppressWarnings("unchecked")
    public <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long uniqueId) {
        return (AnimatableManager<T>) managers.computeIfAbsent(singleton ? 0L : uniqueId, id -> new AnimatableManager<>(animatable));
    }
}
