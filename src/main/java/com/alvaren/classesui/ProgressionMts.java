/*
 * Reads the internal state of MTS vehicle objects by reflection, looking fields up by name on
 * classes from the mcinterface1201 package, and applies progression bonuses to fuel use and
 * repairs. Every lookup goes through field, which turns reflective failures into
 * IllegalStateException. seat finds a player's controller seat, active adds the non-zero-motion
 * test, and fuel and repair scale their numbers by the driver's progression effects. The only
 * shared state is the cached wrapperFactory method.
 */
package com.alvaren.classesui;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class ProgressionMts {
    /**
     * Set on the first seat call that reaches the lookup, then reused so Class.forName and
     * getMethod run only once.
     */
    private static Method wrapperFactory;

    private ProgressionMts() {
    }

    /**
     * Converts the checked reflective exception into an IllegalStateException naming the field, so
     * callers need no try blocks.
     */
    public static Object field(Object object, String name) {
        try {
            return BallisticReflection.field(object, name);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("MTS field " + name, exception);
        }
    }

    /**
     * The field must hold a Number: a null value throws NullPointerException and any other type
     * throws ClassCastException.
     */
    public static double value(Object object, String name) {
        return ((Number) field(object, name)).doubleValue();
    }

    public static Player player(Object wrapper) {
        // Returns null both for a null wrapper and when the wrapper's entity field holds something
        // other than a Player.
        return wrapper == null ? null : field(wrapper, "entity") instanceof Player player ? player : null;
    }

    /**
     * Returns the seat only when the player sits in a controller seat whose rider field holds the
     * very wrapper object (reference equality) that getWrapperFor returned for this player.
     */
    public static Object seat(Player player) {
        // Returns before any reflection unless m_20159_ is true and the m_20202_ object's class
        // lives in the mcinterface1201 package.
        if (!player.m_20159_() || !player.m_20202_().getClass().getName().startsWith("mcinterface1201.")) {
            return null;
        }
        try {
            if (wrapperFactory == null) {
                wrapperFactory = Class.forName("mcinterface1201.WrapperPlayer").getMethod("getWrapperFor", Player.class);
            }
            Object wrapper = wrapperFactory.invoke(null, player);
            Object seat = BallisticReflection.call(wrapper, "getEntityRiding");
            if (seat == null || !seat.getClass().getName().endsWith("PartSeat")) {
                return null;
            }
            Object controller = field(field(seat, "placementDefinition"), "isController");
            return Boolean.TRUE.equals(controller) && field(seat, "rider") == wrapper ? seat : null;
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("MTS controller lookup", exception);
        }
    }

    public static Player driver(Object vehicle) {
        // Returns the first controller seat, in allParts order, whose rider is a Player, or null
        // when there is none.
        for (Object part : (Iterable<?>) field(vehicle, "allParts")) {
            if (part.getClass().getName().endsWith("PartSeat")
                    && Boolean.TRUE.equals(field(field(part, "placementDefinition"), "isController"))) {
                Player player = player(field(part, "rider"));
                if (player != null) {
                    return player;
                }
            }
        }
        return null;
    }

    public static boolean moving(Object vehicle) {
        Object motion = field(vehicle, "motion");
        double x = value(motion, "x");
        double z = value(motion, "z");
        // Compares squared horizontal speed with 0.02 squared to avoid a square root: x = 0.015
        // and z = 0.015 give 0.00045, which counts as moving.
        return x * x + z * z > 0.0004;
    }

    public static boolean active(Player player) {
        Object seat = seat(player);
        return seat != null && !player.m_7500_() && !player.m_5833_() && moving(field(seat, "vehicleOn"));
    }

    /**
     * Returns base unchanged unless the engine has a vehicle whose controller is an active
     * ServerPlayer. Otherwise it cuts base by the fuel_economy percentage: base 1.0 with effect 20
     * gives 0.8.
     */
    public static double fuel(Object engine, double base) {
        Object vehicle = field(engine, "vehicleOn");
        if (vehicle == null) {
            return base;
        }
        Player driver = driver(vehicle);
        if (!(driver instanceof ServerPlayer server) || !active(server)) {
            return base;
        }
        return base * (1.0 - ProgressionService.effect(server, "fuel_economy") / 100.0);
    }

    public static double damage(Object entity) {
        return value(field(entity, "damageVar"), "currentValue");
    }

    /**
     * Only a REPAIR_PACK item acting on the damage variable is boosted or rewarded. Other changes
     * are passed to setTo unchanged.
     */
    public static void repair(Object item, Object variable, double desired, boolean sync, Object entity, Object wrapper) {
        Player player = player(wrapper);
        double previous = value(variable, "currentValue");
        Object definition = field(field(item, "definition"), "item");
        boolean pack = String.valueOf(field(variable, "variableKey")).equals("damage")
                && String.valueOf(field(definition, "type")).equals("REPAIR_PACK");
        if (pack && player instanceof ServerPlayer) {
            // Enlarges the repaired amount by the repair_efficiency percentage. previous 100,
            // desired 60 and efficiency 50 give gain 60, so desired becomes 40, and it is clamped
            // at 0.
            double gain = (previous - desired) * (1.0 + ProgressionService.effect(player, "repair_efficiency") / 100.0);
            desired = Math.max(0.0, previous - gain);
        }
        ProgressionVehicles.call(variable, "setTo", desired, sync);
        if (pack && player instanceof ServerPlayer server && entity instanceof ProgressionMtsCredit credit) {
            // Measured from the value actually stored after setTo, so any limit that setTo applies
            // is respected.
            double requested = Math.max(0.0, previous - value(variable, "currentValue"));
            double capacity = value(field(field(entity, "definition"), "general"), "health");
            // Only damage covered by the entity's stored credit counts towards progression
            double got = Math.min(requested, Math.min(capacity, credit.iwh$repairCredit()));
            // Credit is drawn down by the whole requested amount, not only by the part rewarded,
            // and never goes below 0.
            credit.iwh$repairCredit(Math.max(0.0, credit.iwh$repairCredit() - requested));
            if (got > 0.0 && capacity > 0.0) {
                ProgressionActivity.evidence(server);
                // Progress is given in tenths of the entity's health: got 40 on health 200 counts
                // as 2.0.
                ProgressionService.action(server, "effective_vehicle_repair", got / (capacity * 0.1));
            }
        }
    }
}
