/*
 * Computes movement, combat and damage modifiers for a player from the role number, the held
 * item's combat family, learned techniques and progression effects in ProgressionService. Most
 * methods return an additive bonus, while incoming returns a multiplier for damage received.
 */
package com.alvaren.classesui;

import net.minecraft.world.entity.player.Player;

public final class ProgressionBonuses {
   private ProgressionBonuses() {}

   public static double speed(Player player) {
      int role = ClassRules.role(player);
      // The listed roles carry a fixed movement penalty that the athletics bonus can offset; other
      // roles start at 0.
      double tradeoff = switch (role) {
         case 1, 12, 13 -> -.04;
         case 2, 14 -> -.05;
         case 4, 15 -> -.03;
         case 5, 7, 16 -> -.08;
         default -> 0;
      };
      return tradeoff + ProgressionService.bonus(player, "athletics");
   }

   public static double meleeSpeed(Player player) {
      String family = ProgressionFamilies.combat(player.m_21205_());
      // Only melee families get a value: the drills effect minus the family's attack speed
      // penalty, read as percent, so 10 and 4 give 0.06.
      return ProgressionFamilies.MELEE.contains(family)
          ? (ProgressionService.effect(player, "close_quarters_drills")
                  - ProgressionService.penalty(player, family, "attack_speed")) / 100.0
          : 0;
   }

   public static double axeReach(Player player) {
      if (!ProgressionFamilies.combat(player.m_21205_()).equals("axes")) return 0;
      // The highest learned technique wins, checked from 4 down, so a lower technique adds nothing
      // once a higher one is found.
      return ProgressionService.learned(player, "lenhador.technique_4") ? 1
          : ProgressionService.learned(player, "lenhador.technique_3") ? 0.7
          : ProgressionService.learned(player, "lenhador.technique_2") ? 0.4 : 0;
   }

   public static double jump(Player player) {
      return ProgressionService.learned(player, "piloto.technique_3") ? 0.18
          : ProgressionService.learned(player, "piloto.technique_2")
                  || ProgressionService.learned(player, "spec_ops.technique_3")
              ? 0.08 : 0;
   }

   public static double incoming(Player player, boolean fire, boolean blast, boolean fall, boolean mounted) {
      // Sources are tried in order fire, blast, fall, mounted, then general resilience; the first
      // nonzero reduction is used, so a fire hit never adds fall training.
      double reduction = 0;
      if (fire) reduction = ProgressionService.effect(player, "fire_training");
      if (reduction == 0 && blast) reduction = ProgressionService.effect(player, "blast_training");
      if (reduction == 0 && fall)
         reduction = ProgressionService.effect(player, "fall_training")
             + ProgressionService.effect(player, "sure_footed");
      if (reduction == 0 && mounted) reduction = ProgressionService.effect(player, "riding_resilience");
      if (reduction == 0)
         reduction = ProgressionService.effect(player, "combat_resilience")
             + ProgressionService.effect(player, "rescue_resilience");
      // A positive reduction is a percent cut: 20 returns 0.8, and the role penalty below is then
      // skipped.
      if (reduction > 0) return 1 - reduction / 100.0;
      // With no reduction, the listed roles take extra damage: role 3 returns 1.08, while roles 9
      // and 17 add nothing for falls.
      double professional = switch (ClassRules.role(player)) {
         case 3, 10, 15 -> .08;
         case 6 -> .05;
         case 9, 17 -> fall ? 0 : .06;
         default -> 0;
      };
      return 1 + professional;
   }
}
