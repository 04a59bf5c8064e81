// Stand-in for Minecraft's NodeEvaluator: the kind of ground a path finder lays nodes on; the stand-in's paths are made by PathNavigation itself.
package net.minecraft.world.level.pathfinder;

public abstract class NodeEvaluator {
}
