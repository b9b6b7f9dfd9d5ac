// Stand-in for Minecraft's TagKey  (the host; not served by any registry): an interned tag id whose members the stand-in registries fill in.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private static final Map<String, TagKey<?>> KEYS = new ConcurrentHashMap<>();
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private final Set<Object> members = ConcurrentHashMap.newKeySet();

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { this.registry = registry; this.location = location; }

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) { // create
        return (TagKey<T>) KEYS.computeIfAbsent(registry.m_135782_() + "#" + id, k -> new TagKey<>(registry, id));
    }

    /** Every tag that holds the value. */
    @SuppressWarnings("unchecked")
    public static <T> java.util.stream.Stream<TagKey<T>> of(T value) { return KEYS.values().stream().filter(k -> k.contains(value)).map(k -> (TagKey<T>) k); }
    public ResourceLocation f_203868_() { return location; } // location
    public ResourceKey<? extends Registry<T>> f_203867_() { return registry; } // registry
    /** The host's part of loading tags from data packs: the values join this tag. */
    @SafeVarargs public final void bind(T... values) { members.addAll(java.util.List.of(values)); }
    public boolean contains(Object value) { return members.contains(value); }
    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
