/*
 * Pure helpers for event scheduling: tick deadline adjustment, category choice and
 * order-insensitive conflict lookup.
 */
package com.alvaren.classesui;

import java.util.List;

final class EventAdmissionPolicy {
    /**
     * A deadline of 0 stays 0. Otherwise game ticks push it later and wall ticks pull it earlier,
     * never below 1; e.g. 1200 + 20 - (9000 ms capped to 5000, so 100) = 1120.
     */
    static long advanceDeadline(long deadline, long gameTicks, long wallMillis, boolean occupied) {
        if (deadline == 0) return 0;
        // Wall-clock time counts (capped at 5 s) only while occupied; 50 ms per tick.
        long cappedMillis = Math.min(5_000L, Math.max(0L, wallMillis));
        long wallTicks = occupied ? cappedMillis / 50L : 0L;
        return Math.max(1L, deadline + gameTicks - wallTicks);
    }

    static String category(String kind, String scenario, boolean major, int analogues) {
        if (kind.equals("weather")) return "weather";
        if (scenario.equals("hunt")) return "hunt";
        return major && analogues > 0 ? "major" : "minor";
    }

    /**
     * Either "a:b" or "b:a" in pairs counts as a conflict.
     */
    static boolean conflicts(String first, String second, List<String> pairs) {
        return pairs.contains(first + ":" + second) || pairs.contains(second + ":" + first);
    }
}
