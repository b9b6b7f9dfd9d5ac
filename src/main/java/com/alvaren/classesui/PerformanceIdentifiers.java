/*
 * Caches ResourceLocation objects by string id in a concurrent map; once it holds about 256
 * entries, unseen ids get a fresh uncached object each call.
 */
package com.alvaren.classesui;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class PerformanceIdentifiers {
    private static final ConcurrentHashMap<String, ResourceLocation> IDS = new ConcurrentHashMap<>();

    public static ResourceLocation get(String id) {
        ResourceLocation cached = IDS.get(id);
        if (cached != null) return cached;
        return IDS.size() >= 256 ? new ResourceLocation(id) : IDS.computeIfAbsent(id, ResourceLocation::new);
    }
}
