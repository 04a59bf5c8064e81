// Stand-in for Minecraft's WalkAnimationState: how fast a living entity's limbs swing and how far they have swung, from its movement.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    /** Eases the swing speed toward the target by the factor and swings on by it. */
    public void update(float targetSpeed, float factor) {
        speedOld = speed;
        speed += (targetSpeed - speed) * factor;
        position += speed;
    }

    public float speed(float partialTick) {
        return Mth.m_14179_(partialTick, speedOld, speed);
    }

    public float position(float partialTick) {
        return position - speed * (1.0F - partialTick);
    }
}
