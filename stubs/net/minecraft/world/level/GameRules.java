// Stand-in for Minecraft's GameRules (the host; not served by any registry): boolean rules with their defaults.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public record Key<T>(String id, boolean defaultValue) {}
    public interface BooleanValue {}

    public static final Key<BooleanValue> f_46132_ = new Key<>("mobGriefing", true); // RULE_MOBGRIEFING

    private final Map<Key<?>, Boolean> values = new HashMap<>();

    public boolean m_46207_(Key<BooleanValue> key) { return values.getOrDefault(key, key.defaultValue()); } // getBoolean

    /** The host's /gamerule. */
    public void set(Key<BooleanValue> key, boolean value) { values.put(key, value); }
}
