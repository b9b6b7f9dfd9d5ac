// Stand-in for Minecraft's GoalSelector (the host; not served by any registry): goals by priority; each tick stops goals
// that may not continue, starts usable ones and ticks the running ones (no flag arbitration).
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); } // addGoal
    public void m_25363_(Goal goal) { // removeGoal
        goals.removeIf(w -> { if (w.m_26015_() != goal) return false; if (w.running) goal.m_8041_(); return true; });
    }
    public Set<WrappedGoal> m_148105_() { return goals; } // getAvailableGoals

    public void tick() {
        List<WrappedGoal> sorted = goals.stream().sorted(Comparator.comparingInt(WrappedGoal::getPriority)).toList();
        for (WrappedGoal w : sorted) {
            if (w.running && !w.m_26015_().m_8045_()) { w.running = false; w.m_26015_().m_8041_(); }
            else if (!w.running && w.m_26015_().m_8036_()) { w.running = true; w.m_26015_().m_8056_(); }
            if (w.running) w.m_26015_().m_8037_();
        }
    }
}
