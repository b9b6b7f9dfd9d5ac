/*
 * Adds a steady, configurable food drain for players online in survival and can pass the same
 * amount on to the Thirst mod's exhaustion. tick calls apply once every 20 player ticks. apply
 * adds perSecond of food exhaustion, measures how much actually landed, and forwards that measured
 * amount to thirst under the conditions checked there.
 */
package com.alvaren.classesui;

import cn.mlus.thirst.foundation.common.capability.ModCapabilities;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class SurvivalMetabolism {
	/**
	 * Built in the static block below; the values read through it are checked on every apply call.
	 */
	public static final ForgeConfigSpec SPEC;
	public static final ForgeConfigSpec.BooleanValue ENABLED;
	public static final ForgeConfigSpec.DoubleValue HUNGER_PER_DAY;
	static {
		ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
		ENABLED = b.comment("Basal hunger and linked thirst during online survival play. No offline catch-up.")
				.define("enabled", true);
		HUNGER_PER_DAY = b
				.comment("Food exhaustion per 24000 online game ticks. 4 exhaustion consumes 1 saturation/food point.",
						"144 default = 36 saturation/food points per full day at rest; native exertion adds to this.",
						"A reference 6-nutrition, 0.6-saturation meal supplies 13.2 points: about 2.7 meals before exertion.",
						"Rich meals, food perks and profession bonuses reduce the number of portions needed.")
				.defineInRange("basalFoodExhaustionPerDay", 144.0D, 0.0D, 1000.0D);
		SPEC = b.build();
	}

	private SurvivalMetabolism() {
	}

	public static float perSecond() {
		// A day is 24000 ticks, or 1200 one-second calls; the default 144 gives 0.12 exhaustion
		// per call.
		return (float) (HUNGER_PER_DAY.get() / 1200.0D);
	}

	public static void apply(ServerPlayer player) {
		if (!ENABLED.get() || !player.m_6084_() || player.m_7500_() || player.m_5833_()
				|| player.m_9236_().m_46791_() == Difficulty.PEACEFUL) {
			return;
		}
		float before = player.m_36324_().m_150380_();
		player.m_36399_(perSecond());
		// Uses the measured change, so when food exhaustion is at its cap less than perSecond, or
		// nothing, reaches thirst; max keeps the amount from going negative.
		float actual = Math.max(0.0F, player.m_36324_().m_150380_() - before);
		if (player.m_20159_() && actual > 0.0F) {
			player.getCapability(ModCapabilities.PLAYER_THIRST).ifPresent(thirst -> {
				// Thirst exhaustion is added only while the capability reports that thirst should
				// tick.
				if (thirst.getShouldTickThirst()) {
					thirst.addExhaustion(player, actual);
				}
			});
		}
	}

	@SubscribeEvent
	public static void tick(TickEvent.PlayerTickEvent e) {
		// END phase on the server, once every 20 of the player's ticks, which is once per second.
		if (e.phase == TickEvent.Phase.END && e.player instanceof ServerPlayer player && player.f_19797_ % 20 == 0) {
			apply(player);
		}
	}
}
