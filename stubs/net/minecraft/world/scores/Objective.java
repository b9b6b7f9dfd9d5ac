// Stand-in for Minecraft's Objective (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.scores;

public class Objective {
    private final String name;

    public Objective(String name) { this.name = name; }

    public String m_83320_() { return name; } // getName
}
