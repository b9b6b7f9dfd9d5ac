// Stand-in for Minecraft's Score (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.scores;

public class Score {
    private int score;
    private boolean locked = true;

    public int m_83400_() { return score; } // getScore
    public void m_83402_(int value) { score = value; } // setScore
    public void m_83398_(boolean value) { locked = value; } // setLocked
    public boolean m_83407_() { return locked; } // isLocked
}
