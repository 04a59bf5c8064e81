// Stand-in for Minecraft's AmphibiousNodeEvaluator: nodes through water and over land.
package net.minecraft.world.level.pathfinder;

public class AmphibiousNodeEvaluator extends WalkNodeEvaluator {
    private final boolean prefersShallowSwimming;

    public AmphibiousNodeEvaluator(boolean prefersShallowSwimming) {
        this.prefersShallowSwimming = prefersShallowSwimming;
    }
}
