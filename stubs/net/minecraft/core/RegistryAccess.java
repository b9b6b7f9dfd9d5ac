// Stand-in for Minecraft's RegistryAccess (the host; not served by any registry): the server's data-driven registries.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    RegistryAccess INSTANCE = new RegistryAccess() {};
    Map<ResourceKey<?>, Registry<?>> REGISTRIES = new HashMap<>();

    @SuppressWarnings("unchecked")
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) { // registryOrThrow
        // Creates missing registries; Minecraft's throws.
        return (Registry<E>) REGISTRIES.computeIfAbsent(key, k -> new MappedRegistry<>());
    }
}
