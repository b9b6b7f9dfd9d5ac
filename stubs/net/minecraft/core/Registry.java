// Stand-in for Minecraft's Registry (the host; not served by any registry): id <-> object.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    Set<ResourceLocation> m_6566_(); // keySet
    Optional<T> m_6612_(ResourceLocation id); // getOptional
    T m_7745_(ResourceLocation id); // get
    boolean m_7804_(ResourceLocation id); // containsKey
    ResourceLocation m_7981_(T value); // getKey

    /** Adds an entry (what the game's bootstrap and Forge's registration do). */
    <V extends T> V register(ResourceLocation id, V value);
}
