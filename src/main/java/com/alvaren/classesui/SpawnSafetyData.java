/*
 * Keeps per-level saved state for spawn safety: recorded block placements keyed by chunk and then
 * by packed position, the bed positions among them, automatic boxes keyed by a packed bed
 * position, named manual boxes, and timed quiet zones kept one per section. changed records
 * placements, keeps the bed sets in step and queues affected beds in dirtyBeds. index and reindex
 * build a chunk-to-owner lookup that base uses to test whether a position falls inside any box
 * plus its margins. combat writes quiet zones and quietUntil queries them. load rebuilds beds and
 * the chunk index from tags, and the save method writes the maps back out.
 */
package com.alvaren.classesui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

public final class SpawnSafetyData extends SavedData {
    /**
     * Records compare by value, and changed relies on that to treat writing an equal placement as
     * no change.
     */
    record Placed(byte kind, String block) {}
    /**
     * Holds a point and the game tick until which the zone lasts; zones are keyed by section, so a
     * newer zone in the same section replaces the older one.
     */
    record Quiet(BlockPos point, long until) {}
    /**
     * Bounds are inclusive on every axis; between orders the corners, so (5,70,-3) and (1,64,2)
     * give min (1,64,-3) and max (5,70,2).
     */
    record Box(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        static Box between(BlockPos a, BlockPos b) { return new Box(Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()), Math.min(a.m_123343_(), b.m_123343_()), Math.max(a.m_123341_(), b.m_123341_()), Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_())); }
        /**
         * Widens the box by h on x and z and by v on y, edges included: with minX 0, maxX 10 and h
         * 16, any x from -16 to 26 passes.
         */
        boolean contains(BlockPos p, int h, int v) { return p.m_123341_() >= minX - h && p.m_123341_() <= maxX + h && p.m_123343_() >= minZ - h && p.m_123343_() <= maxZ + h && p.m_123342_() >= minY - v && p.m_123342_() <= maxY + v; }
        CompoundTag save() { CompoundTag t = new CompoundTag(); t.m_128385_("Bounds", new int[]{minX, minY, minZ, maxX, maxY, maxZ}); return t; }
        /**
         * Returns null unless Bounds holds exactly six ints; load skips null results.
         */
        static Box load(CompoundTag t) { int[] b = t.m_128465_("Bounds"); return b.length == 6 ? new Box(b[0], b[1], b[2], b[3], b[4], b[5]) : null; }
    }

    /**
     * Empty inner maps are pruned, so each chunk key left in placed or beds has at least one
     * entry; beds mirrors the kind-3 entries of placed for each chunk.
     */
    final Map<Long, Map<Long, Placed>> placed = new HashMap<>(); final Map<Long, Set<Long>> beds = new HashMap<>();
    final Map<Long, List<Box>> automatic = new HashMap<>(); final Map<String, Box> manual = new TreeMap<>();
    /**
     * dirtyBeds holds packed bed positions in insertion order, with no duplicates.
     */
    final Map<Long, Map<Long, Quiet>> quiet = new HashMap<>(); final LinkedHashSet<Long> dirtyBeds = new LinkedHashSet<>();
    /**
     * A baseIndex owner is either a String manual name or a Long automatic key; baseChunks is the
     * reverse map, which lets index detach an owner's old chunks before adding its new ones.
     */
    final Map<Long, Set<Object>> baseIndex = new HashMap<>(); final Map<Object, Set<Long>> baseChunks = new HashMap<>();
    final LinkedHashSet<Long> validatePositions = new LinkedHashSet<>(); boolean initialized, legacyPending;
    long auditCursor, expiryCursor;

    /**
     * The arithmetic shift floors to 16-block chunks even for negatives, so x = -1 lands in chunk
     * -1 and x = 17 in chunk 1.
     */
    static long chunk(BlockPos p) { return ChunkPos.m_45589_(p.m_123341_() >> 4, p.m_123343_() >> 4); }
    static long section(BlockPos p) { return SectionPos.m_123209_(p.m_123341_() >> 4, p.m_123342_() >> 4, p.m_123343_() >> 4); }
    /**
     * A new instance and any loaded one saved without Initialized set it on first access, record
     * whether RegionalHistory already has built chunks, and mark for saving so both flags persist.
     */
    static SpawnSafetyData get(ServerLevel l) {
        SpawnSafetyData d = l.m_8895_().m_164861_(SpawnSafetyData::load, SpawnSafetyData::new, "iwh_spawn_safety_v1");
        if (!d.initialized) { d.initialized = true; d.legacyPending = !RegionalHistory.get(l).builtChunks.isEmpty(); d.m_77762_(); }
        return d;
    }

    // Placed kind 3 marks a bed.
    void changed(BlockPos p, Placed next) {
        long ck = chunk(p), key = p.m_121878_(); Map<Long, Placed> map = placed.computeIfAbsent(ck, k -> new HashMap<>()); Placed old = map.get(key);
        // Setting the same value again returns early (dropping a chunk map made only for the
        // lookup), so no beds are dirtied and nothing is marked for saving.
        if (Objects.equals(old, next)) { if (map.isEmpty()) placed.remove(ck); return; } if (next == null) map.remove(key); else map.put(key, next); if (map.isEmpty()) placed.remove(ck);
        // A removed or replaced bed is queued directly, because markNearby only finds beds that
        // are still in the set.
        if (old != null && old.kind == 3) { Set<Long> set = beds.get(ck); if (set != null) { set.remove(key); if (set.isEmpty()) beds.remove(ck); } dirtyBeds.add(key); }
        if (next != null && next.kind == 3) beds.computeIfAbsent(ck, k -> new HashSet<>()).add(key);
        // markNearby then queues every bed recorded near p, because a change can affect
        // surrounding beds.
        markNearby(p); m_77762_();
    }

    Placed at(BlockPos p) { Map<Long, Placed> c = placed.get(chunk(p)); return c == null ? null : c.get(p.m_121878_()); }
    /**
     * Scans whole chunks covering p ± baseExtent on x and z: with baseExtent 64 at x = 0 this is
     * chunks -4 to 4, so 81 chunks in all. Beds up to 15 blocks beyond the extent can therefore be
     * queued.
     */
    void markNearby(BlockPos p) {
        int r = SpawnSafetySettings.get().baseExtent;
        for (int x = (p.m_123341_() - r) >> 4; x <= (p.m_123341_() + r) >> 4; x++) for (int z = (p.m_123343_() - r) >> 4; z <= (p.m_123343_() + r) >> 4; z++) {
            Set<Long> set = beds.get(ChunkPos.m_45589_(x, z)); if (set != null) dirtyBeds.addAll(set);
        }
    }

    /**
     * Returns a new map of the placements within r of p on each of the three axes, y included; the
     * chunk loop only narrows the candidates. The map is empty when there are none.
     */
    Map<Long, Placed> nearby(BlockPos p, int r) {
        Map<Long, Placed> out = new HashMap<>();
        for (int x = (p.m_123341_() - r) >> 4; x <= (p.m_123341_() + r) >> 4; x++) for (int z = (p.m_123343_() - r) >> 4; z <= (p.m_123343_() + r) >> 4; z++) {
            Map<Long, Placed> entries = placed.get(ChunkPos.m_45589_(x, z)); if (entries == null) continue;
            for (Map.Entry<Long, Placed> e : entries.entrySet()) {
                BlockPos q = BlockPos.m_122022_(e.getKey());
                if (Math.abs(q.m_123341_() - p.m_123341_()) <= r && Math.abs(q.m_123342_() - p.m_123342_()) <= r && Math.abs(q.m_123343_() - p.m_123343_()) <= r) out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    /**
     * Detaches the owner's previous chunks and prunes any sets left empty, then registers every
     * chunk that a box touches once widened by baseMargin on x and z. A box spanning x 0 to 20
     * with margin 16 gives chunks -1 to 2. With an empty box list the owner is left unindexed.
     */
    void index(Object id, List<Box> boxes) {
        Set<Long> old = baseChunks.remove(id); if (old != null) for (long k : old) { Set<Object> set = baseIndex.get(k); if (set != null) { set.remove(id); if (set.isEmpty()) baseIndex.remove(k); } }
        SpawnSafetySettings cfg = SpawnSafetySettings.get(); Set<Long> keys = new HashSet<>();
        for (Box b : boxes) for (int x = (b.minX - cfg.baseMargin) >> 4; x <= (b.maxX + cfg.baseMargin) >> 4; x++)
            for (int z = (b.minZ - cfg.baseMargin) >> 4; z <= (b.maxZ + cfg.baseMargin) >> 4; z++) { long k = ChunkPos.m_45589_(x, z); baseIndex.computeIfAbsent(k, v -> new HashSet<>()).add(id); keys.add(k); }
        if (!keys.isEmpty()) baseChunks.put(id, keys);
    }
    /**
     * Neither index map is saved, so load calls this after reading the boxes.
     */
    void reindex() { baseIndex.clear(); baseChunks.clear(); automatic.forEach((k, v) -> index(k, v)); manual.forEach((k, v) -> index(k, List.of(v))); }
    /**
     * Only owners indexed on p's chunk are tested. A String id is looked up among manual boxes and
     * any other id among automatic ones. The vertical margin is applied only here, since the index
     * covers x and z alone.
     */
    boolean base(BlockPos p) {
        Set<Object> ids = baseIndex.get(chunk(p)); if (ids == null) return false; SpawnSafetySettings c = SpawnSafetySettings.get();
        for (Object id : ids) {
            List<Box> boxes = id instanceof String name ? List.of(manual.get(name)) : automatic.get((Long) id);
            if (boxes != null) for (Box b : boxes) if (b.contains(p, c.baseMargin, c.baseVerticalMargin)) return true;
        }
        return false;
    }

    /**
     * A combatSeconds of 0 turns this off. Otherwise the section's zone lasts combatSeconds × 20
     * ticks, and it is left alone while it still has more than that minus 40 ticks to run. With
     * 600 seconds, a zone set at tick 1000 ends at 13000; a hit at 1030 leaves 11970 > 11960 and
     * is skipped, while a hit at 1041 leaves 11959 and renews the zone to 13041.
     */
    void combat(BlockPos p, long now) {
        SpawnSafetySettings cfg = SpawnSafetySettings.get(); if (cfg.combatSeconds == 0) return;
        long ck = chunk(p), cell = section(p); Map<Long, Quiet> map = quiet.computeIfAbsent(ck, k -> new HashMap<>());
        Quiet old = map.get(cell); if (old != null && old.until - now > cfg.combatSeconds * 20L - 40) return;
        map.put(cell, new Quiet(p.m_7949_(), now + cfg.combatSeconds * 20L)); m_77762_();
    }

    /**
     * Returns the latest unexpired end tick among zones whose 16-block section lies within
     * combatRadius of p on x and z. The section's y span, widened by combatVerticalMargin, must
     * contain p's y. Returns 0 when no zone applies.
     */
    long quietUntil(BlockPos p, long now) {
        SpawnSafetySettings c = SpawnSafetySettings.get(); int r = c.combatRadius; long until = 0;
        for (int x = (p.m_123341_() - r) >> 4; x <= (p.m_123341_() + r) >> 4; x++) for (int z = (p.m_123343_() - r) >> 4; z <= (p.m_123343_() + r) >> 4; z++) {
            Map<Long, Quiet> map = quiet.get(ChunkPos.m_45589_(x, z)); if (map == null) continue;
            for (Quiet q : map.values()) if (q.until > now) {
                // These values are the section's minimum corner. dx is 0 while p's x lies from x0
                // to x0 + 15, and otherwise the gap to the nearer edge: x0 = 32 and x = 50 give 50
                // - 47 = 3.
                int x0 = (q.point.m_123341_() >> 4) << 4, y0 = (q.point.m_123342_() >> 4) << 4, z0 = (q.point.m_123343_() >> 4) << 4;
                int dx = Math.max(0, Math.max(x0 - p.m_123341_(), p.m_123341_() - (x0 + 15))), dz = Math.max(0, Math.max(z0 - p.m_123343_(), p.m_123343_() - (z0 + 15)));
                if (p.m_123342_() >= y0 - c.combatVerticalMargin && p.m_123342_() <= y0 + 15 + c.combatVerticalMargin && dx * dx + dz * dz <= r * r) until = Math.max(until, q.until);
            }
        }
        return until;
    }

    /**
     * Reads lists of compound tags (type 10) and fills beds in the same pass as placements. Manual
     * boxes with bad bounds are dropped; an automatic entry is kept even if every box in it is
     * dropped. Two saved zones in one section leave only the later one.
     */
    static SpawnSafetyData load(CompoundTag t) {
        SpawnSafetyData d = new SpawnSafetyData(); d.initialized = t.m_128471_("Initialized"); d.legacyPending = t.m_128471_("LegacyPending");
        for (Tag raw : t.m_128437_("Placed", 10)) { CompoundTag n = (CompoundTag) raw; BlockPos p = BlockPos.m_122022_(n.m_128454_("Pos")); Placed v = new Placed(n.m_128445_("Kind"), n.m_128461_("Block")); d.placed.computeIfAbsent(chunk(p), k -> new HashMap<>()).put(p.m_121878_(), v); if (v.kind == 3) d.beds.computeIfAbsent(chunk(p), k -> new HashSet<>()).add(p.m_121878_()); }
        for (Tag raw : t.m_128437_("Manual", 10)) { CompoundTag n = (CompoundTag) raw; Box b = Box.load(n); if (b != null) d.manual.put(n.m_128461_("Name"), b); }
        for (Tag raw : t.m_128437_("Automatic", 10)) { CompoundTag n = (CompoundTag) raw; ArrayList<Box> list = new ArrayList<>(); for (Tag bt : n.m_128437_("Boxes", 10)) { Box b = Box.load((CompoundTag) bt); if (b != null) list.add(b); } d.automatic.put(n.m_128454_("Bed"), list); }
        for (Tag raw : t.m_128437_("Quiet", 10)) { CompoundTag n = (CompoundTag) raw; BlockPos p = BlockPos.m_122022_(n.m_128454_("Pos")); d.quiet.computeIfAbsent(chunk(p), k -> new HashMap<>()).put(section(p), new Quiet(p, n.m_128454_("Until"))); }
        d.reindex(); return d;
    }
    /**
     * Writes the flags and each map as a list of compounds, including zones that have already
     * expired. dirtyBeds and the chunk index are not written; load rebuilds the index.
     */
    @Override public CompoundTag m_7176_(CompoundTag t) {
        t.m_128405_("Version", 1); t.m_128379_("Initialized", initialized); t.m_128379_("LegacyPending", legacyPending); ListTag blocks = new ListTag();
        placed.values().forEach(map -> map.forEach((p, v) -> { CompoundTag n = new CompoundTag(); n.m_128356_("Pos", p); n.m_128344_("Kind", v.kind); n.m_128359_("Block", v.block); blocks.add(n); })); t.m_128365_("Placed", blocks);
        ListTag manualTag = new ListTag(); manual.forEach((name, b) -> { CompoundTag n = b.save(); n.m_128359_("Name", name); manualTag.add(n); }); t.m_128365_("Manual", manualTag);
        ListTag autoTag = new ListTag(); automatic.forEach((bed, boxes) -> { CompoundTag n = new CompoundTag(); n.m_128356_("Bed", bed); ListTag list = new ListTag(); boxes.forEach(b -> list.add(b.save())); n.m_128365_("Boxes", list); autoTag.add(n); }); t.m_128365_("Automatic", autoTag);
        ListTag qt = new ListTag(); quiet.values().forEach(map -> map.values().forEach(q -> { CompoundTag n = new CompoundTag(); n.m_128356_("Pos", q.point.m_121878_()); n.m_128356_("Until", q.until); qt.add(n); })); t.m_128365_("Quiet", qt); return t;
    }
}
