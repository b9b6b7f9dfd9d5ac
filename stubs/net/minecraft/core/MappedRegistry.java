// Stand-in for Minecraft's MappedRegistry/DefaultedRegistry (the host; not served by any registry): a two-way map, with an
// optional default entry returned for unknown ids.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();
    private final ResourceLocation defaultKey;

    public MappedRegistry() { this(null); }
    public MappedRegistry(ResourceLocation defaultKey) { this.defaultKey = defaultKey; }

    /**
     * Never freezes, so adding still works at any time, while Minecraft's registries throw once
     * frozen after bootstrap; duplicate ids throw in both.
     */
    @Override public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override public Set<ResourceLocation> m_6566_() { return byId.keySet(); } // keySet
    @Override public Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); } // getOptional
    @Override public T m_7745_(ResourceLocation id) { // get
        T t = id == null ? null : byId.get(id);
        return t == null && defaultKey != null ? byId.get(defaultKey) : t;
    }
    @Override public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); } // containsKey
    @Override public ResourceLocation m_7981_(T value) { // getKey
        ResourceLocation id = byValue.get(value);
        return id == null ? defaultKey : id;
    }
    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
