/*
 * Awards progression actions to medics, rescuers and shield blockers. Each player keeps a medical
 * credit in persistent data: a hit from an eligible non-player attacker adds one (up to 32) and
 * records the time, while a hit from a player zeroes it. Treatments and revives pay only while
 * credit remains and the last recorded wound is at most 12000 ticks old, and they spend credit.
 * Shield blocks pay once per defender for each attacker, remembered on the attacker.
 */
package com.alvaren.classesui;

import ichttt.mods.firstaid.api.damagesystem.AbstractPartHealer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class ProgressionMedicine {
  private ProgressionMedicine() {}
  /**
   * Paid and helped are reset to false here, so each new stamp starts a treatment payable once
   * more, and only if it helps.
   */
  public static void stamp(ServerPlayer medic, AbstractPartHealer healer) { CompoundTag t = healer.stack.m_41784_(); t.m_128362_("iwh_medic", medic.m_20148_()); t.m_128405_("iwh_medic_role", ClassRules.role(medic)); t.m_128379_("iwh_treatment_paid", false); t.m_128379_("iwh_treatment_helped", false); }
  public static void completed(Player target, AbstractPartHealer healer, boolean helped) {
    // The helped flag stays set across calls, so a helpful step earlier in the same treatment
    // still counts when it finishes.
    if (!(target instanceof ServerPlayer player) || !healer.stack.m_41782_()) return;
    CompoundTag t = healer.stack.m_41783_(); if (helped) t.m_128379_("iwh_treatment_helped", true);
    if (!healer.hasFinished() || !t.m_128471_("iwh_treatment_helped") || t.m_128471_("iwh_treatment_paid") || !t.m_128403_("iwh_medic")) return;
    // The paid flag is set before the medic is looked up, so an offline medic or a changed role
    // forfeits payment for this stamp.
    t.m_128379_("iwh_treatment_paid", true); ServerPlayer medic = player.f_8924_.m_6846_().m_11259_(t.m_128342_("iwh_medic"));
    // A treatment spends one credit, and a revive spends 32.
    if (medic != null && ClassRules.role(medic) == t.m_128451_("iwh_medic_role") && legitimate(player)) { ProgressionActivity.evidence(medic); ProgressionService.action(medic, "effective_treatment", 1.0); spend(player, 1); }
  }
  /**
   * Requires positive credit and a recorded wound no more than 12000 ticks before the current game
   * time.
   */
  public static boolean legitimate(ServerPlayer player) { CompoundTag t = player.getPersistentData(); long now = player.f_8924_.m_129783_().m_46467_(); return t.m_128451_("iwh_medical_credit") > 0 && now - t.m_128454_("iwh_wounded_at") <= 12000L; }
  private static void spend(ServerPlayer player, int amount) { CompoundTag t = player.getPersistentData(); t.m_128405_("iwh_medical_credit", Math.max(0, t.m_128451_("iwh_medical_credit") - amount)); }
  /**
   * A player cannot earn this by reviving themselves.
   */
  public static void rescued(ServerPlayer rescuer, Player target, boolean success) { if (success && target instanceof ServerPlayer player && player != rescuer && legitimate(player)) { ProgressionActivity.evidence(rescuer); ProgressionService.action(rescuer, "completed_ally_revive", 1.0); spend(player, 32); } }
  /**
   * Only damaging hits count; a player attacker clears all credit, and other attackers that are
   * not eligible leave it unchanged.
   */
  @SubscribeEvent(priority = EventPriority.HIGH)
  public static void injury(LivingHurtEvent event) { if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0) return; Entity attacker = event.getSource().m_7639_(); CompoundTag t = player.getPersistentData(); if (attacker instanceof Player) t.m_128405_("iwh_medical_credit", 0); else if (attacker instanceof LivingEntity living && ProgressionCombat.eligible(living)) { t.m_128405_("iwh_medical_credit", Math.min(32, t.m_128451_("iwh_medical_credit") + 1)); t.m_128356_("iwh_wounded_at", player.f_8924_.m_129783_().m_46467_()); } }
  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void shield(ShieldBlockEvent event) {
    if (!(event.getEntity() instanceof ServerPlayer defender) || event.getBlockedDamage() <= 0 || !(event.getDamageSource().m_7639_() instanceof LivingEntity attacker) || !ProgressionCombat.eligible(attacker)) return;
    CompoundTag recalled = ProgressionState.child(attacker.getPersistentData(), "iwh_block_encounters"); String key = defender.m_20148_().toString();
    // Once an attacker has recorded 16 defenders, further blocks against it award nothing.
    if (recalled.m_128441_(key) || recalled.m_128440_() >= 16) return; recalled.m_128379_(key, true); ProgressionActivity.evidence(defender); ProgressionService.action(defender, "hostile_block_encounter", 1.0);
  }
}
