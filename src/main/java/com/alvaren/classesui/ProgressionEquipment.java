/*
 * Adjusts weapon behaviour from a player's progression. Precision-family spread shrinks by the
 * steady_aim percentage, attack ticks shorten by the melee speed bonus, and negative posture
 * multipliers are scaled by stance_mobility. Melee target filters gain extra maximum range from
 * axe reach, and the widened copies are cached per original filter and bonus in a weak map.
 */
package com.alvaren.classesui;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import me.xjqsh.lrtactical.api.collision.ITargetFilter;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ProgressionEquipment {
  private ProgressionEquipment() {}
  private static final Gson JSON = new Gson();
  private static final Map<ITargetFilter,Map<Double,ITargetFilter>> HITBOXES = Collections.synchronizedMap(new WeakHashMap<>());
  public static float accuracy(Player p, ItemStack s, float base) { return ProgressionFamilies.combat(s).equals("precision") ? base * (float) (1.0 - ProgressionService.effect(p, "steady_aim") / 100.0) : base; }
  /**
   * For example, 10 ticks with a 0.25 speed bonus give ceil(8.0) = 8; non-positive ticks pass
   * through unchanged, and positive input never drops below 1.
   */
  public static int timing(Player p, int ticks) { return ticks <= 0 ? ticks : Math.max(1, (int) Math.ceil(ticks / (1.0 + ProgressionBonuses.meleeSpeed(p)))); }
  public static double posture(Player p, double multiplier) { return multiplier < 0 ? multiplier * (1.0 - ProgressionService.effect(p, "stance_mobility") / 100.0) : multiplier; }
  public static ITargetFilter hitbox(ITargetFilter original) {
    Player p = ProgressionCombat.meleeActor(); double bonus = p == null ? 0 : ProgressionBonuses.axeReach(p);
    if (bonus <= 0) return original;
    // The copy is built by serializing the filter with Gson, raising max_range and deserializing
    // into the same class; the lock covers both nested computeIfAbsent calls on the shared cache.
    synchronized (HITBOXES) { return HITBOXES.computeIfAbsent(original, __ -> new HashMap<>()).computeIfAbsent(bonus, __ -> {
      JsonObject json = JSON.toJsonTree(original).getAsJsonObject(); json.addProperty("max_range", original.getMaxRange() + bonus);
      return JSON.fromJson(json, original.getClass());
    }); }
  }
}
