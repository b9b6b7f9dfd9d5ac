// Stand-in for Minecraft's Team (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.scores;

public abstract class Team {
    public abstract String m_5758_(); // getName
}
