// Stand-in for Minecraft's PlayerTeam (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.scores;

public class PlayerTeam extends Team {
    private final String name;

    public PlayerTeam(String name) { this.name = name; }

    @Override public String m_5758_() { return name; } // getName
}
