// Stand-in for Airdrop Supply Drops' AirdropConfig (another mod; not served by any registry): its two config values.
package com.prtsnote.airdrop.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class AirdropConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.BooleanValue ENABLED = BUILDER.define("enabled", true);
    public static final ForgeConfigSpec.IntValue MAX_ACTIVE_EVENTS = BUILDER.defineInRange("maxActiveEvents", 5, 0, 100);
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private AirdropConfig() {}
}
