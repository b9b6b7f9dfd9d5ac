// Stand-in for Minecraft's PackRepository (the host; not served by any registry): the enabled datapacks.
package net.minecraft.server.packs.repository;

import java.util.Collection;
import java.util.List;

public class PackRepository {
    /**
     * Always these two ids, unlike Minecraft, which lists the packs actually selected.
     */
    public Collection<String> m_10523_() { return List.of("vanilla", "mod_resources"); } // getSelectedIds
}
