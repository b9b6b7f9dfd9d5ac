// Stand-in for Airdrop Supply Drops' AirdropTypes (another mod; not served by any registry): the drop types datapacks
// define, by id (the host adds the modpack's).
package com.prtsnote.airdrop.data;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class AirdropTypes {
    public record Type(ResourceLocation id) {}
    private static final Map<ResourceLocation, Type> TYPES = new LinkedHashMap<>();

    private AirdropTypes() {}

    public static Map<ResourceLocation, Type> all() { return TYPES; }
}
