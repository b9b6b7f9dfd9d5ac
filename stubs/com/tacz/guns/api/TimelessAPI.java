// Stand-in for TaCZ's TimelessAPI  (not served by any registry): gun indexes registered by the stand-in.
package com.tacz.guns.api;

import com.tacz.guns.resource.index.CommonGunIndex;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new ConcurrentHashMap<>();

    private TimelessAPI() {}

    /** A gun pack's gun (what TaCZ loads from its packs). */
    public static void register(ResourceLocation id, String type) { GUNS.put(id, new CommonGunIndex(type)); }
    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation id) { return Optional.ofNullable(GUNS.get(id)); }
}
