// Stand-in for Minecraft's FlyNodeEvaluator: nodes through the air.
package net.minecraft.world.level.pathfinder;

public class FlyNodeEvaluator extends WalkNodeEvaluator {
}
