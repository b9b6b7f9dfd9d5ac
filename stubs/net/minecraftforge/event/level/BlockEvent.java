// Stand-in for Forge's BlockEvent (part of the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Event;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;

public class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(Level level, BlockPos pos, BlockState state) { this.level = level; this.pos = pos; this.state = state; }

    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;
        private final BlockSnapshot snapshot;
        private final BlockState placed;

        /**
         * The second argument becomes both the event state and the placed block; in Forge it is
         * the block that was placed against, and the placed state is read from the snapshot.
         */
        public EntityPlaceEvent(BlockSnapshot snapshot, BlockState placed, Entity entity) {
            super(snapshot.getLevel(), snapshot.getPos(), placed);
            this.entity = entity;
            this.snapshot = snapshot;
            this.placed = placed;
        }

        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placed, Entity entity) { this(new BlockSnapshot(level, pos, level.m_8055_(pos)), placed, entity); }

        public Entity getEntity() { return entity; }
        public BlockSnapshot getBlockSnapshot() { return snapshot; }
        public BlockState getPlacedBlock() { return placed; }
    }

    public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
        private final List<BlockSnapshot> snapshots;

        /**
         * The caller's list is kept as given, while Forge's getReplacedBlockSnapshots returns an
         * immutable copy.
         */
        public EntityMultiPlaceEvent(List<BlockSnapshot> snapshots, BlockState placed, Entity entity) { super(snapshots.get(0), placed, entity); this.snapshots = snapshots; }

        public List<BlockSnapshot> getReplacedBlockSnapshots() { return snapshots; }

        public EntityMultiPlaceEvent(Level level, List<BlockSnapshot> snapshots, BlockState placed, Entity entity) { super(level, snapshots.get(0).getPos(), placed, entity); this.snapshots = snapshots; }
    }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class BreakEvent extends BlockEvent {
        private final net.minecraft.world.entity.player.Player player;

        public BreakEvent(Level level, BlockPos pos, BlockState state, net.minecraft.world.entity.player.Player player) { super(level, pos, state); this.player = player; }

        public net.minecraft.world.entity.player.Player getPlayer() { return player; }
    }
}
