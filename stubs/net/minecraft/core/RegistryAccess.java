// Stand-in for Minecraft's RegistryAccess (the host; not served by any registry): the server's data-driven registries.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) { // registryOrThrow
        return (Registry<E>) registries.computeIfAbsent(key, k -> new MappedRegistry<>());
    }
}
