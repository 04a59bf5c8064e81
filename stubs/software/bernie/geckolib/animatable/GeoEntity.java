// Stand-in for GeckoLib's GeoEntity: an animated entity; triggered animations reach its manager directly (client and server share it).
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoEntity extends GeoAnimatable {
    default void triggerAnim(String controllerName, String animName) {
        // GeckoLib sends server calls to tracking clients instead.
        getAnimatableInstanceCache().getManagerForId(((Entity) this).m_19879_()).tryTriggerAnimation(controllerName, animName);
    }

    /** The entity's age in ticks. */
    @Override
    default double getTick(Object entity) {
        return ((Entity) this).f_19797_;
    }
}
