// Stand-in for Forge's LevelEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    private final Level level;

    public LevelEvent(Level level) { this.level = level; }

    public Level getLevel() { return level; }

    public static class Save extends LevelEvent { public Save(Level level) { super(level); } }
    public static class Load extends LevelEvent { public Load(Level level) { super(level); } }
    public static class Unload extends LevelEvent { public Unload(Level level) { super(level); } }
}
