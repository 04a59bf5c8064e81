// Stand-in for GeckoLib's GeoAnimatable: something with animation controllers, its instance cache and an animation clock.
package software.bernie.geckolib.core.animatable;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;

public interface GeoAnimatable {
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();

    /** The animation clock (ticks) for the given render target. */
    double getTick(Object object);
}
