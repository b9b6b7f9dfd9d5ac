// Stand-in for FML's ModList (Forge is the host; not served by any registry): which mods (this one and the stand-in mods
// the host loads) are present.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    /** Mod ids present in this game (set by the host before the mod loads). */
    public final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }
}
