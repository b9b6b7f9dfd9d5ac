// Stand-in for Forge's MobSpawnEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityEvent;

public class MobSpawnEvent extends EntityEvent {
    private final Level level;

    public MobSpawnEvent(Mob mob, Level level) { super(mob); this.level = level; }

    @Override public Mob getEntity() { return (Mob) super.getEntity(); }
    public Level getLevel() { return level; }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class FinalizeSpawn extends MobSpawnEvent {
        private final MobSpawnType type;

        public FinalizeSpawn(Mob mob, Level level, MobSpawnType type) { super(mob, level); this.type = type; }

        public MobSpawnType getSpawnType() { return type; }
    }
}
