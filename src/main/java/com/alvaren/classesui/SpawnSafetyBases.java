/*
 * Keeps a per-level record of blocks that players place or use, sorted by kind, and turns beds
 * that qualify into automatic base regions. Place, right-click and break events update the records
 * in SpawnSafetyData. Chunk loads and changedIfTracked queue positions to be checked again, and
 * the level tick drains that queue by comparing each stored block id with the block now at that
 * position. The tick also takes one dirty bed at a time, tests its surroundings in begin, and then
 * spreads step over as many ticks as needed to flood-fill connected structural blocks into boxes
 * stored under the bed's key.
 */
package com.alvaren.classesui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class SpawnSafetyBases {
    /**
     * Caches SpawnSafetyData per level; the WeakHashMap keys let a level be collected once nothing
     * else holds it.
     */
    static final Map<ServerLevel, SpawnSafetyData> ACTIVE = new WeakHashMap<>();
    /**
     * Holds at most one unfinished flood-fill per level; tick begins a new one only when this map
     * has no entry for the level.
     */
    static final Map<ServerLevel, Build> BUILDS = new WeakHashMap<>();

    /**
     * State of one flood-fill, kept between ticks: the bed key and core position, the work queue,
     * every position already queued or rejected, one box per 8-block cell, and the count of
     * accepted blocks.
     */
    static final class Build {
        final long bed;
        final BlockPos core;
        final ArrayDeque<Long> queue = new ArrayDeque<>();
        /**
         * Non-structural neighbours are added here too, so a position is looked at only once per
         * build, even if a structural block is placed there later.
         */
        final Set<Long> seen = new HashSet<>();
        final Map<Long, SpawnSafetyData.Box> sections = new HashMap<>();
        int visited;

        Build(long key) {
            bed = key;
            core = BlockPos.m_122022_(key);
        }
    }

    /**
     * Creates the level's data through SpawnSafetyData.get on first use and returns the same
     * instance on later calls.
     */
    static SpawnSafetyData data(ServerLevel level) { return ACTIVE.computeIfAbsent(level, SpawnSafetyData::get); }

    /**
     * Reads ACTIVE directly instead of calling data, so it never creates data for a level; a
     * position is queued for the tick to recheck only if it already has a record.
     */
    public static void changedIfTracked(ServerLevel level, BlockPos pos) {
        SpawnSafetyData data = ACTIVE.get(level);
        if (data != null && data.at(pos) != null) data.validatePositions.add(pos.m_121878_());
    }

    // 3 = bed, 2 = workstation or storage, 1 = structural block, 0 = not tracked
    static byte kind(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.m_60734_() instanceof BedBlock) return 3;
        if (state.m_60734_() instanceof CraftingTableBlock || state.m_60734_() instanceof AnvilBlock) return 2;
        BlockEntity be = level.m_7702_(pos);
        // && binds tighter than ||: a MenuProvider block entity counts on its own, while any other
        // block entity counts only when it offers the item handler capability.
        if (be instanceof MenuProvider || be != null && be.getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent()) return 2;
        // These exclusions come after the kind 2 tests, so a container that emits light still
        // returns 2, while a solid block that emits light returns 0.
        if (state.m_204336_(BlockTags.f_13035_) || state.getLightEmission(level, pos) > 0 || !state.m_60819_().m_76178_()) return 0;
        VoxelShape shape = state.m_60812_(level, pos);
        // A block is structural when its shape is non-empty and it either passes the m_60804_ test
        // or belongs to one of the listed block classes; a fence with an empty shape returns 0.
        return !shape.m_83281_() && (state.m_60804_(level, pos)
                || state.m_60734_() instanceof SlabBlock
                || state.m_60734_() instanceof StairBlock
                || state.m_60734_() instanceof DoorBlock
                || state.m_60734_() instanceof FenceBlock
                || state.m_60734_() instanceof WallBlock
                || state.m_60734_() instanceof AbstractGlassBlock) ? (byte)1 : (byte)0;
    }

    /**
     * Stores the block's registry id with its kind; valid later compares only this id, so
     * replacing the block with a different one makes the record invalid.
     */
    static void record(ServerLevel level, BlockPos pos) {
        if (!SpawnSafety.ready(level, pos)) return;
        BlockState state = level.m_8055_(pos);
        byte kind = kind(level, pos, state);
        if (kind != 0) data(level).changed(pos, new SpawnSafetyData.Placed(kind,
                BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString()));
    }

    /**
     * LOWEST priority makes this run after other listeners; only placements by a ServerPlayer in a
     * server level are recorded.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void placed(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof ServerPlayer)) return;
        // A multi-place records every position among its replaced snapshots, not just the event
        // position.
        if (event instanceof BlockEvent.EntityMultiPlaceEvent multi)
            for (BlockSnapshot snapshot : multi.getReplacedBlockSnapshots()) record(level, snapshot.getPos());
        else record(level, event.getPos());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void used(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !SpawnSafety.ready(level, event.getPos())) return;
        byte kind = kind(level, event.getPos(), level.m_8055_(event.getPos()));
        // Use records only beds, workstations and storage; structural blocks enter the data only
        // through placement. record repeats the ready check and works out the kind again.
        if (kind >= 2) record(level, event.getPos());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void broken(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        SpawnSafetyData data = data(level);
        // Any break in a server level clears an existing record, not only breaks by players.
        if (data.at(event.getPos()) != null) data.changed(event.getPos(), null);
    }

    // Unloaded positions count as valid; loaded ones must still hold the recorded block
    static boolean valid(ServerLevel level, BlockPos pos, SpawnSafetyData.Placed value) {
        return !SpawnSafety.ready(level, pos) || BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(pos).m_60734_()).toString().equals(value.block());
    }

    static void validateChunk(ServerLevel level, SpawnSafetyData data, long chunk) {
        Map<Long, SpawnSafetyData.Placed> map = data.placed.get(chunk);
        if (map == null) return;
        // Loops over a copy of the entries, so the live map is not being iterated while changed
        // runs.
        for (Map.Entry<Long, SpawnSafetyData.Placed> entry : new ArrayList<>(map.entrySet()))
            if (!valid(level, BlockPos.m_122022_(entry.getKey()), entry.getValue()))
                data.changed(BlockPos.m_122022_(entry.getKey()), null);
    }

    static Build begin(ServerLevel level, SpawnSafetyData data, long key) {
        BlockPos core = BlockPos.m_122022_(key);
        SpawnSafetyData.Placed bed = data.at(core);
        SpawnSafetySettings cfg = SpawnSafetySettings.get();
        // Returns null and drops any stored base for this bed when the core no longer holds a
        // valid bed record.
        if (bed == null || bed.kind() != 3 || !valid(level, core, bed)) { remove(data, key); return null; }
        Map<Long, SpawnSafetyData.Placed> near = data.nearby(core, cfg.baseCoreRadius);
        int structural = 0; boolean work = false;
        for (Map.Entry<Long, SpawnSafetyData.Placed> entry : near.entrySet())
            if (valid(level, BlockPos.m_122022_(entry.getKey()), entry.getValue())) {
                structural += entry.getValue().kind() == 1 ? 1 : 0; work |= entry.getValue().kind() == 2;
            }
        // Both conditions must hold: with baseMinimumBlocks at 10, ten valid structural blocks and
        // no valid workstation within baseCoreRadius fails, and so does one workstation with nine
        // structural blocks.
        if (!work || structural < cfg.baseMinimumBlocks) { remove(data, key); return null; }
        Build build = new Build(key);
        // Seeds every nearby structural record, valid or not, and marks each one seen; step drops
        // the invalid ones when it takes them off the queue.
        for (Map.Entry<Long, SpawnSafetyData.Placed> entry : near.entrySet())
            if (entry.getValue().kind() == 1) { build.queue.add(entry.getKey()); build.seen.add(entry.getKey()); }
        return build;
    }

    static void remove(SpawnSafetyData data, long bed) {
        // Only a base that existed is cleared from the index and passed to m_77762_; removing an
        // unknown bed does nothing.
        if (data.automatic.remove(bed) != null) { data.index(bed, List.of()); data.m_77762_(); }
    }

    // Flood-fills connected structural blocks in small time-bounded batches, collecting bounding boxes per 8-block cell
    static void step(ServerLevel level, SpawnSafetyData data, Build build) {
        // Each call stops after 128 dequeued positions or 400,000 ns (0.4 ms), whichever comes
        // first; skipped positions count toward the 128.
        long deadline = System.nanoTime() + 400_000L; int count = 0; SpawnSafetySettings cfg = SpawnSafetySettings.get();
        while (!build.queue.isEmpty() && count++ < 128 && System.nanoTime() < deadline) {
            BlockPos p = BlockPos.m_122022_(build.queue.removeFirst());
            SpawnSafetyData.Placed value = data.at(p);
            if (value == null || value.kind() != 1 || !valid(level, p, value)) continue;
            // Keeps the fill inside a cube around the bed: with baseExtent 48, x values from core
            // x minus 48 to core x plus 48 are accepted.
            if (Math.abs(p.m_123341_() - build.core.m_123341_()) > cfg.baseExtent
                    || Math.abs(p.m_123342_() - build.core.m_123342_()) > cfg.baseExtent
                    || Math.abs(p.m_123343_() - build.core.m_123343_()) > cfg.baseExtent) continue;
            // Beyond 16,384 accepted blocks the queue is emptied, so the build finishes below with
            // the boxes gathered so far.
            if (++build.visited > 16_384) { build.queue.clear(); break; }
            // >> 3 floors each coordinate to an 8-block cell, negatives included: x 7 gives 0, x 8
            // gives 1, x -1 gives -1.
            long cell = SectionPos.m_123209_(p.m_123341_() >> 3, p.m_123342_() >> 3, p.m_123343_() >> 3);
            SpawnSafetyData.Box box = build.sections.get(cell);
            // The first block in a cell makes a one-block box, and later blocks widen it to the
            // min and max on each axis: blocks at x 2 and x 5 give a box from 2 to 5.
            build.sections.put(cell, box == null ? SpawnSafetyData.Box.between(p, p) : new SpawnSafetyData.Box(
                    Math.min(box.minX(), p.m_123341_()), Math.min(box.minY(), p.m_123342_()), Math.min(box.minZ(), p.m_123343_()),
                    Math.max(box.maxX(), p.m_123341_()), Math.max(box.maxY(), p.m_123342_()), Math.max(box.maxZ(), p.m_123343_())));
            for (Direction dir : Direction.values()) {
                long next = p.m_121945_(dir).m_121878_();
                // add returns false for a position already queued or rejected, so each neighbour
                // is considered once per build.
                if (!build.seen.add(next)) continue;
                SpawnSafetyData.Placed neighbor = data.at(BlockPos.m_122022_(next));
                // Only neighbours recorded as structural join the queue, so beds and workstations
                // do not carry the fill onward.
                if (neighbor != null && neighbor.kind() == 1) build.queue.addLast(next);
            }
        }
        if (build.queue.isEmpty()) {
            SpawnSafetyData.Placed bed = data.at(build.core);
            // Checks only that a bed record is still present, not that it is valid; if the record
            // is gone, the base is removed instead of saved.
            if (bed != null && bed.kind() == 3) {
                List<SpawnSafetyData.Box> boxes = List.copyOf(build.sections.values());
                data.automatic.put(build.bed, boxes); data.index(build.bed, boxes); data.m_77762_();
            } else remove(data, build.bed);
            // Clearing the entry lets a later tick begin the next dirty bed.
            BUILDS.remove(level);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        SpawnSafetyData data = data(level);
        // Checks at most 64 queued positions per tick, in whatever order the set yields them; the
        // rest wait for later ticks.
        for (int n = 0; n < 64 && !data.validatePositions.isEmpty(); n++) {
            long key = data.validatePositions.iterator().next(); data.validatePositions.remove(key);
            BlockPos p = BlockPos.m_122022_(key); SpawnSafetyData.Placed value = data.at(p);
            if (value != null && !valid(level, p, value)) data.changed(p, null);
        }
        Build build = BUILDS.get(level);
        // A build that begins here also takes its first step in this same tick.
        if (build == null && !data.dirtyBeds.isEmpty()) {
            long key = data.dirtyBeds.iterator().next(); data.dirtyBeds.remove(key);
            build = begin(level, data, key); if (build != null) BUILDS.put(level, build);
        }
        if (build != null) step(level, data, build);
        // Expire quiet entries one of 64 buckets at a time
        if (level.m_46467_() % 100L == 0L && !data.quiet.isEmpty()) {
            // Runs when m_46467_ is a multiple of 100. The cursor's low six bits pick the bucket,
            // so each bucket comes round once every 64 runs; a chunk key goes to bucket
            // Long.hashCode(key) & 63, so key 130 lands in bucket 2.
            int bucket = (int) (data.expiryCursor++ & 63); boolean changed = false;
            Iterator<Map.Entry<Long, Map<Long, SpawnSafetyData.Quiet>>> it = data.quiet.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, Map<Long, SpawnSafetyData.Quiet>> entry = it.next();
                if ((Long.hashCode(entry.getKey()) & 63) != bucket) continue;
                changed |= entry.getValue().values().removeIf(q -> q.until() <= level.m_46467_());
                // An inner map left empty is dropped even in a pass where nothing expired.
                if (entry.getValue().isEmpty()) it.remove();
            }
            if (changed) data.m_77762_();
        }
    }

    /**
     * Clearing both maps means the next server start loads fresh data and carries over no
     * unfinished builds.
     */
    @SubscribeEvent public static void stop(ServerStoppedEvent event) { ACTIVE.clear(); BUILDS.clear(); }
    @SubscribeEvent public static void chunk(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level && event.getChunk() instanceof LevelChunk chunk)
            level.m_7654_().execute(() -> { SpawnSafetyData data = data(level);
                Map<Long, SpawnSafetyData.Placed> entries = data.placed.get(chunk.m_7697_().m_45588_());
                if (entries != null) data.validatePositions.addAll(entries.keySet()); });
    }
}
