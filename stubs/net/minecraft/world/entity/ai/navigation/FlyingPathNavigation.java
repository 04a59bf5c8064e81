// Stand-in for Minecraft's FlyingPathNavigation: straight-step paths through the air.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.FlyNodeEvaluator;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

/**
 * Air navigation whose door setters only store flags that nothing reads, unlike Minecraft, which
 * hands them to its node evaluator.
 */
public class FlyingPathNavigation extends PathNavigation {
    private boolean canOpenDoors;
    private boolean canPassDoors;

    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected PathFinder m_5532_(int maxVisitedNodes) {
        this.f_26508_ = new FlyNodeEvaluator();
        return new PathFinder(this.f_26508_, maxVisitedNodes);
    }

    @Override
    protected Vec3 m_7475_() {
        return f_26494_.m_20182_();
    }

    /** The stand-in's tick follows a path in any state. */
    @Override
    protected boolean m_7632_() {
        return true;
    }

    /** setCanOpenDoors */
    public void m_26440_(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    /** setCanPassDoors */
    public void m_26443_(boolean canPassDoors) {
        this.canPassDoors = canPassDoors;
    }
}
