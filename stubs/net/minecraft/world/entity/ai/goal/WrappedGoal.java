// Stand-in for Minecraft's WrappedGoal (the host; not served by any registry): a goal with its priority and running state.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal {
    private final int priority;
    private final Goal goal;
    boolean running;

    public WrappedGoal(int priority, Goal goal) { this.priority = priority; this.goal = goal; }

    public Goal m_26015_() { return goal; } // getGoal
    public int getPriority() { return priority; }
    public boolean isRunning() { return running; }
}
