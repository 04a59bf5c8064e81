// Stand-in for GeckoLib's AnimatableManager: the controllers of one animatable instance, by name.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> animationControllers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar();
        animatable.registerControllers(registrar);
        for (AnimationController<?> c : registrar.controllers.values()) {
            animationControllers.put(c.getName(), (AnimationController<T>) c);
        }
    }

    public Map<String, AnimationController<T>> getAnimationControllers() {
        return animationControllers;
    }

    /** Triggers the animation on the named controller, or on every controller that knows it when the name is null. */
    public void tryTriggerAnimation(String controllerName, String animName) {
        // GeckoLib stops after the first controller that takes the animation; here every matching
        // controller is tried.
        for (AnimationController<T> controller : animationControllers.values()) {
            if (controllerName == null || controllerName.equals(controller.getName())) {
                controller.tryTriggerAnimation(animName);
            }
        }
    }

    public static final class ControllerRegistrar {
        private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();

        public ControllerRegistrar add(AnimationController<?>... controllers) {
            for (AnimationController<?> c : controllers) {
                // GeckoLib keeps the later controller silently; here a repeated name throws.
                if (this.controllers.putIfAbsent(c.getName(), c) != null) {
                    throw new IllegalArgumentException("Duplicate animation controller name: " + c.getName());
                }
            }
            return this;
        }
    }
}
