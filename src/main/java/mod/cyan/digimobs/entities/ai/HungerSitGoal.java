/*
 * Pins a starving partner in a sitting pose. Entry and continuation both use isStarving. Start
 * records whether the sit was forced and sends the owner one chat line. Each tick re-applies the
 * sit if something stood it up. Stop stands it up only when hunger forced the sit and weight is
 * back above 0.
 */
package mod.cyan.digimobs.entities.ai;

import java.util.EnumSet;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.util.CommandChatHandler;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * A partner whose weight has run down to 0 is too hungry to go on: it sits down where it is and
 * stays down, whatever it is told, until it has been fed. The owner is told once when it happens.
 * The sit order is what keeps it in place (SitWhenOrderedToGoal and the entity's own tick), so
 * this goal sets no flags of its own. A berserk Digimon ignores hunger, as it ignores sit orders.
 */
public class HungerSitGoal extends Goal {
    private final DigimonEntity digimon;
    /** Whether hunger (not its owner) put it down, so feeding it gets it back up. */
    private boolean forcedSit;

    public HungerSitGoal(DigimonEntity digimon) {
        this.digimon = digimon;
        this.m_7021_(EnumSet.noneOf(Flag.class));
    }

    private boolean isStarving() {
        return this.digimon.m_21824_() && this.digimon.m_6084_() && this.digimon.stats.getWeight() <= 0
                && !this.digimon.m_20160_() && !this.digimon.isTownWorkerProjection()
                && !this.digimon.brain.isBerserk(this.digimon);
    }

    @Override
    public boolean m_8036_() {
        return this.isStarving();
    }

    @Override
    public boolean m_8045_() {
        return this.isStarving();
    }

    @Override
    public void m_8056_() {
        // False when the owner had already sat it down, so stopping later leaves an owner-ordered
        // sit alone.
        this.forcedSit = !this.digimon.m_21827_();
        this.sitDown();
        CommandChatHandler.sendChat(this.digimon.m_269323_(), "§6" + this.digimon.setup.getTrueName() + " is too hungry to move!");
    }

    @Override
    public void m_8037_() {
        if (!this.digimon.m_21827_()) {
            // Being stood up by anything while starving makes the sit count as forced from now on,
            // so feeding it later gets it back up.
            this.forcedSit = true;
            this.sitDown();
        }
    }

    @Override
    public void m_8041_() {
        // Fed again: it gets back up, unless its owner had it sitting anyway. (A berserk episode
        // un-sits it by itself.)
        if (this.forcedSit && this.digimon.stats.getWeight() > 0) {
            this.digimon.m_21839_(false);
            this.digimon.m_21837_(false);
        }
    }

    private void sitDown() {
        // Halts the current path and drops any target before sitting, so it stays exactly where it
        // is.
        this.digimon.m_21573_().m_26573_();
        this.digimon.m_6710_(null);
        this.digimon.m_21839_(true);
        this.digimon.m_21837_(true);
    }
}
