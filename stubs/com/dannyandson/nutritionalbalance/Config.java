// Stand-in for Nutritional Balance's Config (not served by any registry): only the members this mod calls.
package com.dannyandson.nutritionalbalance;

import net.minecraftforge.common.ForgeConfigSpec;

public final class Config {
    private static final ForgeConfigSpec.Builder CLIENT = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.IntValue NUTRIENT_BUTTON_X = CLIENT.defineInRange("nutrientButtonX", 152, -1000, 1000);
    public static final ForgeConfigSpec.IntValue NUTRIENT_BUTTON_Y = CLIENT.defineInRange("nutrientButtonY", 61, -1000, 1000);
    public static final ForgeConfigSpec CLIENT_CONFIG = CLIENT.build();

    private Config() {}
}
