/*
 * Maps four loot-table ids to thematic routes; tiers 7 and 8 share one military route.
 */
package com.alvaren.classesui;

import java.util.Map;

public final class ThematicLoot {
	public static final Map<String, String> ROUTES = Map.of(
			"leosanlib:chests/tier_6", "city_premium",
			"leosanlib:chests/tier_7", "military_premium",
			"leosanlib:chests/tier_8", "military_premium",
			"leosanlib:chests/medical", "medical_resupply");
}
