// Stand-in for PMMO's Config  (not served by any registry): its server and client config values.
package harmonised.pmmo.config;

import harmonised.pmmo.api.enums.EventType;
import harmonised.pmmo.api.enums.ModifierDataType;
import harmonised.pmmo.api.enums.ReqType;
import java.util.EnumMap;
import java.util.Map;
import net.minecraftforge.common.ForgeConfigSpec;

public final class Config {
    private static final ForgeConfigSpec.Builder SERVER = new ForgeConfigSpec.Builder(), CLIENT = new ForgeConfigSpec.Builder();
    private static final Map<ReqType, ForgeConfigSpec.BooleanValue> REQ = new EnumMap<>(ReqType.class), TOOLTIP_REQ = new EnumMap<>(ReqType.class);
    private static final Map<EventType, ForgeConfigSpec.BooleanValue> TOOLTIP_XP = new EnumMap<>(EventType.class);
    private static final Map<ModifierDataType, ForgeConfigSpec.BooleanValue> TOOLTIP_BONUS = new EnumMap<>(ModifierDataType.class);
    static {
        for (ReqType t : ReqType.values()) { REQ.put(t, SERVER.define("reqs." + t, true)); TOOLTIP_REQ.put(t, CLIENT.define("tooltip.req." + t, true)); }
        for (EventType t : EventType.values()) TOOLTIP_XP.put(t, CLIENT.define("tooltip.xp." + t, true));
        for (ModifierDataType t : ModifierDataType.values()) TOOLTIP_BONUS.put(t, CLIENT.define("tooltip.bonus." + t, true));
    }
    public static final ForgeConfigSpec.BooleanValue TREASURE_ENABLED = SERVER.define("treasureEnabled", true);
    public static final ForgeConfigSpec.BooleanValue BREWING_TRACKED = SERVER.define("brewingTracked", true);
    public static final ForgeConfigSpec.ConfigValue<String> SALVAGE_BLOCK = SERVER.define("salvageBlock", "minecraft:smithing_table");
    public static final ForgeConfigSpec.DoubleValue GLOBAL_MODIFIER = SERVER.defineInRange("globalModifier", 1.0, 0.0, 1000.0);
    public static final ForgeConfigSpec.DoubleValue LOSS_ON_DEATH = SERVER.defineInRange("lossOnDeath", 0.05, 0.0, 1.0);
    public static final ForgeConfigSpec.IntValue PARTY_RANGE = SERVER.defineInRange("partyRange", 50, 0, 1000);
    public static final ForgeConfigSpec.BooleanValue MOB_SCALING_ENABLED = SERVER.define("mobScalingEnabled", true);
    public static final ForgeConfigSpec.BooleanValue VEIN_ENABLED = SERVER.define("veinEnabled", true);
    public static final ForgeConfigSpec.DoubleValue CREATIVE_REACH = SERVER.defineInRange("creativeReach", 50.0, 4.0, 1000.0);
    public static final ForgeConfigSpec.BooleanValue SKILL_LIST_DISPLAY = CLIENT.define("skillListDisplay", true);
    public static final ForgeConfigSpec.BooleanValue GAIN_LIST_DISPLAY = CLIENT.define("gainListDisplay", true);
    public static final ForgeConfigSpec.BooleanValue VEIN_GAUGE_DISPLAY = CLIENT.define("veinGaugeDisplay", true);
    public static final ForgeConfigSpec.BooleanValue HIDE_SKILL_BUTTON = CLIENT.define("hideSkillButton", false);
    public static final ForgeConfigSpec.BooleanValue SKILLUP_UNLOCKS = CLIENT.define("skillupUnlocks", true);
    public static final ForgeConfigSpec.BooleanValue BREAK_NERF_HIGHLIGHTS = CLIENT.define("breakNerfHighlights", true);
    public static final ForgeConfigSpec.BooleanValue BLOCK_OWNER_HIGHLIGHTS = CLIENT.define("blockOwnerHighlights", true);
    public static final ForgeConfigSpec.BooleanValue SALVAGE_HIGHLIGHTS = CLIENT.define("salvageHighlights", true);
    public static final ForgeConfigSpec SERVER_CONFIG = SERVER.build();
    public static final ForgeConfigSpec CLIENT_CONFIG = CLIENT.build();

    private Config() {}

    public static ForgeConfigSpec.BooleanValue reqEnabled(ReqType t) { return REQ.get(t); }
    public static ForgeConfigSpec.BooleanValue tooltipReqEnabled(ReqType t) { return TOOLTIP_REQ.get(t); }
    public static ForgeConfigSpec.BooleanValue tooltipXpEnabled(EventType t) { return TOOLTIP_XP.get(t); }
    public static ForgeConfigSpec.BooleanValue tooltipBonusEnabled(ModifierDataType t) { return TOOLTIP_BONUS.get(t); }
}
