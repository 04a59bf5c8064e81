// Stand-in for Minecraft's MoveBackToVillageGoal: a mob away from a village strolls about (toward one, where villages exist).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

/**
 * Minecraft's goal refuses to start inside a village and heads toward one; this stub neither
 * checks nor aims, so it strolls anywhere.
 */
public class MoveBackToVillageGoal extends RandomStrollGoal {
    public MoveBackToVillageGoal(PathfinderMob mob, double speed, boolean checkNoActionTime) {
        super(mob, speed, 10, checkNoActionTime);
    }
}
