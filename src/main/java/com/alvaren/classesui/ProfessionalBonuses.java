/*
 * Supplies numeric adjustments that other code applies: a fixed thermal allowance per role number,
 * freezing and burning thresholds shifted by progression effects, a limit on how fast a core value
 * moves back toward zero, and a nutrient-based multiplier. Each method is a stateless static
 * helper, and those taking a player read effect values from ProgressionService.
 */
package com.alvaren.classesui;

import com.momosoftworks.coldsweat.api.util.Temperature;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class ProfessionalBonuses {
   private ProfessionalBonuses() {}

   public static double thermalAllowance(int role, boolean hot) {
      // Checks run in order, so roles 17 and 16 get their allowance whatever hot is, role 7 only
      // when hot, role 8 only when not hot, and every other role gets 0.
      if (role == 17) return .30;
      if (role == 16) return .20;
      if (role == 7 && hot) return .60;
      return role == 8 && !hot ? .30 : 0;
   }

   public static double threshold(LivingEntity living, Temperature.Trait trait, double base) {
      if (!(living instanceof Player player)) return base;
      double thermal = ProgressionService.effect(player, "thermal_tolerance");
      // Effects are divided by 25, so thermal 10 plus cold 15 lowers the freezing point by 1.0; a
      // non-player living entity keeps the base value.
      if (trait == Temperature.Trait.FREEZING_POINT) return base - (thermal + ProgressionService.effect(player, "cold_tolerance")) / 25.0;
      if (trait == Temperature.Trait.BURNING_POINT) return base + (thermal + ProgressionService.effect(player, "heat_tolerance")) / 25.0;
      return base;
   }

   public static double recovery(Player player, double core, double delta) {
      // Only a delta whose sign opposes core, moving it toward zero, is boosted; a zero value or
      // matching signs pass delta through unchanged.
      if (core == 0 || delta == 0 || Math.signum(core) == Math.signum(delta)) return delta;
      double rate = Math.abs(delta) * (1 + ProgressionService.effect(player, "thermal_recovery") / 100.0);
      // Example: core -3, delta 1, recovery effect 50 gives rate 1.5, and min(3, 1.5) keeps
      // delta's sign, so the step never carries core past zero.
      return Math.copySign(Math.min(Math.abs(core), rate), delta);
   }

   public static double recovery(double core, double delta) {
      if (core == 0 || delta == 0 || Math.signum(core) == Math.signum(delta)) return delta;
      // Same rule with a fixed 1.5 factor: core 0.4, delta -1 gives min(0.4, 1.5) with the sign of
      // delta, so -0.4.
      return Math.copySign(Math.min(Math.abs(core), Math.abs(delta) * 1.5), delta);
   }

   public static double nutrientMultiplier(double nutrients, double average, boolean malus, boolean abundance) {
      // The neutral value 1 is returned for malus, non-finite input or a non-positive average,
      // which also keeps the division below from using zero.
      if (malus || !Double.isFinite(nutrients) || !Double.isFinite(average) || average <= 0) return 1;
      double amplitude = .75;
      // The multiplier falls linearly as nutrients rise against the average and is clamped to
      // 0.25..1.75: equal values give 1, half the average gives 1.75, double gives -0.5 clamped to
      // 0.25.
      double result = Math.max(1 - amplitude, Math.min(1 + amplitude,
          1 + 2 * amplitude * (1 - nutrients / average)));
      // With abundance, any result below 1 is raised to 1, so only the upward side of the range
      // remains.
      return abundance ? Math.max(1.0, result) : result;
   }

   public static String description(int role) {
      return ClassPresentation.role(role).specialty();
   }
}
