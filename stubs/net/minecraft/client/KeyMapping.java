// Stand-in for Minecraft's KeyMapping (the host; not served by any registry): only the members this mod calls, and a press
// that the example host's input makes.
package net.minecraft.client;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new ConcurrentHashMap<>();
    private static final Set<KeyMapping> PRESSED = ConcurrentHashMap.newKeySet();
    private final String name;
    private boolean down;
    private int key;

    public KeyMapping(String name) { this(name, 0, ""); }
    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        ALL.put(name, this);
    }

    public static KeyMapping byName(String name) { return ALL.get(name); }
    /** A press by the user: the game's key event, and held until the next client tick's end. */
    public void press() {
        down = true;
        PRESSED.add(this);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, 0, 1, 0));
    }

    /** Called at the end of a client tick: pressed keys go up. */
    public static void releasePressed() {
        for (KeyMapping k : PRESSED) k.down = false;
        PRESSED.clear();
    }

    public String m_90860_() { return name; } // getName
    public boolean m_90857_() { return down; } // isDown
    public void m_7249_(boolean value) { down = value; } // setDown
    /**
     * Compares key codes only; Minecraft compares scan codes when the key code is unknown.
     */
    public boolean m_90832_(int keyCode, int scanCode) { return keyCode == key; } // matches
}
