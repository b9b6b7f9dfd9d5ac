// Stand-in for TaCZ's TimelessAPI  (not served by any registry): gun and attachment indexes of the stand-in gun pack.
package com.tacz.guns.api;

import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.index.CommonGunIndex;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, CommonAttachmentIndex> ATTACHMENTS = new ConcurrentHashMap<>();

    static {
        // The stand-in default pack: the guns and attachments the example's class kits name.
        ATTACHMENTS.put(new ResourceLocation("tacz", "sight_red_dot"), new CommonAttachmentIndex("scope"));
        ATTACHMENTS.put(new ResourceLocation("tacz", "scope_8x"), new CommonAttachmentIndex("scope"));
        register(new ResourceLocation("tacz", "glock_17"), "pistol", 17, "tacz:sight_red_dot");
        register(new ResourceLocation("tacz", "m4a1"), "rifle", 30, "tacz:sight_red_dot");
        register(new ResourceLocation("tacz", "ai_awp"), "sniper", 5, "tacz:scope_8x");
    }

    private TimelessAPI() {}

    /** A gun pack's gun (what TaCZ loads from its packs): type, magazine size and the attachments it takes. */
    public static void register(ResourceLocation id, String type, int ammo, String... attachments) {
        GUNS.put(id, new CommonGunIndex(type, ammo, Set.of(attachments)));
    }
    public static void register(ResourceLocation id, String type) { register(id, type, 30); }
    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation id) { return Optional.ofNullable(GUNS.get(id)); }
    public static Optional<CommonAttachmentIndex> getCommonAttachmentIndex(ResourceLocation id) { return Optional.ofNullable(ATTACHMENTS.get(id)); }
}
