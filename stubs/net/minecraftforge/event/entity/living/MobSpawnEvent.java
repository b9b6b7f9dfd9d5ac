// Stand-in for Forge's MobSpawnEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.HasResult;

public class MobSpawnEvent extends EntityEvent {
    private final ServerLevelAccessor level;
    private final MobSpawnType spawnType;

    /**
     * The base event carries no position here, while Forge's base event also holds the mob's x, y
     * and z.
     */
    public MobSpawnEvent(Mob mob, ServerLevelAccessor level, MobSpawnType spawnType) { super(mob); this.level = level; this.spawnType = spawnType; }

    @Override public Mob getEntity() { return (Mob) super.getEntity(); }
    public ServerLevelAccessor getLevel() { return level; }
    public MobSpawnType getSpawnType() { return spawnType; }

    @Cancelable
    public static class FinalizeSpawn extends MobSpawnEvent {
        public FinalizeSpawn(Mob mob, ServerLevelAccessor level, MobSpawnType type) { super(mob, level, type); }

        /** The mob's own flag: a cancelled spawn is refused when the mob is added. */
        public boolean isSpawnCancelled() { return getEntity().isSpawnCancelled(); }
        public void setSpawnCancelled(boolean cancel) { getEntity().setSpawnCancelled(cancel); }
    }

    @HasResult
    public static class PositionCheck extends MobSpawnEvent {
        public PositionCheck(Mob mob, ServerLevelAccessor level, MobSpawnType spawnType) { super(mob, level, spawnType); }
    }

    @HasResult
    public static class SpawnPlacementCheck extends Event {
        private final EntityType<?> type;
        private final MobSpawnType spawnType;

        /**
         * This check holds only the entity type and spawn type, while Forge's placement check also
         * exposes the level and the position.
         */
        public SpawnPlacementCheck(EntityType<?> type, MobSpawnType spawnType) { this.type = type; this.spawnType = spawnType; }

        public EntityType<?> getEntityType() { return type; }
        public MobSpawnType getSpawnType() { return spawnType; }
    }
}
