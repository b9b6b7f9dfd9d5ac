// Stand-in for Minecraft's RegistryAccess (the host; not served by any registry): only the members this mod calls.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess INSTANCE = new RegistryAccess() {};

    /** The game's registry for a key (the data-driven ones are filled by the host as data packs would). */
    default <E> Registry<E> m_175515_(net.minecraft.resources.ResourceKey<? extends Registry<? extends E>> key) { // registryOrThrow
        @SuppressWarnings("unchecked") Registry<E> r = (Registry<E>) net.minecraftforge.registries.ForgeRegistry.of((net.minecraft.resources.ResourceKey<Registry<Object>>) (Object) key);
        return r;
    }
}
