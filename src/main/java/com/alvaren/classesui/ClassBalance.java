/*
 * Holds lookup tables of modifiers keyed by an integer index, plus item sets that name which
 * crafted items earn extra output. Each method maps an index, sometimes together with flags or a
 * weapon or item string, to a number through a switch or a conditional. Any unlisted index gets
 * the neutral value: 0 for bonuses and rates, 1 for multipliers.
 */
package com.alvaren.classesui;

import java.util.Set;

public final class ClassBalance {
    public static final Set<String> MEDICAL = Set.of("firstaid:bandage", "firstaid:plaster");
    public static final Set<String> MEALS = Set.of("minecraft:bread", "minecraft:cookie",
            "minecraft:pumpkin_pie", "minecraft:beetroot_soup",
            "minecraft:mushroom_stew", "minecraft:rabbit_stew");
    public static final Set<String> CIRCUITS = Set.of("minecraft:repeater",
            "minecraft:comparator", "minecraft:lever");
    public static final Set<String> INJECTORS = Set.of("firstaid:morphine_injector",
            "firstaid:adrenaline_injector");
    public static final Set<String> CHEMICALS = Set.of("firstaid:morphine",
            "firstaid:painkillers", "survival_instinct:alcohol_wipes",
            "minecraft:fermented_spider_eye");

    private ClassBalance() {
    }

    /**
     * Additive bonus where a negative value slows. Indices 0, 8 and 11 fall to the default of 0.
     */
    public static double speed(int index) {
        return switch (index) {
            case 1, 13 -> -0.08D;
            case 2, 14 -> -0.12D;
            case 3 -> 0.25D;
            case 4, 15 -> -0.05D;
            case 5, 7, 16 -> -0.18D;
            case 6, 10, 17 -> 0.20D;
            case 9 -> 0.15D;
            case 12 -> -0.10D;
            default -> 0D;
        };
    }

    public static double melee(int index, boolean tomahawk) {
        return switch (index) {
            case 2 -> 0.15D;
            case 6, 14 -> -0.25D;
            // Only index 8 depends on the tomahawk flag.
            case 8 -> tomahawk ? 0.6D : 0D;
            case 11 -> -0.15D;
            case 15 -> -0.30D;
            default -> 0D;
        };
    }

    public static double attackSpeed(int index) {
        return index == 1 ? -0.25D : index == 4 ? 0.2D : 0D;
    }

    /**
     * Returns a multiplier equal to 1 plus the summed bonus. Example: index 8 with a tomahawk on
     * wood gives 1 + 0 + 1 = 2, and index 13 with a pickaxe gives 1.75.
     */
    public static double blockSpeed(int index, boolean tomahawk, boolean pickaxe, boolean wood) {
        double bonus = switch (index) {
            case 1, 4 -> -0.30D;
            case 2 -> -0.15D;
            case 3 -> -0.20D;
            case 5 -> 0.50D;
            case 10 -> 0.60D;
            case 14 -> 0.35D;
            default -> 0D;
        };
        if (index == 8 && tomahawk && wood) bonus += 1D;
        if (index == 13 && pickaxe) bonus += 0.75D;
        return 1D + bonus;
    }

    public static double axeReach(int index, boolean tomahawk) {
        return index == 8 && tomahawk ? 1D : 0D;
    }

    public static double blockReach(int index) {
        return index == 14 ? 2.5D : 0D;
    }

    public static double jumpBonus(int index) {
        return index == 17 ? 0.18D : 0D;
    }

    public static int cropExtraRolls(int index) {
        return index == 11 ? 2 : 0;
    }

    /**
     * Index 15 multiplies experience by 2.5, and every other index leaves it unchanged.
     */
    public static double xp(int index) {
        return index == 15 ? 2.5D : 1D;
    }

    /**
     * Multiplier keyed by exact weapon string, so any other spelling takes the non-matching
     * branch. Example: index 2 with rifle gives 1.30, and any other weapon gives 1.15.
     */
    public static double shot(int index, String weapon) {
        return switch (index) {
            case 1 -> Set.of("sniper", "dmr").contains(weapon) ? 1.60D : 0.80D;
            case 2 -> weapon.equals("rifle") ? 1.30D : 1.15D;
            case 3 -> weapon.equals("pistol") || weapon.equals("smg") ? 1.35D : 1D;
            case 4 -> weapon.equals("pistol") || weapon.equals("shotgun") ? 1.40D : 1D;
            case 5, 14 -> 0.90D;
            case 6, 8, 11, 12 -> 0.70D;
            case 7, 13, 16 -> 0.80D;
            case 9 -> Set.of("sniper", "dmr").contains(weapon) ? 1.35D : 1D;
            case 17 -> 0.75D;
            default -> 1D;
        };
    }

    /**
     * Damage multiplier where the special cases are checked in order before the table. So index 17
     * fall damage returns 0.25 even when mount is also true, and a fire hit on index 7 returns
     * 0.15 instead of 0.67.
     */
    public static double incoming(int index, boolean fire, boolean blast, boolean fall, boolean mount) {
        if (fire && index == 7) return 0.15D;
        if (fire && index == 16) return 0.40D;
        if (blast && index == 5) return 0.35D;
        if (fall && index == 17) return 0.25D;
        if (fall && index == 9) return 0.60D;
        if (mount && index == 17) return 0.65D;
        return switch (index) {
            case 2 -> 0.80D;
            case 3, 10, 15 -> 1.30D;
            case 6 -> 1.10D;
            case 7 -> 0.67D;
            case 9 -> 1.25D;
            case 17 -> 1.20D;
            default -> 1D;
        };
    }

    /**
     * Extra output by item id for the listed index and set pairs; index 15 checks INJECTORS before
     * CHEMICALS, and anything else returns 0.
     */
    public static int craftRate(int index, String item) {
        if (index == 6 && MEDICAL.contains(item)) return 4;
        if (index == 12 && MEALS.contains(item)) return 4;
        if (index == 13 && item.equals("superbwarfare:armor_plate")) return 2;
        if (index == 14 && CIRCUITS.contains(item)) return 4;
        if (index == 15 && INJECTORS.contains(item)) return 4;
        if (index == 15 && CHEMICALS.contains(item)) return 2;
        return 0;
    }

    /**
     * Only indices 12 and 11 have a non-zero food value.
     */
    public static double food(int index) {
        return index == 12 ? 0.75D : index == 11 ? 0.40D : 0D;
    }
}
