// Stand-in for Minecraft's KeyMapping (the host; not served by any registry): a named binding to a GLFW key.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private int key;

    public KeyMapping(String name, int key, String category) { this.name = name; this.key = key; }

    public String getName() { return name; }
    public boolean m_90832_(int keyCode, int scanCode) { return keyCode == key; } // matches
    public int key() { return key; }
}
