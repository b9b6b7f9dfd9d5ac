/*
 * Keeps saved, per-level state for regional event scheduling: timing cells, live events, built
 * chunks, and the pause and profile settings. Chunks are grouped into 8x8-chunk cells. Each Cell
 * holds deadlines for the next regular event, for two kinds of ambient spawn and for two
 * major-event cooldowns; callers read and push these back either over a region's cells or over a
 * position's 3x3 cell neighbourhood. Every mutator here calls m_77762_, which marks the data for
 * saving, and load and m_7176_ turn the whole state into NBT and back under the name used by get.
 */
package com.alvaren.classesui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

public final class RegionalHistory extends SavedData {
    /**
     * Timing state of one cell. Deadlines are in the same tick units as the now values passed in,
     * and 0 means unset for next and for the ambient fields.
     */
    public static final class Cell {
        long next, majorUntil, eventMajorUntil, ambientInfected, ambientFaction, lastOccupied, urbanInfected;

        /**
         * urbanInfected is not written here. m_7176_ adds it to the same tag along with the cell
         * key, and load reads it in a second pass.
         */
        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128356_("Next", next);
            t.m_128356_("Major", majorUntil);
            t.m_128356_("EventMajor", eventMajorUntil);
            t.m_128356_("AmbientInfected", ambientInfected);
            t.m_128356_("AmbientFaction", ambientFaction);
            t.m_128356_("LastOccupied", lastOccupied);
            return t;
        }
    }

    /**
     * One running event. Of its fields, only attempted has no tag of its own, so after a reload it
     * equals requested.
     */
    public static final class Event {
        UUID id;
        String definition, kind, context, loot = "", template = "";
        BlockPos center;
        long expires;
        boolean committed, cacheClaimed, major, ambient;
        int requested, attempted, spawned;
        UUID leader;
        CompoundTag extra = new CompoundTag();
        final Set<UUID> living = new HashSet<>();
        final Set<Long> region = new HashSet<>();

        /**
         * Leader is written only when set, the living UUIDs go in as string tags, and the region's
         * chunk keys go in as a long array.
         */
        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128362_("Id", id);
            t.m_128359_("Definition", definition);
            t.m_128359_("Kind", kind);
            t.m_128359_("Context", context);
            t.m_128359_("Loot", loot);
            t.m_128359_("Template", template);
            t.m_128356_("Center", center.m_121878_());
            t.m_128356_("Expires", expires);
            t.m_128379_("Committed", committed);
            t.m_128379_("CacheClaimed", cacheClaimed);
            t.m_128379_("Major", major);
            t.m_128379_("Ambient", ambient);
            t.m_128365_("Extra", extra.m_6426_());
            t.m_128405_("Requested", requested);
            t.m_128405_("Attempted", attempted);
            t.m_128405_("Spawned", spawned);
            if (leader != null) t.m_128362_("Leader", leader);
            ListTag ids = new ListTag();
            living.forEach(id -> ids.add(StringTag.m_129297_(id.toString())));
            t.m_128365_("Living", ids);
            t.m_128388_("Region", region.stream().mapToLong(Long::longValue).toArray());
            return t;
        }

        static Event load(CompoundTag t) {
            Event e = new Event();
            e.id = t.m_128342_("Id");
            e.definition = t.m_128461_("Definition");
            e.kind = t.m_128461_("Kind");
            e.context = t.m_128461_("Context");
            e.loot = t.m_128461_("Loot");
            e.template = t.m_128461_("Template");
            e.center = BlockPos.m_122022_(t.m_128454_("Center"));
            e.expires = t.m_128454_("Expires");
            e.committed = t.m_128471_("Committed");
            e.cacheClaimed = t.m_128471_("CacheClaimed");
            e.major = t.m_128471_("Major");
            e.ambient = t.m_128471_("Ambient");
            e.extra = t.m_128469_("Extra").m_6426_();
            e.requested = t.m_128451_("Requested");
            // With no stored attempted count, the value restarts at the requested count.
            e.attempted = e.requested;
            e.spawned = t.m_128451_("Spawned");
            // A missing Leader tag leaves leader null, which matches save.
            if (t.m_128403_("Leader")) e.leader = t.m_128342_("Leader");
            // Type 8 selects string tags. Each one is parsed back into a UUID, and a malformed
            // entry throws.
            for (Tag id : t.m_128437_("Living", 8)) e.living.add(UUID.fromString(id.m_7916_()));
            for (long k : t.m_128467_("Region")) e.region.add(k);
            return e;
        }
    }

    /**
     * Maps cell keys produced by cell() to their Cell.
     */
    final Map<Long, Cell> cells = new HashMap<>();
    /**
     * Insertion-ordered, so events are saved and reloaded in the order they were added.
     */
    final Map<UUID, Event> events = new LinkedHashMap<>();
    final Set<Long> builtChunks = new HashSet<>();
    boolean paused, migrated;
    EventProfile profile;
    int intervalMinSeconds, intervalMaxSeconds;
    final Set<String> disabledEvents = new HashSet<>();

    // Groups chunks into 8x8-chunk cells.
    public static long cell(long chunk) {
        // floorDiv keeps negative chunks together: chunks -8..-1 fall in cell -1 and 0..7 in cell
        // 0, whereas plain division would merge -7..7 into cell 0.
        return ChunkPos.m_45589_(Math.floorDiv(ChunkPos.m_45592_(chunk), 8), Math.floorDiv(ChunkPos.m_45602_(chunk), 8));
    }

    Set<Long> cellKeys(LoadedRegionIndex.Region r) {
        HashSet<Long> keys = new HashSet<>();
        r.chunks.forEach(k -> keys.add(cell(k)));
        return keys;
    }

    /**
     * A region gets a single deadline. The latest one already set among its cells wins; if none is
     * set, it is now plus grace seconds at 20 ticks each, so now 1000 and grace 30 give 1600.
     * Cells still at 0 then adopt that deadline, so a region that spreads into new cells inherits
     * its schedule, and the data is marked dirty only when a cell changes.
     */
    long next(LoadedRegionIndex.Region r, long now, int grace) {
        Set<Long> keys = cellKeys(r);
        long deadline = 0;
        boolean known = false;
        for (long key : keys) {
            Cell c = cells.get(key);
            if (c != null && c.next > 0) {
                known = true;
                deadline = Math.max(deadline, c.next);
            }
        }
        if (!known) deadline = now + grace * 20L;
        for (long key : keys) {
            Cell c = cells.computeIfAbsent(key, k -> new Cell());
            if (c.next == 0) {
                c.next = deadline;
                m_77762_();
            }
        }
        return deadline;
    }

    /**
     * Only pushes deadlines later; a cell already due later keeps its value.
     */
    void postpone(LoadedRegionIndex.Region r, long deadline) {
        for (long k : cellKeys(r)) {
            Cell c = cells.computeIfAbsent(k, v -> new Cell());
            c.next = Math.max(c.next, deadline);
        }
        m_77762_();
    }

    /**
     * Unlike postpone, this overwrites each cell's deadline, so it can move the next attempt
     * earlier than a pending one.
     */
    void retry(LoadedRegionIndex.Region r, long deadline) {
        for (long k : cellKeys(r)) cells.computeIfAbsent(k, v -> new Cell()).next = deadline;
        m_77762_();
    }

    /**
     * Checks the position's cell and its eight neighbours for an unexpired eventMajorUntil, so a
     * cooldown in an adjacent cell also blocks.
     */
    boolean specialMajorBlocked(BlockPos p, long now) {
        for (long k : neighbourhood(cell(new ChunkPos(p).m_45588_()))) {
            Cell c = cells.get(k);
            if (c != null && c.eventMajorUntil > now) return true;
        }
        return false;
    }

    /**
     * Extends eventMajorUntil on all nine cells around p and never shortens an existing cooldown.
     */
    void specialMajorCooldown(BlockPos p, long deadline) {
        for (long k : neighbourhood(cell(new ChunkPos(p).m_45588_()))) {
            Cell c = cells.computeIfAbsent(k, v -> new Cell());
            c.eventMajorUntil = Math.max(c.eventMajorUntil, deadline);
        }
        m_77762_();
    }

    /**
     * Follows the same scheme as next but for one ambient kind, where npc selects ambientFaction
     * over ambientInfected. A maximum of 0 means none is set, so now + grace*20 is used and stored
     * in the cells still at 0.
     */
    long ambientNext(LoadedRegionIndex.Region r, long now, int grace, boolean npc) {
        Set<Long> keys = cellKeys(r);
        long deadline = 0;
        for (long key : keys) {
            Cell c = cells.get(key);
            if (c != null) deadline = Math.max(deadline, npc ? c.ambientFaction : c.ambientInfected);
        }
        if (deadline == 0) deadline = now + grace * 20L;
        for (long key : keys) {
            Cell c = cells.computeIfAbsent(key, k -> new Cell());
            if (npc ? c.ambientFaction == 0 : c.ambientInfected == 0) {
                if (npc) c.ambientFaction = deadline;
                else c.ambientInfected = deadline;
                m_77762_();
            }
        }
        return deadline;
    }

    /**
     * Pushes the chosen ambient deadline later, never earlier, across the region's cells.
     */
    void postponeAmbient(LoadedRegionIndex.Region r, long deadline, boolean npc) {
        for (long key : cellKeys(r)) {
            Cell c = cells.computeIfAbsent(key, k -> new Cell());
            if (npc) c.ambientFaction = Math.max(c.ambientFaction, deadline);
            else c.ambientInfected = Math.max(c.ambientInfected, deadline);
        }
        m_77762_();
    }

    /**
     * Uses the same 3x3 test as specialMajorBlocked but checks majorUntil, a cooldown kept apart
     * from eventMajorUntil.
     */
    boolean majorBlocked(BlockPos p, long now) {
        long c = cell(new ChunkPos(p).m_45588_());
        for (long n : neighbourhood(c)) {
            Cell v = cells.get(n);
            if (v != null && v.majorUntil > now) return true;
        }
        return false;
    }

    void majorCooldown(BlockPos p, long deadline) {
        for (long k : neighbourhood(cell(new ChunkPos(p).m_45588_()))) {
            Cell c = cells.computeIfAbsent(k, v -> new Cell());
            c.majorUntil = Math.max(c.majorUntil, deadline);
        }
        m_77762_();
    }

    /**
     * Returns nine keys, the cell and its eight neighbours, by offsetting the unpacked cell
     * coordinates from -1 to +1.
     */
    static List<Long> neighbourhood(long k) {
        ArrayList<Long> list = new ArrayList<>();
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++)
                list.add(ChunkPos.m_45589_(ChunkPos.m_45592_(k) + x, ChunkPos.m_45602_(k) + z));
        return list;
    }

    static RegionalHistory get(ServerLevel l) {
        // Gets this level's instance from its data storage, loading it by this name or creating an
        // empty one. A different name would not find state saved under this one.
        return l.m_8895_().m_164861_(RegionalHistory::load, RegionalHistory::new, "iwh_regional_events_v1");
    }

    static RegionalHistory load(CompoundTag t) {
        RegionalHistory h = new RegionalHistory();
        h.paused = t.m_128471_("Paused");
        h.migrated = t.m_128471_("Migrated");
        // A profile that fails to parse is dropped, leaving profile null as if none had been
        // saved.
        if (t.m_128441_("Profile")) try {
            h.profile = EventProfile.parse(t.m_128461_("Profile"));
        } catch (RuntimeException ignored) {
        }
        h.intervalMinSeconds = t.m_128451_("IntervalMin");
        h.intervalMaxSeconds = t.m_128451_("IntervalMax");
        // Type 8 reads string entries here, and type 10 reads compound entries in the loops below.
        for (Tag id : t.m_128437_("DisabledEvents", 8)) h.disabledEvents.add(id.m_7916_());
        for (Tag v : t.m_128437_("Cells", 10)) {
            CompoundTag n = (CompoundTag) v;
            Cell c = new Cell();
            c.next = n.m_128454_("Next");
            c.majorUntil = n.m_128454_("Major");
            c.eventMajorUntil = n.m_128454_("EventMajor");
            c.ambientInfected = n.m_128454_("AmbientInfected");
            c.ambientFaction = n.m_128454_("AmbientFaction");
            c.lastOccupied = n.m_128454_("LastOccupied");
            h.cells.put(n.m_128454_("Key"), c);
        }
        // A second pass over the same list fills urbanInfected, which Cell.save leaves out. Each
        // key was added in the first pass, so get finds it.
        for (Tag v : t.m_128437_("Cells", 10)) {
            CompoundTag n = (CompoundTag) v;
            h.cells.get(n.m_128454_("Key")).urbanInfected = n.m_128454_("UrbanInfected");
        }
        for (Tag v : t.m_128437_("Events", 10)) {
            Event e = Event.load((CompoundTag) v);
            h.events.put(e.id, e);
        }
        for (long k : t.m_128467_("Built")) h.builtChunks.add(k);
        return h;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag t) {
        t.m_128379_("Paused", paused);
        t.m_128379_("Migrated", migrated);
        // Holds the cell tags; it is filled further down.
        ListTag list = new ListTag();
        // Profile is left out when null, and load then leaves it null.
        if (profile != null) t.m_128359_("Profile", profile.json());
        t.m_128405_("IntervalMin", intervalMinSeconds);
        t.m_128405_("IntervalMax", intervalMaxSeconds);
        ListTag disabled = new ListTag();
        disabledEvents.forEach(id -> disabled.add(StringTag.m_129297_(id)));
        t.m_128365_("DisabledEvents", disabled);
        // Each cell's key and urbanInfected are added to the tag from Cell.save, matching the two
        // passes in load.
        cells.forEach((k, c) -> {
            CompoundTag n = c.save();
            n.m_128356_("Key", k);
            n.m_128356_("UrbanInfected", c.urbanInfected);
            list.add(n);
        });
        t.m_128365_("Cells", list);
        ListTag es = new ListTag();
        events.values().forEach(e -> es.add(e.save()));
        t.m_128365_("Events", es);
        t.m_128388_("Built", builtChunks.stream().mapToLong(Long::longValue).toArray());
        return t;
    }
}
