package mod.cyan.digimobs.entities.ai;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.AmphibiousNodeEvaluator;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

/**
 * Navigation for a swimming Digimon in water (movement mode 3, driven by WaterMoveControl). Paths
 * run through the water in three dimensions, and a swimmer may end its path either in open water
 * or on the shore, which lets shore rests and follow-the-owner moves bring it onto land.
 */
public class DigitalWaterPathNavigation extends PathNavigation {

    public DigitalWaterPathNavigation(DigimonEntity digimon, Level level) {
        super(digimon, level);
    }

    /** createPathFinder: nodes through the water and out onto the shore. */
    @Override
    protected PathFinder m_5532_(int maxVisitedNodes) {
        this.f_26508_ = new AmphibiousNodeEvaluator(false);
        return new PathFinder(this.f_26508_, maxVisitedNodes);
    }

    /** getTempMobPos: the middle of the body, which is under water while swimming. */
    @Override
    protected Vec3 m_7475_() {
        return new Vec3(this.f_26494_.m_20185_(), this.f_26494_.m_20227_(0.5D), this.f_26494_.m_20189_());
    }

    /** canUpdatePath: the path is followed in the water and on the shore alike. */
    @Override
    protected boolean m_7632_() {
        return true;
    }

    /** isStableDestination: any water block, or a block with solid ground below it. */
    @Override
    public boolean m_6342_(BlockPos pos) {
        return this.f_26495_.m_6425_(pos).m_205070_(FluidTags.f_13131_) || super.m_6342_(pos);
    }
}
