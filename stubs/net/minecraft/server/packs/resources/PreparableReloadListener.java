// Stand-in for Minecraft's PreparableReloadListener (the host; not served by any registry): runs on a datapack (re)load.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** The host's reload: prepare from the resources, then apply. */
    void reload(ResourceManager manager);
}
