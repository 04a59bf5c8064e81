// Stand-in for Minecraft's GoalSelector: picks, by priority and free flags, which of a mob's goals run, and ticks them.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override
        public boolean m_8036_() {
            return false;
        }
    });
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    private static boolean goalContainsAnyFlags(WrappedGoal goal, EnumSet<Goal.Flag> flags) {
        for (Goal.Flag f : goal.m_7684_()) {
            if (flags.contains(f)) {
                return true;
            }
        }
        return false;
    }

    private boolean goalCanBeReplacedForAllFlags(WrappedGoal goal) {
        for (Goal.Flag f : goal.m_7684_()) {
            if (!lockedFlags.getOrDefault(f, NO_GOAL).m_26002_(goal)) {
                return false;
            }
        }
        return true;
    }

    /** tick: stops goals that can't go on, starts usable goals whose flags are free or held by lesser goals, then ticks the running ones */
    public void m_25373_() {
        for (WrappedGoal w : List.copyOf(availableGoals)) {
            if (w.m_7620_() && (goalContainsAnyFlags(w, disabledFlags) || !w.m_8045_())) {
                w.m_8041_();
            }
        }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().m_7620_());
        for (WrappedGoal w : List.copyOf(availableGoals)) {
            if (!w.m_7620_() && !goalContainsAnyFlags(w, disabledFlags) && goalCanBeReplacedForAllFlags(w) && w.m_8036_()) {
                for (Goal.Flag f : w.m_7684_()) {
                    lockedFlags.getOrDefault(f, NO_GOAL).m_8041_();
                    lockedFlags.put(f, w);
                }
                w.m_8056_();
            }
        }
        m_186081_(true);
    }

    /** tickRunningGoals: every running goal when forced, else those that need each tick */
    public void m_186081_(boolean force) {
        for (WrappedGoal w : List.copyOf(availableGoals)) {
            if (w.m_7620_() && (force || w.m_6685_())) {
                w.m_8037_();
            }
        }
    }

    /** disableControlFlag */
    public void m_25355_(Goal.Flag flag) {
        disabledFlags.add(flag);
    }

    /** enableControlFlag */
    public void m_25374_(Goal.Flag flag) {
        disabledFlags.remove(flag);
    }

    /** setControlFlag */
    public void m_25360_(Goal.Flag flag, boolean enabled) {
        if (enabled) {
            m_25374_(flag);
        } else {
            m_25355_(flag);
        }
    }
}
