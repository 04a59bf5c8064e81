/*
 * Supplies a PathNavigation whose accepted path endpoints include water blocks as well as whatever
 * the parent class accepts.
 */
package mod.cyan.digimobs.entities.ai;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/**
 * Navigation for a swimming Digimon in water (movement mode 3, driven by WaterMoveControl). Paths
 * run through the water in three dimensions, and a swimmer may end its path either in open water
 * or on the shore, which lets shore rests and follow-the-owner moves bring it onto land.
 */
public class DigitalWaterPathNavigation extends PathNavigation {

    public DigitalWaterPathNavigation(DigimonEntity digimon, Level level) {
        super(digimon, level);
    }

    /** isStableDestination: any water block, or a block with solid ground below it. */
    @Override
    public boolean m_6342_(BlockPos pos) {
        // Water is tested first, so a water block needs no ground check; any other block falls
        // back to the parent rule, which is what lets a path end on land.
        return this.f_26495_.m_6425_(pos).m_205070_(FluidTags.f_13131_) || super.m_6342_(pos);
    }
}
