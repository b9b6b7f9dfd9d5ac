// Stand-in for Forge's ExplosionEvent (Forge is the host; not served by any registry): only the events this mod listens to.
package net.minecraftforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    public ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() { return level; }
    public Explosion getExplosion() { return explosion; }

    /** The explosion is about to remove its blocks; listeners may edit the list. */
    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> blocks;

        public Detonate(Level level, Explosion explosion, List<BlockPos> blocks) {
            super(level, explosion);
            this.blocks = blocks;
        }

        /**
         * The list passed in; Forge returns the explosion's own list.
         */
        public List<BlockPos> getAffectedBlocks() { return blocks; }
    }
}
