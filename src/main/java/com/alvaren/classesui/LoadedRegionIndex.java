/*
 * Splits a set of chunk keys into regions incrementally. step grows one region at a time by
 * breadth-first flood fill from a seed. Each region is bounded by the diagonal of its bounding box
 * and by its chunk count. Once every chunk is placed, step merges adjacent regions under separate
 * merge bounds. Seeds come first from the previous partition, either its anchors or, for an anchor
 * no longer present, its lowest surviving chunk. Callers repeat step with an operation budget and
 * a deadline until it returns true, and only then read result.
 */
package com.alvaren.classesui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.world.level.ChunkPos;

public final class LoadedRegionIndex {
    public static final class Region {
        /**
         * The anchor is the seed chunk that the region was grown from.
         */
        public final long anchor;
        public final Set<Long> chunks = new LinkedHashSet<>();

        /**
         * The bounds start inverted, so the first add sets all four.
         */
        int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;

        Region(long anchor) { this.anchor = anchor; }

        /**
         * Both the count and the squared diagonal of the box, with the new chunk included, are
         * checked. Example: a box of 3 by 4 chunks has a squared diagonal of 25, so it fits
         * diameter 5 but not 4. Long arithmetic keeps the squares from overflowing.
         */
        boolean fits(long key, int diameter, int area) {
            if (chunks.size() + 1 > area) return false;
            int x = ChunkPos.m_45592_(key), z = ChunkPos.m_45602_(key);
            long w = (long) Math.max(maxX, x) - Math.min(minX, x) + 1;
            long h = (long) Math.max(maxZ, z) - Math.min(minZ, z) + 1;
            return w * w + h * h <= (long) diameter * diameter;
        }

        void add(long key) {
            chunks.add(key);
            int x = ChunkPos.m_45592_(key), z = ChunkPos.m_45602_(key);
            minX = Math.min(minX, x); maxX = Math.max(maxX, x);
            minZ = Math.min(minZ, z); maxZ = Math.max(maxZ, z);
        }

        public double diameter() { return Math.hypot(maxX - minX + 1, maxZ - minZ + 1); }

        /** Whether both regions together stay within the given diameter and area bounds. */
        boolean mergeFits(Region other, int diameter, int area) {
            // Summing the sizes matches the union's size because partition regions never share a
            // chunk; the box is the union of both boxes.
            long w = (long) Math.max(maxX, other.maxX) - Math.min(minX, other.minX) + 1;
            long h = (long) Math.max(maxZ, other.maxZ) - Math.min(minZ, other.minZ) + 1;
            return chunks.size() + other.chunks.size() <= area && w * w + h * h <= (long) diameter * diameter;
        }
    }

    /**
     * Keys are ordered by x and then by z, so remaining.first() gives the lowest-x chunk as the
     * fallback seed.
     */
    public static final Comparator<Long> ORDER =
            Comparator.comparingInt(ChunkPos::m_45592_).thenComparingInt(ChunkPos::m_45602_);
    private final NavigableSet<Long> remaining = new TreeSet<>(ORDER);
    /**
     * Maps each chunk of a previous region to that region's anchor.
     */
    private final Map<Long, Long> priorOwner = new HashMap<>();
    private final Deque<Long> seeds = new ArrayDeque<>(), frontier = new ArrayDeque<>();
    /**
     * seen is cleared for each new region, so a chunk that one region's bounds rejected can be
     * queued by the next region.
     */
    private final Set<Long> seen = new HashSet<>();
    private final List<Region> result = new ArrayList<>();
    private Region active; private int mergeCursor; private boolean partitioned; private boolean done;
    private final int diameter, area, mergeDiameter, mergeArea;

    public LoadedRegionIndex(Set<Long> snapshot, List<Region> previous, RegionalSettings settings) {
        remaining.addAll(snapshot);
        this.diameter = settings.diameterChunks; this.area = settings.areaChunks;
        this.mergeDiameter = settings.mergeDiameterChunks; this.mergeArea = settings.mergeAreaChunks;
        // Previous regions are processed in anchor order, so the seed order is the same from run
        // to run.
        previous.stream().sorted(Comparator.comparingLong(r -> r.anchor)).forEach(r -> {
            r.chunks.forEach(k -> priorOwner.put(k, r.anchor));
            if (snapshot.contains(r.anchor)) seeds.add(r.anchor);
            else r.chunks.stream().filter(snapshot::contains).min(ORDER).ifPresent(seeds::add);
        });
    }

    static long[] neighbours(long k) {
        int x = ChunkPos.m_45592_(k), z = ChunkPos.m_45602_(k);
        return new long[] { ChunkPos.m_45589_(x - 1, z), ChunkPos.m_45589_(x, z - 1), ChunkPos.m_45589_(x, z + 1), ChunkPos.m_45589_(x + 1, z) };
    }

    public boolean step(int operations, long deadline) {
        // Each loop pass counts as one operation. Running out of budget or time returns false
        // while keeping all state for the next call.
        while (operations-- > 0 && System.nanoTime() < deadline && !done) {
            if (!partitioned) {
                if (frontier.isEmpty()) {
                    active = null;
                    // Queued seeds that an earlier region has already claimed are skipped.
                    Long seed = null; while (!seeds.isEmpty() && seed == null) { long k = seeds.removeFirst(); if (remaining.contains(k)) seed = k; }
                    if (seed == null && !remaining.isEmpty()) seed = remaining.first();
                    if (seed == null) { partitioned = true; continue; }
                    active = new Region(seed); result.add(active); seen.clear(); frontier.add(seed); seen.add(seed);
                }
                long k = frontier.removeFirst();
                // A chunk that fails fits is dropped from this frontier but stays in remaining for
                // a later region.
                if (remaining.contains(k) && active.fits(k, diameter, area)) {
                    // Leave chunks of another previous region to that region while its seed is still queued.
                    Long owner = priorOwner.get(k), seedOwner = priorOwner.get(active.anchor);
                    if (owner != null && !Objects.equals(owner, seedOwner)
                            && seeds.stream().anyMatch(s -> Objects.equals(priorOwner.get(s), owner))) continue;
                    remaining.remove(k); active.add(k);
                    // Neighbours are the four edge-adjacent chunks; seen stops a chunk from being
                    // queued twice for one region.
                    for (long n : neighbours(k)) if (remaining.contains(n) && seen.add(n)) frontier.addLast(n);
                }
                continue;
            }
            // Merge each region with the first adjacent region that fits the merge bounds.
            if (mergeCursor >= result.size()) { done = true; break; }
            Region a = result.get(mergeCursor++), b = null;
            for (Region c : result) if (a != c && a.mergeFits(c, mergeDiameter, mergeArea)
                    && a.chunks.stream().anyMatch(k -> Arrays.stream(neighbours(k)).anyMatch(n -> c.chunks.contains(n)))) { b = c; break; }
            // After b is absorbed, the cursor goes back to a's current index, so a is tried again
            // with its larger bounds; removing b can shift that index.
            if (b != null) { for (long k : b.chunks) a.add(k); result.remove(b); mergeCursor = result.indexOf(a); }
        }
        return done;
    }
    /**
     * Throws until step has returned true; the returned list cannot be modified, but it holds the
     * same Region objects.
     */
    public List<Region> result() { if (!done) throw new IllegalStateException("Partition unfinished"); return List.copyOf(result); }
}
