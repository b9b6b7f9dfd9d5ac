// Stand-in for Nutritional Balance's Config (not served by any registry): only the members this mod calls.
package com.dannyandson.nutritionalbalance;

import net.minecraftforge.common.ForgeConfigSpec;

public final class Config {
    private static final ForgeConfigSpec.Builder CLIENT = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.IntValue NUTRIENT_BUTTON_X = CLIENT.defineInRange("nutrientButtonX", 152, -1000, 1000);
    public static final ForgeConfigSpec.IntValue NUTRIENT_BUTTON_Y = CLIENT.defineInRange("nutrientButtonY", 61, -1000, 1000);
    public static final ForgeConfigSpec CLIENT_CONFIG = CLIENT.build();
    private static final ForgeConfigSpec.Builder SERVER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.DoubleValue NUTRIENT_LOW_TARGET = SERVER.defineInRange("nutrientLowTarget", 40.0, 0.0, 100.0);
    public static final ForgeConfigSpec.DoubleValue NUTRIENT_TARGET_HIGH = SERVER.defineInRange("nutrientTargetHigh", 60.0, 0.0, 100.0);
    public static final ForgeConfigSpec.ConfigValue<java.util.List<? extends String>> BAD_NUTRIENTS = SERVER.define("badNutrients", java.util.List.of());
    public static final ForgeConfigSpec.ConfigValue<java.util.List<? extends String>> GOOD_NUTRIENTS = SERVER.define("goodNutrients", java.util.List.of());
    public static final ForgeConfigSpec SERVER_CONFIG = SERVER.build();

    private Config() {}
}
