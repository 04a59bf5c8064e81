// Stand-in for GeckoLib's GeoBlockEntity: an animated block entity; triggered animations reach its manager directly.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoBlockEntity extends GeoAnimatable {
    default void triggerAnim(String controllerName, String animName) {
        // GeckoLib sends server calls to tracking clients instead.
        getAnimatableInstanceCache().getManagerForId(0).tryTriggerAnimation(controllerName, animName);
    }
}
