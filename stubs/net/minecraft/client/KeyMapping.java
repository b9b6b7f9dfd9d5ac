// Stand-in for Minecraft's KeyMapping (the host; not served by any registry): only the members this mod calls.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private boolean down;
    private int key;

    public KeyMapping(String name) { this.name = name; }
    public KeyMapping(String name, int key, String category) { this.name = name; this.key = key; }

    public String m_90860_() { return name; } // getName
    public boolean m_90857_() { return down; } // isDown
    public void m_7249_(boolean value) { down = value; } // setDown
    public boolean m_90832_(int keyCode, int scanCode) { return keyCode == key; } // matches
}
