// Stand-in for Minecraft's Scoreboard  (the host; not served by any registry): objectives, scores and teams.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, Objective> objectives = new HashMap<>();
    private final Map<String, Map<Objective, Score>> scores = new HashMap<>();
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamOf = new HashMap<>();

    public Objective m_83477_(String name) { return objectives.get(name); } // getObjective
    /** Adds a dummy objective (what /scoreboard objectives add does). */
    public Objective addObjective(String name) { return objectives.computeIfAbsent(name, Objective::new); }
    public boolean m_83461_(String holder, Objective objective) { return scores.getOrDefault(holder, Map.of()).containsKey(objective); } // hasPlayerScore
    public Score m_83471_(String holder, Objective objective) { return scores.computeIfAbsent(holder, k -> new HashMap<>()).computeIfAbsent(objective, o -> new Score()); } // getOrCreatePlayerScore
    public PlayerTeam m_83500_(String holder) { return teamOf.get(holder); } // getPlayersTeam
    /**
     * Returns the existing team here; Minecraft's throws if the name is taken.
     */
    public PlayerTeam m_83492_(String name) { return teams.computeIfAbsent(name, PlayerTeam::new); } // addPlayerTeam
    public boolean m_6546_(String holder, PlayerTeam team) { teamOf.put(holder, team); return true; } // addPlayerToTeam
}
