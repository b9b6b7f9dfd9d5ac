// Stand-in for Minecraft's TagKey (the host; not served by any registry): interned tag ids holding their bound values.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private static final Map<String, TagKey<?>> KEYS = new ConcurrentHashMap<>();
    private final Set<T> values = ConcurrentHashMap.newKeySet();

    private TagKey() {}

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) { // create
        return (TagKey<T>) KEYS.computeIfAbsent(registry.m_135782_() + "/" + id, k -> new TagKey<>());
    }

    /** The host's part of loading tags from data packs: value joins this tag. */
    public void bind(T value) { values.add(value); }
    public boolean contains(T value) { return values.contains(value); }
}
