/*
 * Adapts two families of vehicle entities, reached through reflective method calls, to progression
 * effects. It lowers fuel use, strengthens repairs and turns repaired damage into progression
 * actions. damaged builds a repair credit in the vehicle's persistent data and repaired spends it,
 * so only damage recorded as grantable can pay out. carRepair works on a damage value, and
 * sbwRepair works on health.
 */
package com.alvaren.classesui;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class ProgressionVehicles {
    private ProgressionVehicles() {}

    /**
     * Any reflective failure becomes an IllegalStateException that names the method.
     */
    public static double number(Object instance, String method) {
        try {
            return ((Number) BallisticReflection.call(instance, method)).doubleValue();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Vehicle adapter: " + method, exception);
        }
    }

    public static void call(Object instance, String method, Object... arguments) {
        try {
            BallisticReflection.call(instance, method, arguments);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Vehicle adapter: " + method, exception);
        }
    }

    /**
     * Returns null for a null vehicle or for a class outside both package prefixes; under the
     * second prefix, m_146895_ is returned only when it is a Player.
     */
    public static Player driver(Entity vehicle) {
        if (vehicle == null) return null;
        if (vehicle.getClass().getName().startsWith("de.maxhenkel.car.")) {
            try { return (Player) BallisticReflection.call(vehicle, "getDriver"); }
            catch (ReflectiveOperationException exception) { throw new IllegalStateException(exception); }
        }
        if (vehicle.getClass().getName().startsWith("com.atsuishio.superbwarfare.")) {
            return vehicle.m_146895_() instanceof Player player ? player : null;
        }
        return null;
    }

    /**
     * The player must pass the m_7500_ and m_5833_ checks and have this vehicle as m_20202_, and
     * then either ProgressionMts reports the player active or the player drives with
     * m_20184_().m_165925_() above 0.0004.
     */
    public static boolean active(Player player, Entity vehicle) {
        return player != null && !player.m_7500_() && !player.m_5833_()
                && player.m_20202_() == vehicle
                && (ProgressionMts.active(player)
                    || driver(vehicle) == player && vehicle.m_20184_().m_165925_() > 0.0004D);
    }

    public static int fuel(Entity vehicle, int fuel) {
        Player player = driver(vehicle);
        if (fuel <= 0 || vehicle.m_9236_().f_46443_ || !active(player, vehicle)) return fuel;
        double chance = ProgressionService.effect(player, "fuel_economy") / 100.0D;
        if (chance <= 0.0D) return fuel;
        CompoundTag tag = vehicle.getPersistentData();
        // Fractional savings carry over between calls so small reductions still add up.
        double fractional = fuel * chance + tag.m_128459_("iwh_fuel_fraction");
        // The epsilon keeps a sum like 0.9999999999 from flooring to 0. Example at 30% with fuel
        // 1: three calls save nothing while 0.3, 0.6 and 0.9 are stored, and the fourth returns 0
        // and keeps 0.2.
        int floor = (int) Math.floor(fractional + 0.000000001D);
        tag.m_128347_("iwh_fuel_fraction", Math.max(0.0D, fractional - floor));
        // An effect above 100 can make the saving larger than fuel, so the result is clamped at 0.
        return Math.max(0, fuel - floor);
    }

    /**
     * Example: attempted 10 at 50% efficiency with 12 missing gives min(12, 15) = 12.
     */
    public static float repairAmount(Player player, float attempted, float missing) {
        float bounded = Math.max(0.0F, attempted);
        return (float) Math.min(missing, bounded * (1.0D + ProgressionService.effect(player, "repair_efficiency") / 100.0D));
    }

    public static void damaged(Entity vehicle, double amount, boolean grantable) {
        if (amount <= 0.0D || vehicle.m_9236_().f_46443_) return;
        CompoundTag tag = vehicle.getPersistentData();
        // Non-grantable damage wipes all stored credit, so repairs earn nothing until grantable
        // damage builds it up again.
        if (!grantable) tag.m_128347_("iwh_repair_credit", 0.0D);
        else tag.m_128347_("iwh_repair_credit", Math.min(1_000_000.0D, tag.m_128459_("iwh_repair_credit") + amount));
    }

    public static void repaired(Player actor, Entity vehicle, double restored, double maximum) {
        if (!(actor instanceof ServerPlayer player) || restored <= 0.0D || maximum <= 0.0D) return;
        CompoundTag tag = vehicle.getPersistentData();
        // Credit is spent by the full restored amount even when less is credited. Example: maximum
        // 100, credit 30 and restored 20 give credited 20 with 10 left, and an action amount of 20
        // / 10 = 2.
        double credited = Math.min(restored, Math.min(maximum, tag.m_128459_("iwh_repair_credit")));
        tag.m_128347_("iwh_repair_credit", Math.max(0.0D, tag.m_128459_("iwh_repair_credit") - restored));
        if (credited > 0.0D) {
            ProgressionActivity.evidence(player);
            ProgressionService.action(player, "effective_vehicle_repair", credited / (maximum * 0.10D));
        }
    }

    public static void carRepair(Object car, float amount, Player player) {
        Entity vehicle = (Entity) car;
        float before = (float) number(car, "getDamage");
        float attempted = repairAmount(player, Math.max(0.0F, before - amount), before);
        call(car, "setDamage", Math.max(0.0F, before - attempted));
        // The restored amount comes from re-reading getDamage and is measured against a fixed
        // maximum of 100.
        repaired(player, vehicle, before - number(car, "getDamage"), 100.0D);
    }

    public static void sbwRepair(Object car, float amount, Entity source) {
        float before = (float) number(car, "getHealth");
        float maximum = (float) number(car, "getMaxHealth");
        float attempted = source instanceof Player player
                ? repairAmount(player, amount, maximum - before) : amount;
        call(car, "heal", attempted);
        // The gain is measured from health read after heal, so only what heal actually restored is
        // credited; non-player sources heal the raw amount and report nothing.
        if (source instanceof Player player) repaired(player, (Entity) car, number(car, "getHealth") - before, maximum);
    }
}
