// Stand-in for Minecraft's GolemRandomStrollInVillageGoal: a mob strolls about a village now and then (anywhere, where there is none).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

/**
 * Minecraft's goal prefers spots near villagers or village points of interest; this stub never
 * overrides the position pick, so it strolls to any random land spot.
 */
public class GolemRandomStrollInVillageGoal extends RandomStrollGoal {
    public GolemRandomStrollInVillageGoal(PathfinderMob mob, double speed) {
        super(mob, speed, 240, false);
    }
}
