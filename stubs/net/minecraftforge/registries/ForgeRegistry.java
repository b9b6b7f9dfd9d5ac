// Stand-in for Forge's registry wrapper (Forge is the host; not served by any registry): a Forge view of one game registry.
package net.minecraftforge.registries;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new ConcurrentHashMap<>();
    private final ResourceKey<Registry<V>> key;
    private final Registry<V> registry;

    public ForgeRegistry(ResourceKey<Registry<V>> key, Registry<V> registry) {
        this.key = key;
        this.registry = registry;
        ALL.put(key, registry);
    }

    /** The game registry behind a registry key; one is made for keys that only mods use. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> of(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.computeIfAbsent(key, k -> new MappedRegistry<>());
    }

    @Override public ResourceKey<Registry<V>> getRegistryKey() { return key; }
    @Override public ResourceLocation getKey(V value) { return registry.m_7981_(value); }
    @Override public V getValue(ResourceLocation id) { return registry.m_7745_(id); }
    @Override public boolean containsKey(ResourceLocation id) { return registry.m_7804_(id); }
    @Override public Iterator<V> iterator() { return registry.iterator(); }
}
